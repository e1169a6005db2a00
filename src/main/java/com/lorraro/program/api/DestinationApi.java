/*
 * Issues destination and point lookups against the server. Every method creates a GetRequest or
 * FormRequest for an ApiConstants URL or one supplied by the caller, calls execute() at once and
 * returns the started request; results reach the listener as the given response class. The GET
 * variants carry their only argument in the URL. The form variants build a fresh HashMap of fields
 * from the captured arguments inside an anonymous getFormParams override. Two of them, getNodeList
 * and getLineNodeList, leave out optional fields that TextUtils.isEmpty reports as null or empty
 * instead of sending blanks.
 */
package com.lorraro.program.api;

import android.text.TextUtils;

import com.lorraro.program.data.entity.destination.DestinationListResponse;
import com.lorraro.program.data.entity.destination.DestinationNodeResponse;
import com.lorraro.program.data.entity.destination.DestinationSearchResponse;
import com.lorraro.program.data.entity.destination.DestinationTravelsNodeResponse;
import com.lorraro.program.data.entity.destination.LowerTargetResponse;
import com.lorraro.program.http.BaseRequest;
import com.lorraro.program.http.FormRequest;
import com.lorraro.program.http.GetRequest;
import com.lorraro.program.http.OnResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 目的地api
 */
public class DestinationApi {


    /**
     * 获取热门目的地
     */
    public static BaseRequest getTopDestList(final String url, OnResponseListener<DestinationListResponse> listener) {
        // url is sent unchanged as a GET with no parameters, so the caller chooses between
        // URL_DOMESTIC_TOP_DEST and URL_FOREIGN_TOP_DEST.
        BaseRequest request = new GetRequest<DestinationListResponse>(url,
                DestinationListResponse.class, listener) {
        };
        request.execute();
        return request;
    }

    /**
     * 获取下级推荐目的地
     */
    public static BaseRequest getHotDestList(final String targetPoiId, OnResponseListener<DestinationListResponse> listener) {
        // targetPoiId fills the {targetPoiId} placeholder, e.g. "88" yields
        // ...get_below_hot_target?targetPoiId=88; a null id makes String.replace throw
        // NullPointerException.
        BaseRequest request = new GetRequest<DestinationListResponse>(ApiConstants.URL_HOT_DEST
                .replace("{targetPoiId}", targetPoiId),
                DestinationListResponse.class, listener) {
        };
        request.execute();
        return request;
    }

    /**
     * 搜索目的地list
     */
    public static BaseRequest searchDestList(final String keyword, OnResponseListener<DestinationSearchResponse> listener) {
        BaseRequest request = new FormRequest<DestinationSearchResponse>(ApiConstants.URL_SEARCH_DEST,
                DestinationSearchResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("keyword", keyword);
                return map;
            }
        };
        request.execute();
        return request;
    }
    //编辑行程搜索
    public static BaseRequest searchDestExtendList(final String keyword, OnResponseListener<DestinationListResponse> listener) {
        // Sends the same keyword field as searchDestList, but to the v2 path, and parses the reply
        // as DestinationListResponse rather than DestinationSearchResponse.
        BaseRequest request = new FormRequest<DestinationListResponse>(ApiConstants.URL_SEARCH_DEST_EXTEND,
                DestinationListResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("keyword", keyword);
                return map;
            }
        };
        request.execute();
        return request;
    }

    /**
     * 搜索节点list
     */
    public static BaseRequest searchNodeList(final String url, final String keyword, final String targetPoiId, OnResponseListener<DestinationNodeResponse> listener) {
        // url is chosen by the caller, for instance one of the URL_SEARCH_NODE constants, while
        // the fields sent stay the same.
        BaseRequest request = new FormRequest<DestinationNodeResponse>(url,
                DestinationNodeResponse.class, listener) {

            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("keyword", keyword);
                // Every node search asks for the same six point types, which are fixed here rather
                // than passed in.
                map.put("poiTypes", "eat,play,buy,traffic,point,hotel");
                map.put("targetPoiId", targetPoiId);
                return map;
            }
        };
        request.execute();
        return request;
    }


    /**
     * 获取节点列表
     */
    public static BaseRequest getNodeList(final String gatherTargetPoiId, final String lowerLevelTargetPoiId, final String poiType, final int startIndex, final int itemCount, OnResponseListener<DestinationNodeResponse> listener) {
        BaseRequest request = new FormRequest<DestinationNodeResponse>(ApiConstants.URL_NODE_LIST,
                DestinationNodeResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("gatherTargetPoiId", gatherTargetPoiId);
                // lowerLevelTargetPoiId is optional: null or "" leaves the key out entirely, so
                // the request then narrows only by gatherTargetPoiId.
                if (!TextUtils.isEmpty(lowerLevelTargetPoiId)) {
                    map.put("lowerLevelTargetPoiId", lowerLevelTargetPoiId);
                }
                map.put("poiType", poiType);
                // The paging ints become strings by concatenation, e.g. startIndex 20 and
                // itemCount 10 are sent as "20" and "10".
                map.put("startIndex", "" + startIndex);
                map.put("itemCount", "" + itemCount);
                return map;
            }
        };
        request.execute();
        return request;
    }


    /**
     * 获取行程节点列表
     */
    public static BaseRequest getLineNodeList(final String url, final String zoneId, final String dayId, final String geoStr, OnResponseListener<DestinationTravelsNodeResponse> listener) {
        BaseRequest request = new FormRequest<DestinationTravelsNodeResponse>(url,
                DestinationTravelsNodeResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                // Each of the three fields is added only when non-empty, so a call with all three
                // null or empty posts an empty map.
                if (!TextUtils.isEmpty(zoneId)) {
                    map.put("zoneId", zoneId);
                }
                if (!TextUtils.isEmpty(dayId)) {
                    map.put("dayId", dayId);
                }
                if (!TextUtils.isEmpty(geoStr)) {
                    // The geoStr argument goes out under the key geoList, not under its own name.
                    map.put("geoList", geoStr);
                }
                return map;
            }
        };
        request.execute();
        return request;
    }

    /**
     * 获取下级目的地列表
     */
    public static BaseRequest getLowerTargetList(final String targetPoiId, OnResponseListener<LowerTargetResponse> listener) {
        // Posts targetPoiId as the only form field and parses the reply as LowerTargetResponse.
        BaseRequest request = new FormRequest<LowerTargetResponse>(ApiConstants.URL_LOWER_TARGET_LIST,
                LowerTargetResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("targetPoiId", targetPoiId);
                return map;
            }
        };
        request.execute();
        return request;
    }



}
