/*
 * Builds and immediately starts form-encoded requests for lines and their days, target zones and
 * nodes, expense entries, members, travel notes and shows, personal points of interest, chat-group
 * lookups and invite links. Each public method follows one pattern. It creates an anonymous
 * FormRequest subclass bound to an endpoint URL, a response class and the caller's listener. It
 * overrides getFormParams to turn its captured final arguments into a String-to-String map, calls
 * execute, and returns the request. The class has no fields, so calls share no state, and each
 * getFormParams call fills a fresh HashMap.
 */
package com.lorraro.program.api;

import android.text.TextUtils;

import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.destination.PersonalPoiResponse;
import com.lorraro.program.data.entity.line.LineAccountInfo;
import com.lorraro.program.data.entity.line.LineAccountListResponse;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.entity.line.LineDetailResponse;
import com.lorraro.program.data.entity.line.LineInviteResponse;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.data.entity.line.LineListResponse;
import com.lorraro.program.data.entity.line.LineMemberResponse;
import com.lorraro.program.data.entity.line.LineRemarkInfo;
import com.lorraro.program.data.entity.line.LineTargetListResponse;
import com.lorraro.program.data.entity.line.TravelsNoteTrasInfo;
import com.lorraro.program.data.entity.line.TravelsPublishTrasInfo;
import com.lorraro.program.data.entity.line.TravelsResponse;
import com.lorraro.program.data.entity.line.TravelsShowTrasInfo;
import com.lorraro.program.data.entity.message.GroupResponse;
import com.lorraro.program.http.BaseRequest;
import com.lorraro.program.http.FormRequest;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.utils.LineUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and no instance state, so it is used without being constructed; every
 * method hands back a request that execute has already been called on.
 */
public class LineApi {
    /**
     * Sends a line's settings together with its lineId and parses the reply as LineDetailResponse.
     * The fields are read from lineInfo inside getFormParams, not here, so what is sent is the
     * object's state at the moment getFormParams runs, not its state when saveLine was called.
     */
    public static BaseRequest saveLine(final LineListInfo lineInfo, OnResponseListener<LineDetailResponse> listener) {
        BaseRequest request = new FormRequest<LineDetailResponse>(ApiConstants.URL_SAVE_LINE, LineDetailResponse.class, listener) {

            @Override
            public Map<String, String> getFormParams() {
                // A new map is created on every getFormParams call, so a second call rebuilds the
                // form from the current field values instead of reusing an earlier one.
                Map<String, String> params = new HashMap<>();

                // These five fields are put without checks; HashMap accepts null values, so a null
                // getter result becomes a null entry rather than a missing key.
                params.put("lineId", lineInfo.getLineId());
                params.put("title", lineInfo.getTitle());
                params.put("coverImageUrl", lineInfo.getCoverImageUrl());
                params.put("gatherTargetPoiIds", lineInfo.getGatherTargetPoiIds());
                // The boolean is encoded as a digit string: true gives "1" and false gives "0".
                params.put("allowCopy", lineInfo.isAllowCopy() ? "1" : "0");
                params.put("viewRight", lineInfo.getViewRight());
                // Zero is treated as "not set" and the key is left out; any other value, negative
                // ones included, goes out as its decimal text through string concatenation.
                if (lineInfo.getDepartureTime() != 0) {
                    params.put("departureTime", "" + lineInfo.getDepartureTime());
                }

                // TextUtils.isEmpty is true for both null and "", so dayCount is omitted in either
                // case rather than sent blank; cost below follows the same rule.
                if (!TextUtils.isEmpty(lineInfo.getDayCount())) {
                    params.put("dayCount", lineInfo.getDayCount());
                }
                if (!TextUtils.isEmpty(lineInfo.getCost())) {
                    params.put("cost", lineInfo.getCost());
                }

                // The null check on the place object must come first, or getPoiId would throw on a
                // line without a start place; only the poiId is sent, and an empty poiId also
                // drops the key.
                if (lineInfo.getStartPlace() != null && !TextUtils.isEmpty(lineInfo.getStartPlace().getPoiId())) {
                    params.put("startPlace", lineInfo.getStartPlace().getPoiId());
                }
                // Same two-step check as the start place: a null end place or an empty poiId means
                // no endPlace key.
                if (lineInfo.getEndPlace() != null && !TextUtils.isEmpty(lineInfo.getEndPlace().getPoiId())) {
                    params.put("endPlace", lineInfo.getEndPlace().getPoiId());
                }

                return params;
            }

        };

        // Starting the request here means callers receive one that is already running and never
        // launch it themselves; the same holds for every method below.
        request.execute();
        return request;
    }


