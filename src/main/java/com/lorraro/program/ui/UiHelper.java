/*
 * Static navigation helpers for the app's screens. Apart from toBrowserIfOutside, each method
 * builds an explicit Intent for one screen class, puts the caller's arguments into extras under
 * fixed string keys, and starts it from the given Context or Activity. Screens that need no
 * arguments go through toActivity, while the others build their own Intent so they can add extras.
 * Two helpers take an Activity and use startActivityForResult, so the reply comes back to that
 * caller with its request code. The class keeps no state, so the calls are independent and can
 * come in any order.
 */
package com.lorraro.program.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorraro.program.api.ApiConstants;
import com.lorraro.program.data.entity.common.PhotoPagerInfo;
import com.lorraro.program.data.entity.destination.DestinationInfo;
import com.lorraro.program.data.entity.destination.DestinationTransInfo;
import com.lorraro.program.data.entity.line.LineAccountInfo;
import com.lorraro.program.data.entity.line.LineDayNodeTransInfo;
import com.lorraro.program.data.entity.line.LineDayTransInfo;
import com.lorraro.program.data.entity.line.LineDetailInfo;
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.data.entity.line.LineInviteInfo;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.data.entity.line.LineRemarkInfo;
import com.lorraro.program.data.entity.line.TravelsNoteTrasInfo;
import com.lorraro.program.data.entity.line.TravelsPublishTrasInfo;
import com.lorraro.program.data.entity.line.TravelsShowTrasInfo;
import com.lorraro.program.data.event.TravelsPoiSelectEvent;
import com.lorraro.program.ui.account.AccountActivity;
import com.lorraro.program.ui.account.LoginActivity;
import com.lorraro.program.ui.destination.DestinationBelowActivity;
import com.lorraro.program.ui.destination.DestinationSearchActivity;
import com.lorraro.program.ui.destination.DestinationTextActivity;
import com.lorraro.program.ui.destination.DestinationTopActivity;
import com.lorraro.program.ui.destination.TargetVisitActivity;
import com.lorraro.program.ui.discover.BestLineActivity;
import com.lorraro.program.ui.discover.SearchGlobalActivity;
import com.lorraro.program.ui.discover.SearchPoiActivity;
import com.lorraro.program.ui.discover.SearchProductActivity;
import com.lorraro.program.ui.discover.SearchTravelsActivity;
import com.lorraro.program.ui.h5.BannerH5Activity;
import com.lorraro.program.ui.h5.BaseH5Activity;
import com.lorraro.program.ui.h5.CommonH5Activity;
import com.lorraro.program.ui.h5.DestinationH5Activity;
import com.lorraro.program.ui.h5.FeedbackActivity;
import com.lorraro.program.ui.h5.FootprintH5Activity;
import com.lorraro.program.ui.h5.FootprintMyH5Activity;
import com.lorraro.program.ui.h5.LineDetailH5Activity;
import com.lorraro.program.ui.h5.PersonalH5Activity;
import com.lorraro.program.ui.h5.RecommendAddActivity;
import com.lorraro.program.ui.h5.TravelsDetailH5Activity;
import com.lorraro.program.ui.h5.TravelsShowH5Activity;
import com.lorraro.program.ui.launch.LaunchActivity;
import com.lorraro.program.ui.launch.WelcomeActivity;
import com.lorraro.program.ui.line.CommEditActivity;
import com.lorraro.program.ui.line.LineAccountDetailActivity;
import com.lorraro.program.ui.line.LineAccountEditActivity;
import com.lorraro.program.ui.line.LineAddMemberActivity;
import com.lorraro.program.ui.line.LineContactsActivity;
import com.lorraro.program.ui.line.LineDeleteMemberActivity;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.line.LineDetailRemarkActivity;
import com.lorraro.program.ui.line.LineEditActivity;
import com.lorraro.program.ui.line.LineEditDayActivity;
import com.lorraro.program.ui.line.LineEditDayNodeActivity;
import com.lorraro.program.ui.line.LineEditPlaceActivity;
import com.lorraro.program.ui.line.LineFriendActivity;
import com.lorraro.program.ui.line.LineMemberActivity;
import com.lorraro.program.ui.line.LineSearchActivity;
import com.lorraro.program.ui.line.LineTravelsAddCustomNodeActivity;
import com.lorraro.program.ui.line.LineTravelsAddNodeActivity;
import com.lorraro.program.ui.line.LineTravelsNodeSearchActivity;
import com.lorraro.program.ui.line.LineTravelsNoteActivity;
import com.lorraro.program.ui.line.LineTravelsPublishActivity;
import com.lorraro.program.ui.line.LineTravelsShowActivity;
import com.lorraro.program.ui.line.PhotoPagerActivity;
import com.lorraro.program.ui.line.SelectMemberActivity;
import com.lorraro.program.ui.lineupdate.LineDetailEditActivity;
import com.lorraro.program.ui.lineupdate.LineNodeAddActivity;
import com.lorraro.program.ui.lineupdate.LineNodeSearchActivity;
import com.lorraro.program.ui.lineupdate.LineRemarkActivity;
import com.lorraro.program.ui.lineupdate.LineRemarkPreviewActivity;
import com.lorraro.program.ui.message.FriendMsgActivity;
import com.lorraro.program.ui.message.FriendShareActivity;
import com.lorraro.program.ui.message.LineMsgActivity;
import com.lorraro.program.ui.message.TraceMsgActivity;
import com.lorraro.program.ui.order.PayResultActivity;
import com.lorraro.program.ui.order.ProductH5Activity;
import com.lorraro.program.ui.personal.AboutUsActivity;
import com.lorraro.program.ui.personal.BindActivity;
import com.lorraro.program.ui.personal.ContactsActivity;
import com.lorraro.program.ui.personal.FriendActivity;
import com.lorraro.program.ui.personal.FriendAddActivity;
import com.lorraro.program.ui.personal.FriendApplyActivity;
import com.lorraro.program.ui.personal.FriendNewActivity;
import com.lorraro.program.ui.personal.FriendRemarksActivity;
import com.lorraro.program.ui.personal.FriendSearchActivity;
import com.lorraro.program.ui.personal.MsgSettingActivity;
import com.lorraro.program.ui.personal.MyAttentionActivity;
import com.lorraro.program.ui.personal.PersonalEditActivity;
import com.lorraro.program.ui.personal.RecommendActivity;
import com.lorraro.program.ui.personal.SettingActivity;
import com.lorraro.program.ui.trace.MyTraceActivity;
import com.lorraro.program.ui.trace.ResidentActivity;
import com.lorraro.program.ui.trace.TraceMapActivity;
import com.lorraro.program.ui.trace.TraceUploadActivity;
import com.lorraro.program.utils.CommUtil;

