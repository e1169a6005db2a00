/*
 * Holds the server endpoint addresses as string constants, each made by appending a relative path
 * to API_BASE_URL. WEB_BASE_URL is read the same way but is not joined to any path here. Both
 * bases come from the system properties web.base.url and api.base.url, with a built-in default
 * when the property is unset. They are read once, when the class is initialized, so setting a
 * property after ApiConstants is first used changes nothing. Because no path starts with a slash,
 * an override of api.base.url must end with one, or the host part and the path run together. A few
 * URLs carry a {name} placeholder that must be replaced before sending, as DestinationApi and
 * CommonApi do with String.replace.
 */
package com.lorraro.program.api;

/**
 * api常量
 */
public class ApiConstants {
    //web端base_url
    public static final String WEB_BASE_URL = System.getProperty("web.base.url", "https://web.travelplanner.example");

    //api端base_url
    public static final String API_BASE_URL = System.getProperty("api.base.url", "https://api.travelplanner.example/tls/");

    /**
     * 目的地api
     */
    public final static String URL_DOMESTIC_TOP_DEST = API_BASE_URL + "open/api/v1/dict/get_domestic_top_target";
    /**
     * DestinationApi.getTopDestList takes its url from the caller, so this or
     * URL_DOMESTIC_TOP_DEST can be passed to it, and the reply is parsed as
     * DestinationListResponse.
     */
    public final static String URL_FOREIGN_TOP_DEST = API_BASE_URL + "open/api/v1/dict/get_global_top_target";
    /**
     * {targetPoiId} is a literal placeholder that DestinationApi.getHotDestList swaps for the id,
     * e.g. id 123 gives ...get_below_hot_target?targetPoiId=123.
     */
    public final static String URL_HOT_DEST = API_BASE_URL + "open/api/v1/dict/get_below_hot_target?targetPoiId={targetPoiId}";
    /**
     * Used by DestinationApi.searchDestList, which posts keyword as a form field and parses a
     * DestinationSearchResponse.
     */
    public final static String URL_SEARCH_DEST = API_BASE_URL + "open/api/v1/poi/search_target";
    /**
     * The v2 search used by searchDestExtendList; it takes the same keyword field, but the reply
     * is parsed as DestinationListResponse.
     */
    public final static String URL_SEARCH_DEST_EXTEND = API_BASE_URL + "open/api/v1/poi/search_target_v2";
    /**
     * This and the next two keyword-search URLs fit DestinationApi.searchNodeList, which posts
     * keyword, targetPoiId and a fixed poiTypes list whichever URL it is given.
     */
    public final static String URL_SEARCH_NODE = API_BASE_URL + "open/api/v1/poi/keyword_search";
    public final static String URL_SEARCH_NODE_EXACT = API_BASE_URL + "open/api/v1/poi/keyword_search_with_target";
    public final static String URL_SEARCH_NODE_FOREIGN = API_BASE_URL + "open/api/v1/poi/keyword_search_v2";
    public final static String URL_SEARCH_POI = API_BASE_URL + "open/api/v1/poi/keyword_search_scroll";
    public final static String URL_SEARCH_TARGET = API_BASE_URL + "open/api/v1/poi/search_target_scroll";
    /**
     * Used by DestinationApi.getNodeList, which pages through results with the startIndex and
     * itemCount form fields.
     */
    public final static String URL_NODE_LIST = API_BASE_URL + "open/api/v1/poi/get_hot_poi";
    /**
     * This and URL_LINE_DAY_NODE_LIST fit DestinationApi.getLineNodeList, whose url comes from the
     * caller and which sends zoneId, dayId or geoList only when they are non-empty.
     */
    public final static String URL_LINE_ZONE_NODE_LIST = API_BASE_URL + "inner/api/v1/line/get_zone_poi_list";
    public final static String URL_LINE_DAY_NODE_LIST = API_BASE_URL + "inner/api/v1/line/get_day_poi_list";