    /**
     * Posts to the same URL_SAVE_LINE endpoint as saveLine but with only lineId and remark, and
     * parses the reply as the plain BaseHttpResponse instead of LineDetailResponse.
     */
    public static BaseRequest updateLineRemark(final String lineId,final String remark, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_SAVE_LINE, BaseHttpResponse.class, listener) {

            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();

                // Both values are put as given, with no emptiness check, so an empty or null
                // remark is still sent under its key.
                params.put("lineId", lineId);
                params.put("remark", remark);

                return params;
            }

        };

        request.execute();
        return request;
    }


    /**
     * The form carries a single lineId entry, sent even when it is null or empty.
     */
    public static BaseRequest deleteLine(final String lineId, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_DELETE_LINE, BaseHttpResponse.class, listener) {

            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineId", lineId);
                return params;
            }

        };

        request.execute();
        return request;
    }


    //取消关注行程
    public static BaseRequest attentionCancel(final String lineId, OnResponseListener<BaseHttpResponse> listener) {
        // Sends lineId alone to URL_ATTENTION_CANCEL; the reply is only checked through the
        // generic BaseHttpResponse.
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_ATTENTION_CANCEL, BaseHttpResponse.class, listener) {

            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineId", lineId);
                return params;
            }

        };

        request.execute();
        return request;
    }


    /**
     * The URL comes from the caller, so this one paging form serves whichever list endpoint is
     * passed, as long as its reply fits LineListResponse.
     */
    public static BaseRequest getLineList(final String url, final int startIndex, final int itemCount, OnResponseListener<LineListResponse> listener) {
        BaseRequest request = new FormRequest<LineListResponse>(url, LineListResponse.class, listener) {

            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                // Both ints are converted by concatenation with no range checks; for example
                // startIndex 20 and itemCount 10 are sent as "20" and "10", and negative values
                // would go out unchanged.
                params.put("startIndex", "" + startIndex);
                params.put("itemCount", "" + itemCount);
                return params;
            }

        };

        request.execute();
        return request;
    }

    /**
     * Fetches one line by lineId and parses the reply into the same LineDetailResponse type that
     * saveLine returns.
     */
    public static BaseRequest getLineDetail(final String lineId, OnResponseListener<LineDetailResponse> listener) {
        BaseRequest request = new FormRequest<LineDetailResponse>(ApiConstants.URL_LINE_DETAIL, LineDetailResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineId", lineId);
                return params;
            }
        };
        request.execute();
        return request;
    }


    /**
     * Finds a line through its chat group: the only key is imGroupId, and the reply is a
     * LineDetailResponse like getLineDetail's.
     */
    public static BaseRequest getLineDetailByGroupId(final String imGroupId, OnResponseListener<LineDetailResponse> listener) {
        BaseRequest request = new FormRequest<LineDetailResponse>(ApiConstants.URL_LINE_INFO_BY_GROUP_ID, LineDetailResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("imGroupId", imGroupId);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * Sends the same single imGroupId key as getLineDetailByGroupId, but to URL_GROUP_INFO,
     * parsing the reply as GroupResponse.
     */
    public static BaseRequest getGroupInfo(final String imGroupId, OnResponseListener<GroupResponse> listener) {
        BaseRequest request = new FormRequest<GroupResponse>(ApiConstants.URL_GROUP_INFO, GroupResponse.class, listener) {

            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("imGroupId", imGroupId);
                return params;
            }
        };

        request.execute();
        return request;
    }

    /**
     * All nine account fields are put unconditionally, so unlike saveLine no key is ever dropped
     * for being empty.
     */
    public static BaseRequest submitAccount(final LineAccountInfo accountInfo, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_SUBMIT_LINE_ACCOUNT, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", accountInfo.getId());
                params.put("lineId", accountInfo.getLineId());
                // The amount becomes text through concatenation with an empty string, so its exact
                // format is whatever Java's string conversion gives for the getter's type.
                params.put("amount", "" + accountInfo.getAmount());
                params.put("image", accountInfo.getImage());
                params.put("note", accountInfo.getNote());
                params.put("spendType", accountInfo.getSpendType());
                params.put("unit", accountInfo.getUnit());
                // The time goes out through getSpendTimeStr, the already formatted string form,
                // under the key spendTime.
                params.put("spendTime", accountInfo.getSpendTimeStr());
                params.put("relatedUser", accountInfo.getRelatedUser());
                return params;
            }
        };

        request.execute();
        return request;
    }


    /**
     * The entry to delete is named by billId, not by lineId.
     */
    public static BaseRequest deleteAccount(final String billId, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_DELETE_LINE_ACCOUNT, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("billId", billId);
                return params;
            }
        };

        request.execute();
        return request;
    }


    /**
     * Requests the expense entries of one line, keyed only by lineId, parsed into
     * LineAccountListResponse.
     */
    public static BaseRequest getAccountList(final String lineId, OnResponseListener<LineAccountListResponse> listener) {
        BaseRequest request = new FormRequest<LineAccountListResponse>(ApiConstants.URL_LINE_ACCOUNT_LIST, LineAccountListResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineId", lineId);
                return params;
            }
        };

        request.execute();
        return request;
    }

    /**
     * Same single lineId form, sent to the member-list endpoint and parsed into
     * LineMemberResponse.
     */
    public static BaseRequest getMemberList(final String lineId, OnResponseListener<LineMemberResponse> listener) {
        BaseRequest request = new FormRequest<LineMemberResponse>(ApiConstants.URL_LINE_MEMBER_LIST, LineMemberResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineId", lineId);
                return params;
            }
        };

        request.execute();
        return request;
    }


    /**
     * Same single lineId form, sent to the travels-detail endpoint and parsed into
     * TravelsResponse.
     */
    public static BaseRequest getTravelsDetail(final String lineId, OnResponseListener<TravelsResponse> listener) {
        BaseRequest request = new FormRequest<TravelsResponse>(ApiConstants.URL_LINE_TRAVELS_DETAIL, TravelsResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineId", lineId);
                return params;
            }
        };

        request.execute();
        return request;
    }

    public static BaseRequest submitTravelsNote(final TravelsNoteTrasInfo noteTrasInfo, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_LINE_TRAVELS_SUBMIT_NOTE, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                // travelsId is turned into text by concatenation, while note is put as given, even
                // when it is empty.
                params.put("travelsId", "" + noteTrasInfo.getTravelsId());
                params.put("note", noteTrasInfo.getNote());
                return params;
            }
        };

        request.execute();
        return request;
    }

    /**
     * Only travelsId is always sent; every other field is optional, with 0 meaning "absent" for
     * numeric ids and null or "" meaning "absent" for strings, so the server sees only the fields
     * that carry a value.
     */
    public static BaseRequest submitTravelsShow(final TravelsShowTrasInfo showTrasInfo, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_LINE_TRAVELS_SUBMIT_SHOW, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                // A zero show id leaves out the id key, while for example 15 is sent as id "15";
                // the other numeric ids below use the same zero rule.
                if (showTrasInfo.getTravelsShowId() != 0) {
                    params.put("id", "" + showTrasInfo.getTravelsShowId());
                }
                params.put("travelsId", "" + showTrasInfo.getTravelsId());
                if (!TextUtils.isEmpty(showTrasInfo.getLineZoneId())) {
                    params.put("lineZoneId", showTrasInfo.getLineZoneId());
                }
                if (!TextUtils.isEmpty(showTrasInfo.getLineDayId())) {
                    params.put("lineDayId", showTrasInfo.getLineDayId());
                }
                if (!TextUtils.isEmpty(showTrasInfo.getName())) {
                    params.put("name", showTrasInfo.getName());
                }
                if (!TextUtils.isEmpty(showTrasInfo.getPostImage())) {
                    params.put("postImage", showTrasInfo.getPostImage());
                }
                if (!TextUtils.isEmpty(showTrasInfo.getNote())) {
                    params.put("note", showTrasInfo.getNote());
                }
                // preTravelsShowId is omitted at 0 and otherwise sent as decimal text, like the
                // show id above.
                if (showTrasInfo.getPreTravelsShowId() != 0) {
                    params.put("preTravelsShowId", "" + showTrasInfo.getPreTravelsShowId());
                }
                if (!TextUtils.isEmpty(showTrasInfo.getActionTime())) {
                    params.put("actionTime", showTrasInfo.getActionTime());
                }
                if (!TextUtils.isEmpty(showTrasInfo.getPoiId())) {
                    params.put("poiId", showTrasInfo.getPoiId());
                }

                // poiGroup is also dropped when 0, unlike addLineNode, which always sends it.
                if (showTrasInfo.getPoiGroup() != 0) {
                    params.put("poiGroup", "" + showTrasInfo.getPoiGroup());
                }
                if (!TextUtils.isEmpty(showTrasInfo.getSource())) {
                    params.put("source", showTrasInfo.getSource());
                }
                // The field read as getTargetPoiId is sent under the different key
                // gatherTargetPoiId.
                if (!TextUtils.isEmpty(showTrasInfo.getTargetPoiId())) {
                    params.put("gatherTargetPoiId", showTrasInfo.getTargetPoiId());
                }
                if (!TextUtils.isEmpty(showTrasInfo.getNodeId())) {
                    params.put("nodeId", showTrasInfo.getNodeId());
                }

                return params;
            }
        };

        request.execute();
        return request;
    }

    /**
     * The int id is sent as decimal text under the generic key id; for example 42 becomes "42".
     */
    public static BaseRequest deleteTravelsShow(final int travelsShowId, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_LINE_TRAVELS_DELETE_SHOW, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", "" + travelsShowId);
                return params;
            }
        };

        request.execute();
        return request;
    }

    /**
     * All three strings are put unconditionally and the reply is parsed as PersonalPoiResponse.
     */
    public static BaseRequest savePersonalPoi(final String poiType, final String targetPoiId, final String name, OnResponseListener<PersonalPoiResponse> listener) {
        BaseRequest request = new FormRequest<PersonalPoiResponse>(ApiConstants.URL_SAVE_PERSONAL_POI, PersonalPoiResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("poiType", poiType);
                params.put("targetPoiId", targetPoiId);
                params.put("name", name);
                return params;
            }
        };

        request.execute();
        return request;
    }

    public static BaseRequest publishTravels(final TravelsPublishTrasInfo publishTrasInfo, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_LINE_TRAVELS_PUBLISH, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                // travelsId and memberCount are concatenated into text; title, coverImage,
                // startTime and perCost are put as given with no emptiness checks.
                params.put("travelsId", "" + publishTrasInfo.getTravelsId());
                params.put("title", publishTrasInfo.getTitle());
                params.put("coverImage", publishTrasInfo.getCoverImage());
                params.put("startTime", publishTrasInfo.getStartTime());
                params.put("memberCount", "" + publishTrasInfo.getMemberCount());
                params.put("perCost", publishTrasInfo.getPerCost());
                return params;
            }
        };

        request.execute();
        return request;
    }

    /**
     * lineType is sent under the shorter key type next to lineId.
     */
    public static BaseRequest getLineTargetList(final String lineId, final String lineType, OnResponseListener<LineTargetListResponse> listener) {
        BaseRequest request = new FormRequest<LineTargetListResponse>(ApiConstants.URL_LINE_TARGET_LIST, LineTargetListResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineId", lineId);
                params.put("type", lineType);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * A target is deleted by lineZoneId alone; no lineId is sent.
     */
    public static BaseRequest deleteLineTarget(final String lineZoneId, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_DELETE_LINE_TARGET, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineZoneId", lineZoneId);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * A day is deleted by dayId alone.
     */
    public static BaseRequest deleteLineDay(final String dayId, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_DELETE_LINE_DAY, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("dayId", dayId);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * day is passed through as a string, so any formatting is up to the caller.
     */
    public static BaseRequest addLineDay(final String lineId, final String day, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_ADD_LINE_DAY, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineId", lineId);
                params.put("day", day);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * lineId is always sent; sortJson is added only when it is neither null nor "", so an empty
     * order means the key is missing, not blank.
     */
    public static BaseRequest conventLineToDay(final String lineId, final String sortJson, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_CONVENT_LINE_TO_DAY, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineId", lineId);
                if (!TextUtils.isEmpty(sortJson)) {
                    params.put("sortJson", sortJson);

                }
                return params;
            }
        };
        request.execute();
        return request;
    }


    /**
     * zoneSort is sent verbatim with no check, so its format is entirely up to the caller.
     */
    public static BaseRequest sortLineTarget(final String lineId, final String zoneSort, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_SORT_LINE_TARGET, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineId", lineId);
                params.put("zoneSort", zoneSort);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * daySort, like zoneSort, is forwarded unchanged along with lineId.
     */
    public static BaseRequest sortLineDay(final String lineId, final String daySort, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_SORT_LINE_DAY, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineId", lineId);
                params.put("daySort", daySort);
                return params;
            }
        };
        request.execute();
        return request;
    }


    /**
     * The order applies inside one target zone, keyed by lineZoneId instead of lineId.
     */
    public static BaseRequest sortLineNode(final String lineZoneId, final String nodeSort, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_SORT_LINE_NODE, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineZoneId", lineZoneId);
                params.put("nodeSort", nodeSort);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * Orders the nodes of one day; nodeIds is passed through as built by the caller.
     */
    public static BaseRequest sortLineDayNode(final String dayId, final String nodeIds, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_SORT_LINE_DAY_NODE, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("dayId", dayId);
                params.put("nodeIds", nodeIds);
                return params;
            }
        };
        request.execute();
        return request;
    }


    /**
     * fromDayId, toDayId and nodeId are always sent; preNodeId is added only when non-empty, so a
     * null or "" value leaves the key out entirely.
     */
    public static BaseRequest moveNodeForDay(final String fromDayId, final String toDayId, final String nodeId, final String preNodeId, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_MOVE_NODE_FOR_DAY, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("fromDayId", fromDayId);
                params.put("toDayId", toDayId);
                params.put("nodeId", nodeId);
                if (!TextUtils.isEmpty(preNodeId)) {
                    params.put("preNodeId", preNodeId);
                }
                return params;
            }
        };
        request.execute();
        return request;
    }

    //删除LineNode
    public static BaseRequest deleteLineNode(final String lineNodeId, OnResponseListener<BaseHttpResponse> listener) {
        // The node is named by lineNodeId alone.
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_DELETE_LINE_NODE, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineNodeId", lineNodeId);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * The URL is supplied by the caller; zoneId and dayId are each added only when non-empty and
     * can both appear, while lineId, poiKeys and gatherTargetPoiId are always put.
     */
    public static BaseRequest addLineNodeByMFW(final String url, final String lineId, final String zoneId, final String dayId, final String poiKeys, final String gatherTargetPoiId, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineId", lineId);
                if (!TextUtils.isEmpty(zoneId)) {
                    params.put("zoneId", zoneId);
                }
                if (!TextUtils.isEmpty(dayId)) {
                    params.put("dayId", dayId);
                }
                // nodeSource is the fixed literal "selected", set the same way in addLineNode.
                params.put("nodeSource", "selected");
                params.put("poiKeys", poiKeys);
                params.put("gatherTargetPoiId", gatherTargetPoiId);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * Adds one node built from nodeInfo; lineType only decides whether the node is attached to a
     * day or a zone.
     */
    public static BaseRequest addLineNode(final LineDetailNode nodeInfo, final String lineType, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_ADD_LINE_NODE, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineId", nodeInfo.getLineId());
                params.put("nodeSource", "selected");
                params.put("poiId", nodeInfo.getPoiId());
                params.put("gatherTargetPoiId", nodeInfo.getGatherTargetPoiId());
                params.put("name", nodeInfo.getName());

                // Coordinates are sent only when a geo object exists; both values go through
                // String.valueOf, so a null geo drops lng and lat together instead of sending one
                // without the other.
                if (nodeInfo.getGeo() != null) {
                    params.put("lng", String.valueOf(nodeInfo.getGeo().getLng()));
                    params.put("lat", String.valueOf(nodeInfo.getGeo().getLat()));
                }

                params.put("source", nodeInfo.getSource());
                params.put("poiType", nodeInfo.getPoiType());
                // poiGroup is always sent, including 0, unlike submitTravelsShow, which leaves it
                // out at zero.
                params.put("poiGroup", String.valueOf(nodeInfo.getPoiGroup()));

                // When LineUtil.checkLineDay(lineType) is true, only dayId can be sent and zoneId
                // is ignored; otherwise only zoneId can be sent, so the form never carries both,
                // and an empty id in the chosen branch leaves neither.
                if (LineUtil.checkLineDay(lineType)) {
                    if (!TextUtils.isEmpty(nodeInfo.getDayId())) {
                        params.put("dayId", nodeInfo.getDayId());
                    }
                } else {
                    if (!TextUtils.isEmpty(nodeInfo.getZoneId())) {
                        params.put("zoneId", nodeInfo.getZoneId());
                    }
                }
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * zoneId and dayId are checked separately, so both, one or neither may be sent, while nodeId
     * and remark are always put.
     */
    public static BaseRequest addLineTargetRemark(final LineRemarkInfo remarkInfo, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_ADD_LINE_TARGET_REMARK, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(remarkInfo.getZoneId())) {
                    params.put("zoneId", remarkInfo.getZoneId());
                }
                if (!TextUtils.isEmpty(remarkInfo.getDayId())) {
                    params.put("dayId", remarkInfo.getDayId());
                }
                params.put("nodeId", remarkInfo.getNodeId());
                params.put("remark", remarkInfo.getRemark());
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * gatherTargetPoiIds is forwarded as one caller-built string without any check.
     */
    public static BaseRequest addLineTarget(final String lineId, final String gatherTargetPoiIds, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_ADD_LINE_TARGET, BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineId", lineId);
                params.put("gatherTargetPoiIds", gatherTargetPoiIds);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * Sends lineId to URL_INVITE_RCMD and parses the reply as LineInviteResponse.
     */
    public static BaseRequest getInviteUrl(final String lineId, OnResponseListener<LineInviteResponse> listener) {
        BaseRequest request = new FormRequest<LineInviteResponse>(ApiConstants.URL_INVITE_RCMD, LineInviteResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lineId", lineId);
                return params;
            }
        };
        request.execute();
        return request;
    }


}
