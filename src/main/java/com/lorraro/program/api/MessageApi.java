/*
 * Static helpers that start message and line-membership requests. Each method builds an anonymous
 * GetRequest or FormRequest for one ApiConstants endpoint, typed by the response class the
 * listener expects. Where a form is needed, getFormParams is filled from the captured arguments.
 * Each method then calls execute() and returns the request to the caller, and no state is kept
 * between calls.
 */
package com.lorraro.program.api;

import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.line.LineGroupResponse;
import com.lorraro.program.data.entity.message.MsgCenterResponse;
import com.lorraro.program.data.entity.message.MsgResponse;
import com.lorraro.program.http.BaseRequest;
import com.lorraro.program.http.FormRequest;
import com.lorraro.program.http.GetRequest;
import com.lorraro.program.http.OnResponseListener;

import java.util.HashMap;
import java.util.Map;

public class MessageApi {

    /**
     * The anonymous subclass overrides nothing, so the request carries only what the GetRequest
     * base supplies and no per-call parameters.
     */
    public static BaseRequest getMsgCenter(OnResponseListener<MsgCenterResponse> responseListener) {
        BaseRequest request = new GetRequest<MsgCenterResponse>(ApiConstants.URL_MSG_CENTER,
                MsgCenterResponse.class, responseListener) {
        };
        request.execute();
        return request;
    }

    /**
     * Pages through messages filtered by kind. startIndex and itemCount are sent as decimal
     * strings; for example, 0 and 20 become "0" and "20".
     */
    public static BaseRequest getMsgList(int startIndex, int itemCount, String kind,
                                         OnResponseListener<MsgResponse> responseListener) {
        BaseRequest request = new FormRequest<MsgResponse>(ApiConstants.URL_MSG_LIST,
                MsgResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("kind", kind);
                map.put("startIndex", startIndex + "");
                map.put("itemCount", itemCount + "");
                return map;
            }
        };
        request.execute();
        return request;
    }

    /**
     * Same kind-and-paging form as getMsgList, sent to the line message endpoint instead.
     */
    public static BaseRequest getLineMsgList(int startIndex, int itemCount, String kind,
                                             OnResponseListener<MsgResponse> responseListener) {
        BaseRequest request = new FormRequest<MsgResponse>(ApiConstants.URL_MSG_LINE_LIST,
                MsgResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("kind", kind);
                map.put("startIndex", startIndex + "");
                map.put("itemCount", itemCount + "");
                return map;
            }
        };
        request.execute();
        return request;
    }

    /**
     * Both ids travel as single form strings, so friendUserIds carries whatever the caller packs
     * into it. The reply type is LineGroupResponse.
     */
    public static BaseRequest joinLine(final String lineId, final String friendUserIds,
                                       OnResponseListener<LineGroupResponse> responseListener) {
        BaseRequest request = new FormRequest<LineGroupResponse>(ApiConstants.URL_JOIN_LINE_BY_FRIEND,
                LineGroupResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("lineId", lineId);
                map.put("friendUserIds", friendUserIds);
                return map;
            }
        };
        request.execute();
        return request;
    }

    /**
     * Sends lineId and userIds to the endpoint for quitting on behalf of others, and expects the
     * base response type in reply.
     */
    public static BaseRequest quitLine(final String lineId, final String userIds,
                                       OnResponseListener<BaseHttpResponse> responseListener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_QUIT_LINE_BY_FRIEND,
                BaseHttpResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("lineId", lineId);
                map.put("userIds", userIds);
                return map;
            }
        };
        request.execute();
        return request;
    }

    /**
     * Quitting a line oneself needs only the lineId.
     */
    public static BaseRequest quitLineBySelf(final String lineId,
                                             OnResponseListener<BaseHttpResponse> responseListener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_QUIT_LINE_BY_SELF,
                BaseHttpResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("lineId", lineId);
                return map;
            }
        };
        request.execute();
        return request;
    }
}
