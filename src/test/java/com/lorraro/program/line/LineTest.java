/*
 * Tests a line end to end, from the Line tab of the main screen. Each test creates accounts,
 * lines, memberships and friendships with api calls, then drives MainActivity and the line screens
 * with Robolectric. It checks both what the views show and what the server holds afterwards.
 * Private helpers reach screens with the taps a user would make, force a layout before reading
 * list rows, and use ok to assert that every setup call succeeded. mMe holds the user logged in by
 * the current test and has to be set before any helper that reads it.
 */
package com.lorraro.program.line;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorraro.program.AppTestBase;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.line.LineInviteInfo;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.data.event.LineDetailChangeTabEvent;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.destination.DestinationTopActivity;
import com.lorraro.program.ui.h5.LineDetailH5Activity;
import com.lorraro.program.ui.line.LineAccountEditActivity;
import com.lorraro.program.ui.line.LineAddMemberActivity;
import com.lorraro.program.ui.line.LineContactsActivity;
import com.lorraro.program.ui.line.LineDeleteMemberActivity;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.line.LineFriendActivity;
import com.lorraro.program.ui.line.LineMemberActivity;
import com.lorraro.program.ui.line.SelectMemberActivity;
import com.lorraro.program.ui.message.ChatActivity;
import com.lorraro.program.ui.message.FriendShareActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A line, from the Line tab of the main screen against the server stand-in. Places
 * come from the destination seed: 北京 20101 with 故宫博物院 300001 and 天坛公园 300002, 东京 10101.
 */
public class LineTest extends AppTestBase {

    /**
     * Path prefix of the line endpoints; it is joined to the endpoint name in each call.
     */
    private static final String LINE = "inner/api/v1/line/";

    /**
     * Set by each test's login. befriend and detailData read it, while helpers that take a token
     * do not.
     */
    private UserInfo mMe;

