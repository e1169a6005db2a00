/*
 * Static entry points for the discover screen's server calls, in two patterns. getLatestLineList,
 * getBannerList and getMyLatestLineList post a form through HttpUtil.postForm, wait for the reply
 * string and parse it with fastjson into a response entity, returning null when the reply is null
 * or parsing throws. The remaining methods each build an anonymous FormRequest bound to an
 * endpoint, a response class and a listener, override getFormParams to supply the captured
 * arguments, then call execute() before handing back the request. The class keeps no fields, and
 * the only outside state it reads is the user token from DataManager.
 */
package com.lorraro.program.api;

import com.alibaba.fastjson.JSON;
import com.hjy.http.HttpUtil;
import com.lorraro.program.data.entity.discover.BannerResponse;
import com.lorraro.program.data.entity.discover.BestTravelsResponse;
import com.lorraro.program.data.entity.discover.SearchPoiResponse;
import com.lorraro.program.data.entity.discover.SearchProductResponse;
import com.lorraro.program.data.entity.discover.SearchResponse;
import com.lorraro.program.data.entity.line.LineListResponse;
import com.lorraro.program.data.entity.line.RcmdResponse;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.http.BaseRequest;
import com.lorraro.program.http.FormRequest;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class DiscoverApi {

    /**
     * Fetches the start of the best-line list synchronously. The fixed parameters startIndex "0"
     * and itemCount "3" ask for the first three items from the same endpoint that getBestLineList
     * pages through. Returns null when postForm yields null or the reply does not parse, because
     * the exception is caught and only printed.
     */
    public static LineListResponse getLatestLineList() {
        Map<String, String> map = new HashMap<>();
        map.put("startIndex", String.valueOf(0));
        map.put("itemCount", String.valueOf(3));
        String url = ApiConstants.URL_BEST_LINE_LIST;
        Logger.d("HttpUtils", "url:\n" + url);

        String respStr = HttpUtil.postForm(url, map);
        Logger.d("HttpUtils", "resp:" + respStr);
        LineListResponse response = null;
        // The null check keeps fastjson from being handed a null reply. Both failure paths leave
        // response null, so callers must null-check the result.
        if (respStr != null) {
            try {
                response = JSON.parseObject(respStr, LineListResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Posts an empty form to the caller-supplied url, so one method serves any endpoint whose
     * reply has the BannerResponse shape. It returns null on a null reply or a parse failure.
     */
    public static BannerResponse getBannerList(String url) {
        Map<String, String> map = new HashMap<>();
        Logger.d("HttpUtils", "url:\n" + url);

        String respStr = HttpUtil.postForm(url, map);
        Logger.d("HttpUtils", "resp:" + respStr);
        BannerResponse response = null;
        if (respStr != null) {
            try {
                response = JSON.parseObject(respStr, BannerResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Reads the signed-in user's token and sends it as a "token" header, alongside a form asking
     * for one item from index 0. DataManager's user info is dereferenced with no null check, so it
     * must be set before this is called.
     */
    public static LineListResponse getMyLatestLineList() {
        Map<String, String> headermap = new HashMap<>();
        headermap.put("token", DataManager.getInstance().getUserInfo().getToken());
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("startIndex", String.valueOf(0));
        paramsMap.put("itemCount", String.valueOf(1));
        String url = ApiConstants.URL_MY_LINE_LIST;
        Logger.d("HttpUtils", "url:\n" + url);

        String respStr = HttpUtil.postForm(url, headermap, paramsMap, null);
        Logger.d("HttpUtils", "resp:" + respStr);
        LineListResponse response = null;
        if (respStr != null) {
            try {
                response = JSON.parseObject(respStr, LineListResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Asynchronous counterpart of getLatestLineList on the same endpoint. The anonymous subclass
     * captures startIndex and itemCount, and getFormParams builds a new map on every call, turning
     * them into strings by concatenation; for example, startIndex 20 and itemCount 10 become "20"
     * and "10". execute() has already been called on the returned request, and its listener is
     * typed for LineListResponse.
     */
    public static BaseRequest getBestLineList(int startIndex, int itemCount,
                                              OnResponseListener<LineListResponse> responseListener) {
        BaseRequest request = new FormRequest<LineListResponse>(ApiConstants.URL_BEST_LINE_LIST,
                LineListResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("startIndex", startIndex + "");
                map.put("itemCount", itemCount + "");
                return map;
            }
        };
        request.execute();
        return request;
    }

    /**
     * Same paging form as getBestLineList, but sent to the recommendation endpoint, with replies
     * typed as RcmdResponse.
     */
    public static BaseRequest getRecommendLineList(int startIndex, int itemCount,
                                                   OnResponseListener<RcmdResponse> responseListener) {
        BaseRequest request = new FormRequest<RcmdResponse>(ApiConstants.URL_LINE_RECOMMEND,
                RcmdResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("startIndex", startIndex + "");
                map.put("itemCount", itemCount + "");
                return map;
            }
        };
        request.execute();
        return request;
    }

    public static BaseRequest getBestTravelsList(int startIndex, int itemCount,
                                                OnResponseListener<BestTravelsResponse> responseListener) {
        BaseRequest request = new FormRequest<BestTravelsResponse>(ApiConstants.URL_BEST_TRAVELS_LIST,
                BestTravelsResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                // hasBest is fixed at "1" on every page; only startIndex and itemCount vary
                // between calls.
                map.put("hasBest", "1");
                map.put("startIndex", startIndex + "");
                map.put("itemCount", itemCount + "");
                return map;
            }
        };
        request.execute();
        return request;
    }

    /**
     * Global search sends just the keyword, with no paging fields, and the reply type is
     * SearchResponse.
     */
    public static BaseRequest getSearchGlobalList(String keyword,
                                                  OnResponseListener<SearchResponse> responseListener) {
        BaseRequest request = new FormRequest<SearchResponse>(ApiConstants.URL_SEARCH_GLOBAL,
                SearchResponse.class, responseListener) {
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
     * Unlike the other search methods, this one takes its endpoint from the caller. The same
     * keyword-plus-paging form can therefore go to any url whose reply parses as
     * SearchPoiResponse.
     */
    public static BaseRequest getSearchPoiList(String url, String keyword, int startIndex, int itemCount,
                                               OnResponseListener<SearchPoiResponse> responseListener) {
        BaseRequest request = new FormRequest<SearchPoiResponse>(url, SearchPoiResponse.class,
                responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("keyword", keyword);
                map.put("startIndex", startIndex + "");
                map.put("itemCount", itemCount + "");
                return map;
            }
        };
        request.execute();
        return request;
    }

    /**
     * Keyword search over lines, paged with startIndex and itemCount and answered with the same
     * LineListResponse type as the line lists above.
     */
    public static BaseRequest searchLineList(String keyword, int startIndex, int itemCount,
                                             OnResponseListener<LineListResponse> responseListener) {
        BaseRequest request = new FormRequest<LineListResponse>(ApiConstants.URL_SEARCH_LINE,
                LineListResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("keyword", keyword);
                map.put("startIndex", startIndex + "");
                map.put("itemCount", itemCount + "");
                return map;
            }
        };
        request.execute();
        return request;
    }

    /**
     * Keyword product search, using the same three form fields as searchLineList.
     */
    public static BaseRequest getSearchProductList(String keyword, int startIndex, int itemCount,
                                                   OnResponseListener<SearchProductResponse> responseListener) {
        BaseRequest request = new FormRequest<SearchProductResponse>(ApiConstants.URL_SEARCH_PRODUCT,
                SearchProductResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("keyword", keyword);
                map.put("startIndex", startIndex + "");
                map.put("itemCount", itemCount + "");
                return map;
            }
        };
        request.execute();
        return request;
    }

    /**
     * Keyword travels search. Its reply reuses BestTravelsResponse, the type getBestTravelsList
     * uses, but the form has no hasBest field.
     */
    public static BaseRequest getSearchTravelsList(String keyword, int startIndex, int itemCount,
                                                   OnResponseListener<BestTravelsResponse> responseListener) {
        BaseRequest request = new FormRequest<BestTravelsResponse>(ApiConstants.URL_SEARCH_TRAVELS,
                BestTravelsResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("keyword", keyword);
                map.put("startIndex", startIndex + "");
                map.put("itemCount", itemCount + "");
                return map;
            }
        };
        request.execute();
        return request;
    }
}