import java.util.ArrayList;

public class UiHelper {

    /**
     * Shared path for screens that need no extras. The explicit Intent names the target class
     * directly, so no intent filter is consulted. Android generally rejects a start from a
     * non-Activity Context unless the Intent has FLAG_ACTIVITY_NEW_TASK, so a caller outside an
     * Activity needs the NEW_TASK variant below or an Intent with its own flags.
     */
    public static void toActivity(Context context, Class clazz) {
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }

    /* *************** */
    /* * 启动／欢迎 * */
    /* *************** */
    public static void toLaunchActivity(Context context) {
        toActivity(context, LaunchActivity.class);
    }

    public static void toWelcomeActivity(Context context) {
        toActivity(context, WelcomeActivity.class);
    }

    /* ************* */
    /* * 登录／主页 * */
    /* ************* */
    public static void toAccountActivity(Context context) {
        toActivity(context, AccountActivity.class);
    }

    /**
     * Same target as toAccountActivity, but with FLAG_ACTIVITY_NEW_TASK set. That flag lets the
     * start succeed from an application, service or other non-Activity Context, where the plain
     * helper would be refused.
     */
    public static void toAccountActivityByNewTask(Context context) {
        Intent intent = new Intent(context, com.lorraro.program.ui.account.AccountActivity.class);
        // setFlags replaces whatever flags the Intent already had instead of adding to them. That
        // is harmless here because the Intent was just created, but a second flag would need
        // addFlags or an OR with this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void toLoginActivity(Context context, String code) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The code goes through unchecked under "wx_code". A null argument is stored as null,
        // which the receiver cannot tell apart from a missing extra when it reads it with
        // getStringExtra.
        intent.putExtra("wx_code", code);
        context.startActivity(intent);
    }