    @Test
    public void lineTabListsMyLinesAndLeadsToDetailAndNewLine() throws Exception {
        mMe = login("13650000001");
        String mine = newLine(mMe.getToken(), "我的东京", "10101");
        JSONObject owner = account("13650000002");
        String shared = newLine(owner.getString("token"), "朋友的北京", "20101");
        // The app user joins the friend's line, so the tab holds three cards: the shared line at
        // 0, the user's own line at 1 and the add-line card at 2.
        join(owner.getString("token"), shared, mMe.getUserId());

        RecyclerView list = lineTab(3);
        View sharedRow = item(list, 0);
        assertEquals("朋友的北京", text(sharedRow, R.id.TextView_Line_Name));
        assertEquals("北京", text(sharedRow, R.id.TextView_Target));
        // A line the user only joined shows the companion icon and hides its settings area, while
        // the user's own line shows Button_Setting.
        assertEquals(View.VISIBLE, sharedRow.findViewById(R.id.ImageView_Companion).getVisibility());
        assertEquals(View.GONE, sharedRow.findViewById(R.id.RelativeLayout_Setting_View).getVisibility());
        View mineRow = item(list, 1);
        assertEquals("我的东京", text(mineRow, R.id.TextView_Line_Name));
        assertEquals(View.VISIBLE, mineRow.findViewById(R.id.Button_Setting).getVisibility());

        // The add card starts DestinationTopActivity. A line card's root view passes the line's id
        // under line_id.
        item(list, 2).findViewById(R.id.ImageView_Add_Line).performClick();
        assertEquals(DestinationTopActivity.class.getName(), waitForStartedActivity(2000).getComponent().getClassName());
        mineRow.findViewById(R.id.RelativeLayout_Root_View).performClick();
        Intent detail = waitForStartedActivity(2000);
        assertEquals(LineDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(mine, detail.getStringExtra("line_id"));
    }

    @Test
    public void lineTabMenuDeletesALine() throws Exception {
        mMe = login("13650000091");
        String lineId = newLine(mMe.getToken(), "用不上的行程", "20101");
        // Two cards: the single line plus the add card.
        RecyclerView list = lineTab(2);
        item(list, 0).findViewById(R.id.Button_Setting).performClick();
        // Item 2 of the settings menu asks for confirmation before deleting.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertEquals("确认删除此行程吗？", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        confirm();
        // The tab's empty view is two parents above the list. After the delete the tab shows it,
        // the adapter is empty, and the server answers line_detail with code 404.
        View tab = (View) list.getParent().getParent();
        waitUntil("the empty tab", 5000, () -> tab.findViewById(R.id.RelativeLayout_Empty_View).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(404, api(LINE + "line_detail", mMe.getToken(), "lineId", lineId).getIntValue("code"));
    }

    @Test
    public void ownerGetsTheTabbedDetailOthersTheWebPage() throws Exception {
        mMe = login("13650000011");
        String mine = newLine(mMe.getToken(), "我的行程", "10101");
        LineDetailNewActivity detail = openDetail(mine, 1);
        // Three itinerary rows, with the line's name in row 0.
        assertEquals("我的行程", text(item(rows(detail, 3), 0), R.id.TextView_Line_Name));
        detail.findViewById(R.id.BottomTab_Account).performClick();
        // Idling the main looper lets the fragment transaction run before the visibility checks.
        // The same is needed after the event is posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(detail, "account").isVisible());
        assertTrue(fragment(detail, "line").isHidden());
        // Posting LineDetailChangeTabEvent switches the detail back from the account fragment to
        // the line fragment.
        EventBus.getDefault().post(new LineDetailChangeTabEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(detail, "line").isVisible());
        assertTrue(fragment(detail, "account").isHidden());

        JSONObject other = account("13650000012");
        String theirs = newLine(other.getString("token"), "别人的行程", "20101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View[] latest = new View[1];
        // The discover feed's latest-line card carries its line id as a tag under R.string.title.
        // Waiting for it to equal the other user's line makes sure the tapped card is that line.
        waitUntil("the latest lines", 5000, () -> {
            Fragment tab = fragment(main, "discover");
            RecyclerView feed = tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.RecyclerView);
            latest[0] = feed == null ? null : layout(feed).findViewById(R.id.RelativeLayout_Root_View1);
            return latest[0] != null && theirs.equals(latest[0].getTag(R.string.title));
        });
        latest[0].performClick();
        // Someone else's line opens as LineDetailH5Activity, which loads the line's detail page.
        LineDetailH5Activity page = follow(LineDetailH5Activity.class);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.WebView_H5)).getLastLoadedUrl()
                .endsWith("/line/detail?lineId=" + theirs));
    }

    @Test
    public void itineraryShowsByTargetThenByDay() throws Exception {
        mMe = login("13650000021");
        String lineId = newLine(mMe.getToken(), "北京两日", "20101,10101");
        // Two places of the first target are saved as selected nodes in its zone; each poiKey is a
        // place id followed by #1.
        String zoneId = detailData(lineId).getJSONArray("lineGethers").getJSONObject(0).getString("zoneId");
        ok(api(LINE + "save_mfw_poi_node", mMe.getToken(), "lineId", lineId, "zoneId", zoneId,
                "nodeSource", "selected", "poiKeys", "300001#1,300002#1", "gatherTargetPoiId", "20101"));

        // Six rows: the first target's name at 1, its two nodes at 2 and 3 (the second with a
        // distance), the second target with its add-node link at 4, and Button_Day_Setting at 5.
        RecyclerView list = rows(openDetail(lineId, 1), 6);
        assertEquals("北京", text(item(list, 1), R.id.TextView_Name));
        assertEquals("故宫博物院", text(item(list, 2), R.id.TextView_Node_Name));
        assertEquals("天坛公园", text(item(list, 3), R.id.TextView_Node_Name));
        assertTrue(text(item(list, 3), R.id.TextView_Distance).startsWith("距离"));
        assertEquals("东京", text(item(list, 4), R.id.TextView_Name));
        assertEquals(View.VISIBLE, item(list, 4).findViewById(R.id.TextView_Node_Add).getVisibility());
        assertEquals(View.VISIBLE, item(list, 5).findViewById(R.id.Button_Day_Setting).getVisibility());

        JSONArray nodes = detailData(lineId).getJSONArray("lineGethers").getJSONObject(0).getJSONArray("list");
        // sortJson is an array of days, each listing nodeIds. With one node per day, the first
        // node becomes DAY 1 and the second DAY 2.
        ok(api(LINE + "convent_to_day", mMe.getToken(), "lineId", lineId, "sortJson",
                "[{\"nodeIds\":[\"" + nodes.getJSONObject(0).getString("nodeId") + "\"]},{\"nodeIds\":[\""
                        + nodes.getJSONObject(1).getString("nodeId") + "\"]}]"));
        RecyclerView days = rows(openDetail(lineId, 1), 6);
        assertEquals("DAY 1", text(item(days, 1), R.id.TextView_Day_Name));
        assertEquals("北京", text(item(days, 1), R.id.TextView_Day_Desc));
        assertEquals("故宫博物院", text(item(days, 2), R.id.TextView_Node_Name));
        assertEquals("DAY 2", text(item(days, 3), R.id.TextView_Day_Name));
        assertEquals("天坛公园", text(item(days, 4), R.id.TextView_Node_Name));

        // Adding a day grows the list from 6 to 7 rows with DAY 3 at position 5, and lineGethers
        // on the server grows to 3 entries.
        item(days, 5).findViewById(R.id.LinearLayout_Add_Day).performClick();
        waitUntil("the third day", 5000, () -> layout(days).getAdapter().getItemCount() == 7
                && "DAY 3".equals(text(item(days, 5), R.id.TextView_Day_Name)));
        assertEquals(3, detailData(lineId).getJSONArray("lineGethers").size());
    }

    @Test
    public void shareSheetSharesToFriendsAndDownloadsThePdf() throws Exception {
        mMe = login("13650000031");
        String lineId = newLine(mMe.getToken(), "分享的行程", "20101");
        LineDetailNewActivity detail = openDetail(lineId, 1);
        // Waiting for the itinerary rows makes sure the detail has loaded before its share button
        // is used.
        rows(detail, 3);

        Dialog sheet = shareSheet(detail);
        // For the owner the sheet shows TextView_Delete and hides TextView_Exit; the member test
        // checks the opposite.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.TextView_Delete).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.TextView_Exit).getVisibility());
        // TextView_Wx needs a client that is not installed, so it only shows a toast.
        sheet.findViewById(R.id.TextView_Wx).performClick();
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());

        // no Weibo app: the post goes to the system chooser
        shareSheet(detail).findViewById(R.id.TextView_WB).performClick();
        Intent chooser = waitForStartedActivity(2000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text starts with the title in corner brackets
        // and contains the line's detail path.
        String post = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(post, post.startsWith("『分享的行程』") && post.contains("/line/detail?lineId=" + lineId));

        // QQ is not installed: the app only logs the error and stays on the line
        int toasts = ShadowToast.shownToastCount();
        shareSheet(detail).findViewById(R.id.TextView_QQ).performClick();
        shareSheet(detail).findViewById(R.id.TextView_QQ_Zone).performClick();
        assertEquals(2, ShadowLog.getLogsForTag("LineDetailFragment").stream()
                .filter(l -> l.msg.startsWith("onError--code:-1")).count());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        shareSheet(detail).findViewById(R.id.TextView_Friend).performClick();
        Intent friend = waitForStartedActivity(2000);
        assertEquals(FriendShareActivity.class.getName(), friend.getComponent().getClassName());
        // The invite carries the line id, a title made of the user's nickname and a fixed phrase,
        // the line title as desc, and share type "1".
        LineInviteInfo invite = friend.getParcelableExtra("friend_share_info");
        assertEquals(lineId, invite.getLineId());
        assertEquals(mMe.getNickname() + "分享了行程", invite.getTitle());
        assertEquals("分享的行程", invite.getDesc());
        assertEquals("1", invite.getShareType());

        shareSheet(detail).findViewById(R.id.TextView_PDF).performClick();
        Intent browser = waitForStartedActivity(2000);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String url = browser.getDataString();
        // The PDF is opened in a view intent on the server's download_pdf URL. Fetching it and
        // reading the first four bytes as ISO-8859-1, which maps every byte to one char, gives the
        // PDF signature.
        assertTrue(url, url.startsWith(sServer.apiBase() + "open/api/v1/common/download_pdf?lineId=" + lineId));
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("%PDF", new String(in.readNBytes(4), "ISO-8859-1"));
        }
    }

    @Test
    public void groupButtonAddsMembersUntilThereIsAGroup() throws Exception {
        mMe = login("13650000041");
        String lineId = newLine(mMe.getToken(), "组队行程", "20101");
        LineDetailNewActivity detail = openDetail(lineId, 1);
        rows(detail, 3);
        // A line without companions sends the group button to the add-member screen. After a
        // friend joins and the detail is opened again, the same button starts the chat whose
        // target is line_ followed by the id, titled with the line's title.
        click(detail.findViewById(R.id.ImageView_Group));
        Intent add = waitForStartedActivity(2000);
        assertEquals(LineAddMemberActivity.class.getName(), add.getComponent().getClassName());

        JSONObject friend = account("13650000042");
        join(mMe.getToken(), lineId, friend.getIntValue("userId"));
        detail = openDetail(lineId, 1);
        rows(detail, 3);
        click(detail.findViewById(R.id.ImageView_Group));
        Intent chat = waitForStartedActivity(2000);
        assertEquals("line_" + lineId, chat.getData().getQueryParameter("targetId"));
        assertEquals("组队行程", chat.getData().getQueryParameter("title"));
    }

    @Test
    public void buttonsOfALineThatFailedToLoadDoNothing() throws Exception {
        mMe = login("13650000101");
        String lineId = newLine(mMe.getToken(), "删掉的行程", "20101");
        RecyclerView list = lineTab(2);
        // the line is deleted on another device after the tab listed it
        ok(api(LINE + "delete_by_id", mMe.getToken(), "lineId", lineId));
        item(list, 0).findViewById(R.id.RelativeLayout_Root_View).performClick();
        LineDetailNewActivity detail = follow(LineDetailNewActivity.class);
        waitUntil("the failed load", 5000, () -> "行程不存在".equals(ShadowToast.getTextOfLatestToast()));
        click(detail.findViewById(R.id.ImageButton_Share));
        click(detail.findViewById(R.id.ImageView_Map));
        click(detail.findViewById(R.id.ImageView_Group));
        // Once the load has failed, none of the share, map and group buttons starts an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void memberLeavesTheLine() throws Exception {
        mMe = login("13650000051");
        JSONObject owner = account("13650000052");
        String lineId = newLine(owner.getString("token"), "带我去玩", "20101");
        join(owner.getString("token"), lineId, mMe.getUserId());

        LineDetailNewActivity detail = openDetail(lineId, 1);
        rows(detail, 3);
        Dialog sheet = shareSheet(detail);
        // A member's sheet hides delete and setting and offers exit. Confirming the exit finishes
        // the detail and leaves only the owner as a member on the server.
        assertEquals(View.GONE, sheet.findViewById(R.id.TextView_Delete).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.TextView_Setting).getVisibility());
        sheet.findViewById(R.id.TextView_Exit).performClick();
        confirm();
        waitUntil("the detail to close", 5000, detail::isFinishing);
        assertEquals(1, members(owner.getString("token"), lineId).size());
    }

    @Test
    public void ownerDeletesALineAloneButNotWithCompanions() throws Exception {
        mMe = login("13650000061");
        String lineId = newLine(mMe.getToken(), "要删除的行程", "20101");
        JSONObject friend = account("13650000062");
        join(mMe.getToken(), lineId, friend.getIntValue("userId"));

        LineDetailNewActivity detail = openDetail(lineId, 1);
        rows(detail, 3);
        shareSheet(detail).findViewById(R.id.TextView_Delete).performClick();
        // While a companion remains, delete is refused with a toast. Only after the friend quits
        // does it ask for confirmation, and after that the server returns 404 for the line.
        assertEquals("该行程还有2位成员，不能删除", ShadowToast.getTextOfLatestToast());

        ok(api(LINE + "quit_from_line_by_self", friend.getString("token"), "lineId", lineId));
        detail = openDetail(lineId, 1);
        rows(detail, 3);
        shareSheet(detail).findViewById(R.id.TextView_Delete).performClick();
        assertEquals("确认删除此行程吗？", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        confirm();
        LineDetailNewActivity closing = detail;
        waitUntil("the detail to close", 5000, closing::isFinishing);
        assertEquals(404, api(LINE + "line_detail", mMe.getToken(), "lineId", lineId).getIntValue("code"));
    }

    @Test
    public void membersAreAddedFromFriendsAndContacts() throws Exception {
        JSONObject friend = account("13650000072");
        JSONObject contact = account("13650000073");
        mMe = login("13650000071");
        befriend(friend);
        String lineId = newLine(mMe.getToken(), "一起走", "20101");

        // One contact's number has the same digits as a registered account, written with spaces.
        // The other's number is unknown and has a country prefix.
        givenContacts(new String[]{"老同学", "136 5000 0073"}, new String[]{"陌生人", "+86 13650009999"});
        Intent addIntent = addMemberIntent(lineId);
        click(addMemberScreen(addIntent).findViewById(R.id.RelativeLayout_Contacts));
        LineContactsActivity contacts = follow(LineContactsActivity.class);
        RecyclerView matched = contacts.findViewById(R.id.RecyclerView);
        // Four rows: the registered contact, shown by its account nickname, is at 1 and the
        // unknown contact, shown by name, is at 3.
        waitUntil("the matched contacts", 5000, () -> matched.getAdapter().getItemCount() == 4);
        assertEquals(contact.getString("nickname"), text(item(matched, 1), R.id.TextView_Nickname));
        assertEquals("陌生人", text(item(matched, 3), R.id.TextView_Name));
        // Adding asks for confirmation, after which the row's button changes. Complete then starts
        // the line's chat, finishes the contacts screen and leaves two members on the server.
        item(matched, 1).findViewById(R.id.Button_Add).performClick();
        confirm();
        assertEquals("已加入", text(item(matched, 1), R.id.Button_Add));
        click(contacts.findViewById(R.id.TextView_Complete));
        Intent chat = waitForStartedActivity(5000);
        assertEquals("line_" + lineId, chat.getData().getQueryParameter("targetId"));
        assertTrue(contacts.isFinishing());
        assertEquals(2, members(mMe.getToken(), lineId).size());

        // the line has a group now: the add screen is opened again, as the group chat does
        click(addMemberScreen(addIntent).findViewById(R.id.RelativeLayout_My_Friend));
        LineFriendActivity friends = follow(LineFriendActivity.class);
        RecyclerView list = friends.findViewById(R.id.RecyclerView);
        waitUntil("my friends", 5000, () -> list.getAdapter().getItemCount() == 1);
        item(list, 0).findViewById(R.id.RelativeLayout_Root_View).performClick();
        // Picking the one friend puts the count of 1 into the Complete label. Completing adds the
        // third member.
        assertEquals("(1) 完成", text(friends.getWindow().getDecorView(), R.id.TextView_Complete));
        click(friends.findViewById(R.id.TextView_Complete));
        waitForStartedActivity(5000);
        assertTrue(friends.isFinishing());
        assertEquals(3, members(mMe.getToken(), lineId).size());
    }

    @Test
    public void ownerRemovesAMemberAndMembersAreSelected() throws Exception {
        JSONObject friend = account("13650000082");
        mMe = login("13650000081");
        String lineId = newLine(mMe.getToken(), "人多的行程", "20101");
        join(mMe.getToken(), lineId, friend.getIntValue("userId"));

        // the member screen is opened from the group chat's menu
        LineDetailNewActivity detail = openDetail(lineId, 1);
        rows(detail, 3);
        click(detail.findViewById(R.id.ImageView_Group));
        // The chat screen is built from the intent the group button started. Its more button shows
        // only once the group's line is known, and the member list entry is inside the popup it
        // opens.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, waitForStartedActivity(2000)).setup().get();
        waitUntil("the group's line", 5000, () -> chat.findViewById(R.id.ImageButton_More_Op).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.ImageButton_More_Op).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.TextView_Line_Member_List).performClick();
        LineMemberActivity memberScreen = follow(LineMemberActivity.class);
        GridView grid = memberScreen.findViewById(R.id.GridView_Member);
        // With the owner and one friend the grid has four items. Tapping position 3 opens the
        // delete screen, in which row 0 hides its checkbox and row 1 is selected.
        waitUntil("the members", 5000, () -> grid.getAdapter().getCount() == 4);
        assertEquals("2个同伴", text(memberScreen.getWindow().getDecorView(), R.id.TextView_Member_Count));
        assertEquals(View.GONE, memberScreen.findViewById(R.id.Button_Quit_Line).getVisibility());
        grid.performItemClick(null, 3, 0);
        LineDeleteMemberActivity delete = follow(LineDeleteMemberActivity.class);
        RecyclerView list = delete.findViewById(R.id.RecyclerView);
        layout(list);
        assertEquals(View.GONE, item(list, 0).findViewById(R.id.CheckBox_Select).getVisibility());
        item(list, 1).findViewById(R.id.RelativeLayout_Root_View).performClick();
        assertEquals("(1) 删除", text(delete.getWindow().getDecorView(), R.id.TextView_Delete));
        click(delete.findViewById(R.id.TextView_Delete));
        // The delete finishes both the delete screen and the member screen, and the server keeps
        // one member.
        waitUntil("the member to be removed", 5000, delete::isFinishing);
        assertTrue(memberScreen.isFinishing());
        assertEquals(1, members(mMe.getToken(), lineId).size());

        // The friend joins again so the new bill has a companion to choose.
        join(mMe.getToken(), lineId, friend.getIntValue("userId"));
        // companions of a new bill: Account tab → add → the add slot of the bill's members
        click(detail.findViewById(R.id.BottomTab_Account));
        click(fragment(detail, "account").getView().findViewById(R.id.TextView_Add));
        LineAccountEditActivity bill = follow(LineAccountEditActivity.class);
        RecyclerView companions = bill.findViewById(R.id.RecyclerView);
        item(companions, 0).findViewById(R.id.SimpleDraweeView_Avatar).performClick();
        SelectMemberActivity select = follow(SelectMemberActivity.class);
        RecyclerView choices = select.findViewById(R.id.RecyclerView);
        waitUntil("the members to choose", 5000, () -> choices.getAdapter().getItemCount() == 2);
        click(select.findViewById(R.id.TextView_Ok));
        // Confirming with nothing selected only shows a toast. After row 1 is picked, the result
        // is RESULT_OK with one LineMemberInfo carrying the friend's id.
        assertEquals("请选择同伴", ShadowToast.getTextOfLatestToast());
        item(choices, 1).findViewById(R.id.RelativeLayout_Root_View).performClick();
        click(select.findViewById(R.id.TextView_Ok));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        ArrayList<LineMemberInfo> chosen = shadowOf(select).getResultIntent()
                .getParcelableArrayListExtra(SelectMemberActivity.EXTRA_KEY_SELECT_MEMBER);
        assertEquals(1, chosen.size());
        assertEquals(friend.getIntValue("userId"), chosen.get(0).getUserId());
        // The bill screen gets the result handed to it by hand, and its companion list grows to 2.
        shadowOf(bill).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals(2, companions.getAdapter().getItemCount());
    }

    // ---- the way there ----

    /** Opens the Line tab of the main screen and waits until it lists count cards. */
    private RecyclerView lineTab(int count) {
        // Each call builds a new MainActivity, so the tab loads again from the server. The count
        // includes the trailing add card.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.BottomTab_Line_Main).performClick();
        RecyclerView[] found = new RecyclerView[1];
        waitUntil("the line tab", 5000, () -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("line");
            found[0] = tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.RecyclerView);
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() == count;
        });
        return found[0];
    }

    /** From the Line tab (holding count cards), taps the line and brings its detail up. */
    private LineDetailNewActivity openDetail(String lineId, int count) {
        // The tab holds count line cards plus the add card, so it waits for count + 1. Only the
        // first count positions are searched for a root view tagged with the line id.
        RecyclerView list = lineTab(count + 1);
        for (int i = 0; i < count; i++) {
            View root = item(list, i).findViewById(R.id.RelativeLayout_Root_View);
            if (lineId.equals(root.getTag())) {
                root.performClick();
                return follow(LineDetailNewActivity.class);
            }
        }
        throw new AssertionError("no card of line " + lineId);
    }

    /** The itinerary list of the detail, once it holds count rows, laid out. */
    private static RecyclerView rows(LineDetailNewActivity detail, int count) {
        // Waits up to 5000 ms for the line fragment's list to reach exactly count rows, then lays
        // it out so that item can find the rows.
        RecyclerView list = fragment(detail, "line").getView().findViewById(R.id.RecyclerView);
        waitUntil(count + " itinerary rows", 5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return layout(list);
    }

    private static Fragment fragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static Dialog shareSheet(LineDetailNewActivity detail) throws InterruptedException {
        click(detail.findViewById(R.id.ImageButton_Share));
        // The tap posts the sheet; idling the looper shows it, so getLatestDialog returns this
        // sheet and not an older dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The intent of the add-member screen, from the group button of a line without a group. */
    private Intent addMemberIntent(String lineId) throws InterruptedException {
        LineDetailNewActivity detail = openDetail(lineId, 1);
        rows(detail, 3);
        click(detail.findViewById(R.id.ImageView_Group));
        Intent add = waitForStartedActivity(2000);
        assertEquals(LineAddMemberActivity.class.getName(), add.getComponent().getClassName());
        return add;
    }

    /** Brings the add-member screen up and waits for the line's members it passes on. */
    private static LineAddMemberActivity addMemberScreen(Intent intent) {
        LineAddMemberActivity add = Robolectric.buildActivity(LineAddMemberActivity.class, intent).setup().get();
        // The screen counts as ready once its private mMemberList field, read by reflection, is no
        // longer null.
        waitUntil("the members", 5000, () -> field(add, "mMemberList") != null);
        return add;
    }

    private static Object field(Object target, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses, so
            // the field must be declared there. Any reflective failure becomes an AssertionError.
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the positive button of the dialog on top. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog on top may be a platform or a support AlertDialog; both get their positive
        // button tapped, and the looper is idled so that the click's work runs.
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- views ----

    /** Lays the list out (a frame the paused looper does not draw by itself). */
    private static RecyclerView layout(RecyclerView list) {
        // An exact 8000 by 8000 pixel measure gives the list room to bind many rows in one pass.
        // The list is returned so that calls can be chained.
        list.measure(View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 8000, 8000);
        return list;
    }

    private static View item(RecyclerView list, int position) {
        // The holder is null for a position the layout did not bind, so the position must fall in
        // the laid-out area.
        return layout(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // A missing view gives "" and not null, so assertions on absent views compare against an
        // empty string.
        return view == null ? "" : view.getText().toString();
    }

    // ---- server state ----

    /** Logs an account in on the server only (not in the app): its token, userId, nickname. */
    private static JSONObject account(String account) throws Exception {
        // Requests a code, then logs in with the code that lastCode reads back; the app's own
        // session is not touched.
        api("open/api/v1/account/send_verify_code", null, "account", account);
        return api("open/api/v1/account/login", null, "account", account, "verifyCode", lastCode(account))
                .getJSONObject("data");
    }

    private static String newLine(String token, String title, String targets) throws Exception {
        // An empty lineId creates a new line. targets is a comma-separated list of place ids, such
        // as 20101,10101 for two targets.
        JSONObject resp = api(LINE + "save_with_base_info", token, "lineId", "", "title", title,
                "coverImageUrl", "", "gatherTargetPoiIds", targets, "allowCopy", "1", "viewRight", "public");
        ok(resp);
        return resp.getJSONObject("data").getString("lineId");
    }

    private static void join(String token, String lineId, int userId) throws Exception {
        // One user id, sent as a string under friendUserIds; the token's account adds that user to
        // the line.
        ok(api(LINE + "join_line_by_friend", token, "lineId", lineId, "friendUserIds", String.valueOf(userId)));
    }

    private void befriend(JSONObject friend) throws Exception {
        // The friend applies to mMe and mMe accepts with the friend's userId as friendId, so mMe
        // must already be logged in.
        ok(api("inner/api/v1/friend/apply", friend.getString("token"), "friendUserId", String.valueOf(mMe.getUserId()), "message", "hi"));
        ok(api("inner/api/v1/friend/accept", mMe.getToken(), "friendId", friend.getString("userId")));
    }

    private JSONObject detailData(String lineId) throws Exception {
        JSONObject resp = api(LINE + "line_detail", mMe.getToken(), "lineId", lineId);
        ok(resp);
        return resp.getJSONObject("data");
    }

    private static List<Object> members(String token, String lineId) throws Exception {
        JSONObject resp = api(LINE + "get_line_all_member", token, "lineId", lineId);
        ok(resp);
        // fastjson's JSONArray implements List<Object>, so the array is returned as it is.
        return resp.getJSONArray("data");
    }

    private static void ok(JSONObject resp) {
        // Code 0 means success; the server's message becomes the failure text.
        assertEquals(resp.getString("message"), 0, resp.getIntValue("code"));
    }
}