    /**
     * Used by DestinationApi.getLowerTargetList with a single targetPoiId form field.
     */
    public final static String URL_LOWER_TARGET_LIST = API_BASE_URL + "open/api/v1/poi/get_lowe_level_target_list";

    /**
     * 路线api
     */
    public final static String URL_BANNER = API_BASE_URL + "open/api/v1/banner/get_banner_index_01";
    public final static String URL_BEST_BANNER = API_BASE_URL + "open/api/v1/banner/get_banner_index_02";
    public final static String URL_BEST_TRAVELS_LIST = API_BASE_URL + "inner/api/v1/travels/get_travels_list";
    public final static String URL_BEST_LINE_LIST = API_BASE_URL + "open/api/v1/line/get_best_list";
    public final static String URL_LINE_DETAIL = API_BASE_URL + "inner/api/v1/line/line_detail";
    public final static String URL_LINE_INFO_BY_GROUP_ID = API_BASE_URL + "inner/api/v1/line/get_line_by_group";
    public final static String URL_LINE_MEMBER_LIST = API_BASE_URL + "inner/api/v1/line/get_line_all_member";
    public final static String URL_LINE_TARGET_LIST = API_BASE_URL + "inner/api/v1/line/get_line_node_list";
    public final static String URL_MY_LINE_LIST = API_BASE_URL + "inner/api/v1/line/my_line_list";
    public final static String URL_ATTENTION_CANCEL = API_BASE_URL + "inner/api/v1/line/cancel_collect";
    public final static String URL_ATTENTION_LINE_LIST = API_BASE_URL + "inner/api/v1/line/collect_line_list";
    public final static String URL_MOVE_NODE_FOR_DAY = API_BASE_URL + "inner/api/v1/line/day/move_in_diffrent_day";
    public final static String URL_SORT_LINE_DAY_NODE = API_BASE_URL + "inner/api/v1/line/day/move_in_same_day";
    public final static String URL_LINE_RECOMMEND = API_BASE_URL + "inner/api/v1/line/my_rcmd_line_list";
    public final static String URL_SEARCH_LINE = API_BASE_URL + "open/api/v1/line/search_line_list";
    public final static String URL_SEARCH_TRAVELS = API_BASE_URL + "open/api/v1/travels/search_travels_list";
    public final static String URL_INVITE_RCMD = API_BASE_URL + "inner/api/v1/line/invite_rcmd";
    public final static String URL_JOIN_PRODUCT = API_BASE_URL + "inner/api/v1/product/join_product";
    public final static String URL_SEARCH_PRODUCT = API_BASE_URL + "open/api/v1/product/product_line_list";