    public static void toMainActivity(Context context) {
        toActivity(context, MainActivity.class);
    }

    /* ***************** */
    /* * H5 相关页面跳转 * */
    /* ***************** */
    // url 跳转
    public static void toBaseH5Activity(Context context, String url) {
        Intent intent = new Intent(context, BaseH5Activity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    // 站外链接: a link off the app's own hosts (its *.example hosts and web.base.url's host) opens in the
    // browser, so it gets neither the token nor a page bridge. Returns true when it went there.
    public static boolean toBrowserIfOutside(Context context, String url) {
        // Uri.parse does not validate its input. A relative path, an opaque URI such as
        // "mailto:x", or a malformed string gives a null host, which fails the in-app test below
        // and sends the link to the browser.
        String host = Uri.parse(url).getHost();
        if (host != null && (host.endsWith(".example") || host.equals(Uri.parse(ApiConstants.WEB_BASE_URL).getHost()))) {
            return false;
        }
        // Reached only for outside or host-less URLs. Whatever launchBrowser reports is not used,
        // so a true result means a browser launch was attempted, not that it succeeded.
        CommUtil.launchBrowser(context, url);
        return true;
    }

    // 线路详情
    public static void toLineDetailH5Activity(Context context, String url) {
        Intent intent = new Intent(context, LineDetailH5Activity.class);
        intent.putExtra("h5_url", url);
        context.startActivity(intent);
    }

    // 游记详情
    public static void toTravelsDetailH5Activity(Context context, String url) {
        Intent intent = new Intent(context, TravelsDetailH5Activity.class);
        intent.putExtra("h5_url", url);
        context.startActivity(intent);
    }

    // 个人中心
    public static void toPersonalH5Activity(Context context, String url) {
        Intent intent = new Intent(context, PersonalH5Activity.class);
        intent.putExtra("h5_url", url);
        context.startActivity(intent);
    }

    // 意见反馈
    public static void toFeedbackActivity(Context context, String url) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("h5_url", url);
        context.startActivity(intent);
    }

    // 足迹页
    public static void toFootprintH5Activity(Context context, String url) {
        Intent intent = new Intent(context, FootprintH5Activity.class);
        intent.putExtra("h5_url", url);
        context.startActivity(intent);
    }

    // 我的足迹页
    public static void toFootprintMyH5Activity(Context context, String url) {
        Intent intent = new Intent(context, FootprintMyH5Activity.class);
        intent.putExtra("h5_url", url);
        context.startActivity(intent);
    }

    // 通用跳转页
    public static void toCommonH5Activity(Context context, String url) {
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtra("h5_url", url);
        context.startActivity(intent);
    }

    // 游记展示页
    public static void toTravelsShowH5Activity(Context context, String url) {
        Intent intent = new Intent(context, TravelsShowH5Activity.class);
        intent.putExtra("h5_url", url);
        context.startActivity(intent);
    }

    // banner 跳转页
    public static void toBannerH5Activity(Context context, String url) {
        Intent intent = new Intent(context, BannerH5Activity.class);
        intent.putExtra("h5_url", url);
        context.startActivity(intent);
    }

    // 添加推荐线路
    public static void toRecommendAddActivity(Context context, String url, String groupId) {
        // The group id travels beside the URL under "group_id". Neither value is checked, so null
        // reaches the receiver as null.
        Intent intent = new Intent(context, RecommendAddActivity.class);
        intent.putExtra("h5_url", url);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }

    // 目的地详情
    public static void toDestinationH5Activity(Context context, String url) {
        Intent intent = new Intent(context, DestinationH5Activity.class);
        intent.putExtra("h5_url", url);
        context.startActivity(intent);
    }

    /* *********** */
    /* * 个人中心 * */
    /* *********** */
    public static void toPersonalEditActivity(Context context) {
        toActivity(context, PersonalEditActivity.class);
    }

    // 好友
    public static void toFriendActivity(Context context) {
        toActivity(context, FriendActivity.class);
    }

    /**
     * Only the user id string is passed, under "user_id". The same key is reused by
     * toFriendRemarksActivity, so the receiving screens look up the id under one shared name.
     */
    public static void toFriendApplyActivity(Context context, String userId) {
        Intent intent = new Intent(context, FriendApplyActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    public static void toFriendRemarksActivity(Context context, String userId, String friendRemark) {
        Intent intent = new Intent(context, FriendRemarksActivity.class);
        intent.putExtra("user_id", userId);
        // The current remark is forwarded as given, including null or empty, under
        // "friend_remark", next to the same "user_id" key as the apply screen.
        intent.putExtra("friend_remark", friendRemark);
        context.startActivity(intent);
    }

    public static void toFriendAddActivity(Context context) {
        toActivity(context, FriendAddActivity.class);
    }

    public static void toFriendSearchActivity(Context context) {
        toActivity(context, FriendSearchActivity.class);
    }

    public static void toContactsActivity(Context context, String shortUrl) {
        Intent intent = new Intent(context, ContactsActivity.class);
        // The short URL string is forwarded unparsed under "short_url"; nothing here inspects or
        // shortens it.
        intent.putExtra("short_url", shortUrl);
        context.startActivity(intent);
    }

    public static void toFriendNewActivity(Context context) {
        toActivity(context, FriendNewActivity.class);
    }

    // 关注与推荐
    public static void toMyAttentionActivity(Context context) {
        toActivity(context, MyAttentionActivity.class);
    }

    public static void toRecommendActivity(Context context) {
        toActivity(context, RecommendActivity.class);
    }

    // 设置
    public static void toSettingActivity(Context context) {
        toActivity(context, SettingActivity.class);
    }

    // 关于我们
    public static void toAboutUsActivity(Context context) {
        toActivity(context, AboutUsActivity.class);
    }

    // 绑定
    public static void toBindActivity(Context context) {
        toActivity(context, BindActivity.class);
    }

    // 消息设置
    public static void toMsgSettingActivity(Context context) {
        toActivity(context, MsgSettingActivity.class);
    }

    /* *************** */
    /* *  选择目的地  * */
    /* *************** */
    public static void toDestinationTopActivity(Context context, String line_id) {
        // The line id passes through under "line_id", the same key toDestinationBelowActivity
        // uses, so a chain of destination screens can hand the id on without renaming it.
        Intent intent = new Intent(context, DestinationTopActivity.class);
        intent.putExtra("line_id", line_id);
        context.startActivity(intent);
    }

    public static void toDestinationBelowActivity(Context context,
                                                  DestinationInfo destInfo,
                                                  DestinationTransInfo transInfo,
                                                  String line_id) {
        Intent intent = new Intent(context, DestinationBelowActivity.class);
        // The destination entity and its transfer info go in as two separate extras. putExtra
        // accepts them only because their types are Parcelable or Serializable, so a change to
        // either class must keep that true for this call to compile.
        intent.putExtra("dest_info", destInfo);
        intent.putExtra("dest_trans_info", transInfo);
        intent.putExtra("line_id", line_id);
        context.startActivity(intent);
    }

    public static void toDestinationSearchActivity(Context context, int type) {
        Intent intent = new Intent(context, DestinationSearchActivity.class);
        // The type is a raw int with no range check here. What each value means is decided by the
        // receiving screen.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void toDestinationTextActivity(Context context) {
        toActivity(context, DestinationTextActivity.class);
    }

    /* **************** */
    /* *  创建线路页  * */
    /* **************** */
    public static void toLineEditActivity(Context context,
                                          LineListInfo listInfo,
                                          int from_type) {
        Intent intent = new Intent(context, LineEditActivity.class);
        // The list entity and an int origin code, "from_type", travel together. The same
        // "from_type" key is used by toTraceUploadActivity for a different screen.
        intent.putExtra("line_list_info", listInfo);
        intent.putExtra("from_type", from_type);
        context.startActivity(intent);
    }

    // 编辑天数页
    public static void toLineEditDayActivity(Context context, String line_id, int day_count) {
        Intent intent = new Intent(context, LineEditDayActivity.class);
        intent.putExtra("line_id", line_id);
        // Zero or negative day counts are not rejected here; the int goes through as given under
        // "day_count" next to the line id.
        intent.putExtra("day_count", day_count);
        context.startActivity(intent);
    }

    // 编辑每天节点页
    public static void toLineEditDayNodeActivity(Context context, LineDayNodeTransInfo transInfo) {
        // One transfer object carries the node context under "node_trans_info", so this screen
        // needs no separate line id extra.
        Intent intent = new Intent(context, LineEditDayNodeActivity.class);
        intent.putExtra("node_trans_info", transInfo);
        context.startActivity(intent);
    }

    // 编辑地点页
    public static void toLineEditPlaceTopActivity(Context context, int placeType) {
        Intent intent = new Intent(context, LineEditPlaceActivity.class);
        // The place type int goes under "place_type" with no validation.
        intent.putExtra("place_type", placeType);
        context.startActivity(intent);
    }

    // 通用编辑页
    public static void toCommEditActivity(Activity activity, int reqCode, String titleText, String hintText, String content) {
        Intent intent = new Intent(activity, CommEditActivity.class);
        intent.putExtra("title_text", titleText);
        intent.putExtra("hint_text", hintText);
        intent.putExtra("content", content);
        activity.startActivityForResult(intent, reqCode);
    }

    // 线路备注页
    public static void toLineDetailRemarkActivity(Context context, LineDetailInfo info) {
        Intent intent = new Intent(context, LineDetailRemarkActivity.class);
        // The whole line detail entity is passed under "line_detail", the key also used by the
        // member-related helpers below.
        intent.putExtra("line_detail", info);
        context.startActivity(intent);
    }

    /* ****************** */
    /* * 线路详情新页面 * */
    /* ****************** */
    public static void toLineDetailNewActivity(Context context, String lineId) {
        // Delegates with tab 0, so calling the one-argument form and passing tabId 0 explicitly
        // produce identical Intents.
        toLineDetailNewActivity(context, lineId, 0);
    }

    public static void toLineDetailNewActivity(Context context, String lineId, int tabId) {
        Intent intent = new Intent(context, LineDetailNewActivity.class);
        intent.putExtra("line_id", lineId);
        intent.putExtra("tab_id", tabId);
        context.startActivity(intent);
    }

    public static void toLineAddMemberActivity(Context context, LineDetailInfo lineDetail) {
        Intent intent = new Intent(context, LineAddMemberActivity.class);
        intent.putExtra("line_detail", lineDetail);
        context.startActivity(intent);
    }

    /**
     * putParcelableArrayListExtra needs an ArrayList of Parcelable items, which is why the
     * parameter is ArrayList and not List. The whole list rides in the Intent, and Android caps
     * the size of that transaction, so a very large member list can make the start fail.
     */
    public static void toLineDeleteMemberActivity(Context context, String lineId, ArrayList<LineMemberInfo> members) {
        Intent intent = new Intent(context, LineDeleteMemberActivity.class);
        intent.putExtra("line_id", lineId);
        intent.putParcelableArrayListExtra("line_member", members);
        context.startActivity(intent);
    }

    public static void toLineFriendActivity(Context context, String lineId, ArrayList<LineMemberInfo> members) {
        // Uses the same "line_id" and "line_member" pair as the delete-member screen, so both
        // receivers read the same two keys.
        Intent intent = new Intent(context, LineFriendActivity.class);
        intent.putExtra("line_id", lineId);
        intent.putParcelableArrayListExtra("line_member", members);
        context.startActivity(intent);
    }

    public static void toLineContactsActivity(Context context, LineDetailInfo lineDetail, ArrayList<LineMemberInfo> members) {
        Intent intent = new Intent(context, LineContactsActivity.class);
        // Sends the full detail entity under "line_detail" instead of a bare line id, plus the
        // member list under "line_member".
        intent.putExtra("line_detail", lineDetail);
        intent.putParcelableArrayListExtra("line_member", members);
        context.startActivity(intent);
    }

    public static void toLineMemberActivity(Context context, LineDetailInfo lineDetail) {
        Intent intent = new Intent(context, LineMemberActivity.class);
        // Only the detail entity is sent; no separate member list is passed to this screen.
        intent.putExtra("line_detail", lineDetail);
        context.startActivity(intent);
    }

    /* *************************** */
    /* *      线路详情编辑       * */
    /* *************************** */
    public static void toLineDetailEditActivity(Context context, String lineId, int targetIndex, String lineType) {
        // The target index is an int with no bounds check here, and the line type is a string
        // passed unparsed under "line_type".
        Intent intent = new Intent(context, LineDetailEditActivity.class);
        intent.putExtra("line_id", lineId);
        intent.putExtra("target_index", targetIndex);
        intent.putExtra("line_type", lineType);
        context.startActivity(intent);
    }

    public static void toLineNodeAddActivity(Context context, LineDetailTarget target, String lineType, LineDayTransInfo transInfo) {
        // Sends the same three keys as toLineNodeSearchActivity, namely "line_target_info",
        // "line_type" and "day_info", so the add and search screens receive matching inputs.
        Intent intent = new Intent(context, LineNodeAddActivity.class);
        intent.putExtra("line_target_info", target);
        intent.putExtra("line_type", lineType);
        intent.putExtra("day_info", transInfo);
        context.startActivity(intent);
    }

    /* *********************** */
    /* *    游记添加节点     * */
    /* *********************** */
    public static void toLineTravelsAddNodeActivity(Context context, LineDetailTarget target, String nodeId, String geoStr) {
        // The node id and the geo string are forwarded as plain strings. Nothing here parses or
        // checks the geo value.
        Intent intent = new Intent(context, LineTravelsAddNodeActivity.class);
        intent.putExtra("line_target_info", target);
        intent.putExtra("node_id", nodeId);
        intent.putExtra("geo_str", geoStr);
        context.startActivity(intent);
    }

    /* *************** */
    /* * 节点搜索页  * */
    /* *************** */
    public static void toLineNodeSearchActivity(Context context, LineDetailTarget target, String lineType, LineDayTransInfo dayTrasInfo) {
        Intent intent = new Intent(context, LineNodeSearchActivity.class);
        intent.putExtra("line_target_info", target);
        intent.putExtra("line_type", lineType);
        intent.putExtra("day_info", dayTrasInfo);
        context.startActivity(intent);
    }

    public static void toLineTravelsNodeSearchActivity(Context context, LineDetailTarget target) {
        // Only the target goes under "line_target_info". Unlike the node search helper above, no
        // line type or day info is sent.
        Intent intent = new Intent(context, LineTravelsNodeSearchActivity.class);
        intent.putExtra("line_target_info", target);
        context.startActivity(intent);
    }

    /* **************** */
    /* * 用户自定义点 * */
    /* **************** */
    public static void toLineTravelsAddCustomNodeActivity(Context context, TravelsPoiSelectEvent poiInfo) {
        Intent intent = new Intent(context, LineTravelsAddCustomNodeActivity.class);
        // An event object doubles as the payload under "custom_node". The putExtra call compiles
        // only because the event type can be marshalled into an Intent.
        intent.putExtra("custom_node", poiInfo);
        context.startActivity(intent);
    }

    /* *************** */
    /* * 线路提示编辑 * */
    /* *************** */
    public static void toLineRemarkActivity(Context context, LineRemarkInfo remarkInfo) {
        Intent intent = new Intent(context, LineRemarkActivity.class);
        // The whole remark entity goes under "remark_info". The preview helper below takes just a
        // string under a different key, "remark".
        intent.putExtra("remark_info", remarkInfo);
        context.startActivity(intent);
    }

    public static void toLineRemarkPreviewActivity(Context context, String remark) {
        Intent intent = new Intent(context, LineRemarkPreviewActivity.class);
        intent.putExtra("remark", remark);
        context.startActivity(intent);
    }

    /* *************** */
    /* * 记账相关页面 * */
    /* *************** */
    public static void toLineAccountEditActivity(Context context, LineAccountInfo info) {
        Intent intent = new Intent(context, LineAccountEditActivity.class);
        // The edit screen and the detail screen below receive the same entity type under the same
        // "account_info" key.
        intent.putExtra("account_info", info);
        context.startActivity(intent);
    }

    /**
     * Second result-based helper, following the same rules as toCommEditActivity. Any reply
     * returns to this activity's onActivityResult with reqCode, and a negative code means no
     * reply.
     */
    public static void toSelectMemberActivity(Activity activity, int reqCode, String line_id) {
        Intent intent = new Intent(activity, SelectMemberActivity.class);
        intent.putExtra("line_id", line_id);
        activity.startActivityForResult(intent, reqCode);
    }

    public static void toLineAccountDetailActivity(Context context, LineAccountInfo info) {
        Intent intent = new Intent(context, LineAccountDetailActivity.class);
        intent.putExtra("account_info", info);
        context.startActivity(intent);
    }

    /* ***************** */
    /* *    游记相关   * */
    /* ***************** */
    public static void toLineTravelsPublishActivity(Context context, TravelsPublishTrasInfo info) {
        // Each travels helper sends one transfer object under its own key: "publish_travels",
        // "travels_note" or "travels_show".
        Intent intent = new Intent(context, LineTravelsPublishActivity.class);
        intent.putExtra("publish_travels", info);
        context.startActivity(intent);
    }

    public static void toLineTravelsNoteActivity(Context context, TravelsNoteTrasInfo info) {
        Intent intent = new Intent(context, LineTravelsNoteActivity.class);
        intent.putExtra("travels_note", info);
        context.startActivity(intent);
    }

    public static void toLineTravelsShowActivity(Context context, TravelsShowTrasInfo info) {
        Intent intent = new Intent(context, LineTravelsShowActivity.class);
        intent.putExtra("travels_show", info);
        context.startActivity(intent);
    }

    /* ***************** */
    /* *    图片相关   * */
    /* ***************** */
    public static void toPhotoPagerActivity(Context context, PhotoPagerInfo info) {
        Intent intent = new Intent(context, PhotoPagerActivity.class);
        // The pager state is passed as one object under "pager_info", so no separate extras are
        // added here.
        intent.putExtra("pager_info", info);
        context.startActivity(intent);
    }

    // 线路搜索
    public static void toLineSearchActivity(Context context, String keyword) {
        Intent intent = new Intent(context, LineSearchActivity.class);
        // "mKeyword" is the key shared by four search helpers: line, POI, product and travels
        // search. Renaming it in one helper alone changes what only that one receiver is handed. A
        // null or empty keyword goes through unchecked.
        intent.putExtra("mKeyword", keyword);
        context.startActivity(intent);
    }

    // 精选线路
    public static void toBestLineActivity(Context context) {
        toActivity(context, BestLineActivity.class);
    }

    // 全局搜索
    public static void toSearchGlobalActivity(Context context) {
        toActivity(context, SearchGlobalActivity.class);
    }

    // POI搜索
    public static void toSearchPoiActivity(Context context, String keyword, int type) {
        Intent intent = new Intent(context, SearchPoiActivity.class);
        intent.putExtra("mKeyword", keyword);
        // The POI search adds an int "type" next to the keyword. The same key name is used by the
        // destination search for its own type value.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    // 商品搜索
    public static void toSearchProductActivity(Context context, String keyword) {
        Intent intent = new Intent(context, SearchProductActivity.class);
        intent.putExtra("mKeyword", keyword);
        context.startActivity(intent);
    }

    // 游记搜索
    public static void toSearchTravelsActivity(Context context, String keyword) {
        Intent intent = new Intent(context, SearchTravelsActivity.class);
        intent.putExtra("mKeyword", keyword);
        context.startActivity(intent);
    }


    /* **************** */
    /* *   足迹相关   * */
    /* **************** */
    public static void toMyTraceActivity(Context context) {
        toActivity(context, MyTraceActivity.class);
    }

    public static void toTraceMapActivity(Context context) {
        toActivity(context, TraceMapActivity.class);
    }

    public static void toTraceUploadActivity(Context context, int fromType) {
        Intent intent = new Intent(context, TraceUploadActivity.class);
        // The origin code travels under "from_type", the same key name the line edit helper uses,
        // and is not checked here.
        intent.putExtra("from_type", fromType);
        context.startActivity(intent);
    }


    public static void toResidentActivity(Context context) {
        toActivity(context, ResidentActivity.class);
    }

    /* **************** */
    /* *   好友分享   * */
    /* **************** */
    public static void toFriendShareActivity(Context context, LineInviteInfo inviteInfo) {
        Intent intent = new Intent(context, FriendShareActivity.class);
        // The invite entity is passed under "friend_share_info" and is the only extra for this
        // screen.
        intent.putExtra("friend_share_info", inviteInfo);
        context.startActivity(intent);
    }

    /* **************** */
    /* *   景点访问   * */
    /* **************** */
    public static void toTargetVisitActivity(Context context, LineDetailTarget target) {
        Intent intent = new Intent(context, TargetVisitActivity.class);
        // The target goes under "target_info". This differs from the "line_target_info" key the
        // node helpers use for the same LineDetailTarget type, so the two families of screens are
        // not interchangeable.
        intent.putExtra("target_info", target);
        context.startActivity(intent);
    }

    /* **************** */
    /* *     消息     * */
    /* **************** */
    public static void toFriendMsgActivity(Context context) {
        toActivity(context, FriendMsgActivity.class);
    }

    public static void toTraceMsgActivity(Context context) {
        toActivity(context, TraceMsgActivity.class);
    }

    public static void toLineMsgActivity(Context context) {
        toActivity(context, LineMsgActivity.class);
    }

    /* **************** */
    /* *   商品页     * */
    /* **************** */
    public static void toProductH5Activity(Context context, String url) {
        Intent intent = new Intent(context, ProductH5Activity.class);
        // This product page follows the H5 pattern, with the URL under "h5_url" and no
        // outside-host check.
        intent.putExtra("h5_url", url);
        context.startActivity(intent);
    }

    /* **************** */
    /* *   支付结果   * */
    /* **************** */
    public static void toPayResultActivity(Context context, int payStatus, String orderCode) {
        Intent intent = new Intent(context, PayResultActivity.class);
        // The pay status is a raw int and the order code a string. This helper does no mapping or
        // validation of either before the start.
        intent.putExtra("pay_status", payStatus);
        intent.putExtra("order_code", orderCode);
        context.startActivity(intent);
    }

    /* ************* */
    /* *   测试页  * */
    /* ************* */
    public static void toMyTestActivity(Context context) {
        // Goes through toActivity, so it has the same non-Activity Context limit as every other
        // screen started without extras.
        toActivity(context, MyTestActivity.class);
    }
}
