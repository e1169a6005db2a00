/*
 * Static helpers that start trace and resident requests: counts, listing, uploading, adding,
 * re-dating and deleting traces, and listing or adding residents. Each method builds an anonymous
 * GetRequest or FormRequest for one ApiConstants endpoint and response class and fills
 * getFormParams from its captured arguments. It then calls execute() and returns the request. Ids
 * and lists are passed as single strings, so any packing of several values is up to the caller.
 */
package com.lorraro.program.api;

import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.trace.ResidentResponse;
import com.lorraro.program.data.entity.trace.TraceCountListResponse;
import com.lorraro.program.data.entity.trace.TraceCountResponse;
import com.lorraro.program.data.entity.trace.TraceListResponse;
import com.lorraro.program.http.BaseRequest;
import com.lorraro.program.http.FormRequest;
import com.lorraro.program.http.GetRequest;
import com.lorraro.program.http.OnResponseListener;

import java.util.HashMap;
import java.util.Map;

public class TraceApi {

    /**
     * A plain GetRequest whose anonymous subclass overrides nothing, so no per-call parameters are
     * added.
     */
    public static BaseRequest getMyTraceCount(OnResponseListener<TraceCountResponse> responseListener) {
        BaseRequest request = new GetRequest<TraceCountResponse>(ApiConstants.URL_MY_TRACE_COUNT,
                TraceCountResponse.class, responseListener) {
        };
        request.execute();
        return request;
    }

    /**
     * The counts are paged, with startIndex and itemCount sent as decimal strings; for example, 40
     * becomes "40".
     */
    public static BaseRequest getFriendTraceCount(int startIndex, int itemCount,
                                                  OnResponseListener<TraceCountListResponse> responseListener) {
        BaseRequest request = new FormRequest<TraceCountListResponse>(ApiConstants.URL_FRIEND_TRACE_COUNT,
                TraceCountListResponse.class, responseListener) {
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

    public static BaseRequest getTraceList(OnResponseListener<TraceListResponse> responseListener) {
        BaseRequest request = new FormRequest<TraceListResponse>(ApiConstants.URL_TRACE_LIST,
                TraceListResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                // The override only returns the inherited getFormParams result. The request
                // therefore sends exactly what FormRequest itself supplies, with no trace-specific
                // fields.
                return super.getFormParams();
            }
        };
        request.execute();
        return request;
    }

    /**
     * Uploads all footprints in one form field. The string is forwarded as given, so its format is
     * up to the caller.
     */
    public static BaseRequest uploadTraceList(final String footprints,
                                              OnResponseListener<BaseHttpResponse> responseListener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_UPLOAD_TRACE,
                BaseHttpResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("footprints", footprints);
                return map;
            }
        };
        request.execute();
        return request;
    }

    /**
     * Sends one targetPoiId with the given tripTime, both forwarded unchanged as strings.
     */
    public static BaseRequest addTrace(final String targetPoiId, final String tripTime,
                                       OnResponseListener<BaseHttpResponse> responseListener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_ADD_TRACE,
                BaseHttpResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("targetPoiId", targetPoiId);
                map.put("tripTime", tripTime);
                return map;
            }
        };
        request.execute();
        return request;
    }

    /**
     * Sends the id of an existing trace with the new tripTime to the date-update endpoint.
     */
    public static BaseRequest updateTraceDate(final String id, final String tripTime,
                                              OnResponseListener<BaseHttpResponse> responseListener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_UPDATE_TRACE_DATE,
                BaseHttpResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("id", id);
                map.put("tripTime", tripTime);
                return map;
            }
        };
        request.execute();
        return request;
    }

    public static BaseRequest getResidentList(OnResponseListener<ResidentResponse> responseListener) {
        BaseRequest request = new FormRequest<ResidentResponse>(ApiConstants.URL_RESIDENT_LIST,
                ResidentResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                // As in getTraceList, the override adds nothing to the inherited form parameters.
                return super.getFormParams();
            }
        };
        request.execute();
        return request;
    }

    /**
     * Posts targetPoiIds as a single field to ApiConstants.URL_RESET_LIST, with BaseHttpResponse
     * as the reply type.
     */
    public static BaseRequest addResident(final String targetPoiIds,
                                          OnResponseListener<BaseHttpResponse> responseListener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_RESET_LIST,
                BaseHttpResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("targetPoiIds", targetPoiIds);
                return map;
            }
        };
        request.execute();
        return request;
    }

    /**
     * Sends the ids to delete as one string field, in whatever format the caller builds.
     */
    public static BaseRequest deleteTrace(final String ids,
                                          OnResponseListener<BaseHttpResponse> responseListener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_DELETE_TRACE,
                BaseHttpResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("ids", ids);
                return map;
            }
        };
        request.execute();
        return request;
    }
}