    /**
     * 编辑行程api
     */
    public final static String URL_SAVE_LINE = API_BASE_URL + "inner/api/v1/line/save_with_base_info";
    public final static String URL_SAVE_PERSONAL_POI = API_BASE_URL + "inner/api/v1/poi/save_private_poi_for_person";
    public final static String URL_ADD_LINE_TARGET = API_BASE_URL + "inner/api/v1/line/add_batch_zone";
    public final static String URL_DELETE_LINE_TARGET = API_BASE_URL + "inner/api/v1/line/delete_zone";
    public final static String URL_ADD_LINE_NODE = API_BASE_URL + "inner/api/v1/line/save_poi_node";
    public final static String URL_ADD_LINE_TARGET_REMARK = API_BASE_URL + "inner/api/v1/line/save_remark_node";
    public final static String URL_ADD_LINE_DAY = API_BASE_URL + "inner/api/v1/line/add_day";
    public final static String URL_DELETE_LINE_DAY = API_BASE_URL + "inner/api/v1/line/delete_day";
    public final static String URL_SORT_LINE_DAY = API_BASE_URL + "inner/api/v1/line/change_day_sort";
    public final static String URL_SORT_LINE_NODE = API_BASE_URL + "inner/api/v1/line/sort_node";
    public final static String URL_SORT_LINE_TARGET = API_BASE_URL + "inner/api/v1/line/sort_zone";
    public final static String URL_DELETE_LINE_NODE = API_BASE_URL + "inner/api/v1/line/delete_node";
    public final static String URL_SUBMIT_LINE_ACCOUNT = API_BASE_URL + "inner/api/v1/bill/save_bill";
    public final static String URL_LINE_ACCOUNT_LIST = API_BASE_URL + "inner/api/v1/bill/get_bill_list";
    public final static String URL_DELETE_LINE_ACCOUNT = API_BASE_URL + "inner/api/v1/bill/delete_bill";
    public final static String URL_JOIN_LINE_BY_FRIEND = API_BASE_URL + "inner/api/v1/line/join_line_by_friend";
    public final static String URL_DELETE_LINE = API_BASE_URL + "inner/api/v1/line/delete_by_id";
    public final static String URL_QUIT_LINE_BY_SELF = API_BASE_URL + "inner/api/v1/line/quit_from_line_by_self";
    public final static String URL_QUIT_LINE_BY_FRIEND = API_BASE_URL + "inner/api/v1/line/quit_from_line";
    public final static String URL_CONVENT_LINE_TO_DAY = API_BASE_URL + "inner/api/v1/line/convent_to_day";
    public final static String URL_SUBMIT_CONTACTS = API_BASE_URL + "inner/api/v1/friend/match_contacts";
    public final static String URL_APPLY_FRIEND = API_BASE_URL + "inner/api/v1/friend/apply";
    public final static String URL_CHECK_FRIEND = API_BASE_URL + "inner/api/v1/friend/has_friendship";
    public final static String URL_RESIDENT_LIST = API_BASE_URL + "inner/api/v1/footprint/footprint_common_list";
    public final static String URL_UPLOAD_TRACE = API_BASE_URL + "inner/api/v1/footprint/add_batch_footprint";
    public final static String URL_TRACE_LIST = API_BASE_URL + "inner/api/v1/footprint/footprint_list";
    public final static String URL_ADD_LINE_NODE_MFW = API_BASE_URL + "inner/api/v1/line/save_mfw_poi_node";
    public final static String URL_ADD_LINE_DAY_NODE_MFW = API_BASE_URL + "inner/api/v1/line/save_mfw_poi_node_by_day";

    /**
     * 个人信息api
     */
    public final static String URL_GET_USER_INFO = API_BASE_URL + "inner/api/v1/user/get_profile";
    public final static String URL_UPDATE_USER_INFO = API_BASE_URL + "inner/api/v1/user/update_profile";

    public final static String URL_UPLOAD_AVATAR = API_BASE_URL + "inner/api/v1/user/upload_avatar";



    /**
     * 朋友api
     */
    public final static String URL_RESET_LIST = API_BASE_URL + "inner/api/v1/footprint/reset_resident";
    public final static String URL_ACCEPT_FRIEND_APPLY = API_BASE_URL + "inner/api/v1/friend/accept";
    /**
     * Like the other {name} URLs, the {key} placeholder must be substituted before the request is
     * sent.
     */
    public final static String URL_SEARCH_FRIEND = API_BASE_URL + "inner/api/v1/friend/search?key={key}";
    public final static String URL_VISITOR_LIST = API_BASE_URL + "inner/api/v1/poi/get_visit_frend_list";
    public final static String URL_DELETE_FRIEND = API_BASE_URL + "inner/api/v1/friend/delete";
    public final static String URL_REMARKS_FRIEND = API_BASE_URL + "inner/api/v1/remarkname/save_remark_name";
    public final static String URL_FRIEND_TRACE_COUNT = API_BASE_URL + "inner/api/v1/footprint/friend_footprint_count";
    public final static String URL_FRIEND_APPLY_LIST = API_BASE_URL + "inner/api/v1/friend/apply_list";

    public final static String URL_FRIEND_LIST = API_BASE_URL + "inner/api/v1/friend/friend_list";

    /**
     * 旅行日志api
     */
    public final static String URL_LINE_TRAVELS_DETAIL = API_BASE_URL + "inner/api/v2/travels/get_travels_detail";
    /**
     * Within this group the detail, show-save and show-delete paths sit under api/v2, while note
     * save, publish and the mark-read path below stay under api/v1.
     */
    public final static String URL_LINE_TRAVELS_SUBMIT_SHOW = API_BASE_URL + "inner/api/v2/travels/save_travels_show";
    public final static String URL_LINE_TRAVELS_SUBMIT_NOTE = API_BASE_URL + "inner/api/v1/travels/save_travels";
    public final static String URL_LINE_TRAVELS_PUBLISH = API_BASE_URL + "inner/api/v1/travels/publish_travels";
    public final static String URL_LINE_TRAVELS_DELETE_SHOW = API_BASE_URL + "inner/api/v2/travels/delete_travels_show";


    /**
     * Used by CommonApi.markReadMsg, which posts a kind form field.
     */
    public final static String URL_MARK_READ_MSG = API_BASE_URL + "inner/api/v1/push/mark_read";


    /**
     * 公共api
     */
    public final static String URL_GET_VALID_CODE = API_BASE_URL + "open/api/v1/account/send_verify_code";
    public final static String URL_LOGIN = API_BASE_URL + "open/api/v1/account/login";
    public final static String URL_LOGOUT = API_BASE_URL + "inner/api/v1/account/logout";
    public final static String URL_WX_BIND = API_BASE_URL + "inner/api/v1/account/bind_weixin";
    public final static String URL_WX_LOGIN = API_BASE_URL + "open/api/v1/account/app_third_login";
    public final static String URL_WX_UNBIND = API_BASE_URL + "inner/api/v1/account/unbind_weixin";
    public final static String URL_ADD_TRACE = API_BASE_URL + "inner/api/v1/footprint/add_footprint";
    public final static String URL_DELETE_TRACE = API_BASE_URL + "inner/api/v1/footprint/delete_footprint";
    public final static String URL_UPDATE_TRACE_DATE = API_BASE_URL + "inner/api/v1/footprint/update_footprint";
    public final static String URL_UPLOAD_IMAGE = API_BASE_URL + "inner/api/v1/system/image/upload";
    public final static String URL_GROUP_INFO = API_BASE_URL + "inner/api/v1/common/get_group";
    public final static String URL_MSG_CENTER = API_BASE_URL + "inner/api/v1/push/get_message_center";
    public final static String URL_MSG_LINE_LIST = API_BASE_URL + "inner/api/v1/push/get_message_list_v2";
    public final static String URL_MSG_LIST = API_BASE_URL + "inner/api/v1/push/get_message_list";
    public final static String URL_MY_TRACE_COUNT = API_BASE_URL + "inner/api/v1/footprint/my_footprint_count";
    /**
     * Used by CommonApi.getUnreadMsgCount, which sends the same kind field as URL_MARK_READ_MSG.
     */
    public final static String URL_UNREAD_MSG_COUNT = API_BASE_URL + "inner/api/v1/push/get_unread_count";
    /**
     * Posted by CommonApi.checkVersion with only the default form parameters of FormRequest.
     */
    public final static String URL_CHECK_VERSION = API_BASE_URL + "inner/api/v1/common/check_android_version_info";
    public final static String URL_WECHAT_ORDER = API_BASE_URL + "inner/api/v1/pay/weixin_order";
    public final static String URL_ALIPAY_ORDER = API_BASE_URL + "inner/api/v1/pay/alipay_order";
    /**
     * CommonApi.getShortUrl substitutes {reqUrl} with the long URL as given and sends a GET, e.g.
     * "abc" yields ...url_long2short?url=abc.
     */
    public final static String URL_TO_SHORT = API_BASE_URL + "inner/api/v1/system/url_long2short?url={reqUrl}";

    public final static String URL_SEARCH_GLOBAL = API_BASE_URL + "open/api/v1/poi/search_data_by_keyword";
}
