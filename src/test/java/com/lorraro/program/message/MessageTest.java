/*
 * Logs a user in, builds MainActivity and drives the Messages tab, friend list, line detail, chat
 * screens and web-page bridges. Data is seeded through the api helper and MessageModule. main()
 * sets mMe, which befriend, the line setup calls and the message seeding read, so each test calls
 * main before them. Other accounts come from user(), which leaves mMe alone. The helpers find
 * views by walking the view tree depth-first, and layout forces a fixed measure and layout on a
 * RecyclerView so it has child views to inspect.
 */
package com.lorraro.program.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorraro.program.AppTestBase;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.h5.PersonalH5Activity;
import com.lorraro.program.ui.h5.RecommendAddActivity;
import com.lorraro.program.ui.h5.TravelsDetailH5Activity;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.message.ChatActivity;
import com.lorraro.program.ui.message.FriendMsgActivity;
import com.lorraro.program.ui.message.FriendShareActivity;
import com.lorraro.program.ui.message.LineMsgActivity;
import com.lorraro.program.ui.message.TraceMsgActivity;
import com.lorraro.program.ui.personal.FriendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.MessageModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages and chat from the Messages tab of the main screen, against the server
 * stand-in; chats go through the in-memory IM stand-in.
 */
public class MessageTest extends AppTestBase {

    /**
     * The logged-in user, set by main(); every helper that reads it needs main to have run first.
     */
    private UserInfo mMe;

    @Test
    public void tabSwitchesBetweenChatsAndActivity() throws Exception {
        View tab = messagesTab(main("13800003001"));
        ViewPager pager = tab.findViewById(R.id.ViewPager);
        // The pager opens on the chats page, index 0.
        assertEquals(0, pager.getCurrentItem());

        tab.findViewById(R.id.RadioButton_Msg).performClick();
        // Page 1 must both be current and have loaded its empty-state text before the reverse
        // direction is checked.
        waitUntil("the activity page", 5000, () -> pager.getCurrentItem() == 1
                && "暂无动态".equals(text(tab, R.id.TextView_Friend_Content)));
        // Moving the pager back by hand must re-check the chat radio button, so the radio group
        // and the pager are tested in both directions.
        pager.setCurrentItem(0);
        // Drains the main looper so work posted by the page change runs before the checked id is
        // read.
        idle();
        assertEquals(R.id.RadioButton_Chat, ((RadioGroup) tab.findViewById(R.id.RadioGroup_Msg)).getCheckedRadioButtonId());
    }

    @Test
    public void sentTextShowsInTheConversationList() throws Exception {
        JSONObject friend = user("13800003012");
        MainActivity main = main("13800003011");
        befriend(friend);
        ListView list = find(messagesTab(main), ListView.class);
        // No conversation exists before the first message is sent.
        assertEquals(0, list.getAdapter().getCount());

        ChatActivity chat = chatWithFriend(main);
        assertEquals(friend.getString("nickname"), text(chat.getWindow().getDecorView(), R.id.TextView_Title));
        send(chat, "明天见");
        // send has already waited for the row count to grow by one, so row 0 is the message just
        // sent.
        assertTrue(texts(row(chat, 0)).contains("明天见"));

        // The conversation list updates asynchronously; its single row must show the friend's
        // nickname and the last text.
        waitUntil("the conversation", 2000, () -> list.getAdapter().getCount() == 1);
        String row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains(friend.getString("nickname")) && row.contains("明天见"));
        list.performItemClick(null, 0, 0);
        // Tapping the conversation must start a chat whose data URI equals the one opened from the
        // friend list, that is, the same conversation.
        assertEquals(chat.getIntent().getData(), waitForStartedActivity(2000).getData());
    }

    @Test
    public void groupChatSendsTextAndRecommendation() throws Exception {
        JSONObject friend = user("13800003022");
        // A last known GPS fix of lat 30.25, lng 120.15 is set before MainActivity is built; the
        // 周边 check at the end expects the URL to end with exactly these values.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.15);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = main("13800003021");
        befriend(friend);
        // Creates a public, copyable line and joins the friend to it, so the line has a member
        // besides me and its group icon opens a chat.
        String lineId = api("inner/api/v1/line/save_with_base_info", mMe.getToken(), "title", "杭州三日",
                "gatherTargetPoiIds", "20501", "allowCopy", "1", "viewRight", "public")
                .getJSONObject("data").getString("lineId");
        api("inner/api/v1/line/join_line_by_friend", mMe.getToken(), "lineId", lineId,
                "friendUserIds", friend.getString("userId"));

        LineDetailNewActivity detail = lineDetail(main, R.id.ImageView_Group);
        detail.findViewById(R.id.ImageView_Group).performClick();
        ChatActivity chat = chat(waitForStartedActivity(2000));
        // The more button turns visible only once the chat has loaded its group's line, so the
        // title is read after that.
        waitUntil("the group's line", 5000, () -> chat.findViewById(R.id.ImageButton_More_Op).getVisibility() == View.VISIBLE);
        assertEquals("杭州三日", text(chat.getWindow().getDecorView(), R.id.TextView_Title));
        send(chat, "大家好");

        // "+" then the line plugin opens the recommendation page for this group
        button(chat, "+").performClick();
        textView(chat, chat.getString(R.string.line_together)).performClick();
        idle();
        Intent add = waitForStartedActivity(2000);
        assertEquals(RecommendAddActivity.class.getName(), add.getComponent().getClassName());
        // The recommendation page is built from the started intent, and its JavaScript interface
        // "Android" is called by reflection as a web page would, with a JSON holding lineId, pois
        // and description.
        RecommendAddActivity page = Robolectric.buildActivity(RecommendAddActivity.class, add).setup().get();
        Object bridge = shadowOf((WebView) page.findViewById(R.id.WebView_H5)).getJavascriptInterface("Android");
        bridge.getClass().getMethod("rcmdDetail", String.class).invoke(bridge,
                "{\"lineId\":\"" + lineId + "\",\"pois\":\"西湖 灵隐寺\",\"description\":\"值得一去\"}");
        // The recommendation becomes the second row, after the text sent above.
        waitUntil("the recommendation", 2000, () -> chatRows(chat) == 2);
        String row = texts(row(chat, 1));
        assertTrue(row, row.contains("我推荐了地点") && row.contains("西湖 灵隐寺") && row.contains("值得一去"));

        // "+" then 周边 opens the nearby page at the position Main stored
        button(chat, "+").performClick();
        textView(chat, "周边").performClick();
        idle();
        assertTrue(waitForStartedActivity(2000).getStringExtra("h5_url").endsWith("geonearby?lat=30.25&lng=120.15"));
    }

    @Test
    public void activityListsShowMessagesAndClearTheirBadges() throws Exception {
        JSONObject friend = user("13800003032");
        MainActivity main = main("13800003031");
        befriend(friend);
        // The footprint seeds the trace list, the line_copy message the line list, and befriend's
        // "hi" application the friend list, so each of the three badges reads 1.
        api("inner/api/v1/footprint/add_footprint", friend.getString("token"), "targetPoiId", "20101",
                "tripTime", "2024-05-01 00:00:00");
        Map<String, Object> info = new HashMap<>();
        info.put("title", "东京五日");
        info.put("lineId", "7");
        // Arguments are the server, the recipient (me), the type, the sender's user id, the text
        // and the info map.
        MessageModule.add(sServer, mMe.getUserId(), "line_copy", friend.getLongValue("userId"),
                friend.getString("nickname") + " 复制了你的行程", info);

        View tab = messagesTab(main);
        tab.findViewById(R.id.RadioButton_Msg).performClick();
        waitUntil("the badges", 5000, () -> "1".equals(text(tab, R.id.TextView_Line_Count))
                && "1".equals(text(tab, R.id.TextView_Trace_Count)) && "1".equals(text(tab, R.id.TextView_Friend_Count)));

        // Each open taps a row, checks its single list row and waits for that row's badge to
        // disappear.
        open(tab, R.id.RelativeLayout_Line_Msg, LineMsgActivity.class, R.id.TextView_Line_Count, "复制了你的行程");
        open(tab, R.id.RelativeLayout_Trace_Msg, TraceMsgActivity.class, R.id.TextView_Trace_Count, "添加了北京");
        open(tab, R.id.RelativeLayout_Friend_Msg, FriendMsgActivity.class, R.id.TextView_Friend_Count, "hi");
        JSONObject centre = api("inner/api/v1/push/get_message_center", mMe.getToken());
        // The first three entries of the server's message centre must all report zero unread
        // afterwards.
        for (int i = 0; i < 3; i++) {
            assertEquals(0, centre.getJSONArray("data").getJSONObject(i).getIntValue("unreadCount"));
        }

        // the origin block of a travels comment opens the travels
        MessageModule.add(sServer, mMe.getUserId(), "travels_comment", friend.getLongValue("userId"),
                friend.getString("nickname") + " 评论了你的游记", Map.of("comment", Map.of("content", "拍得真好"),
                        "travels", Map.of("id", 9, "lineId", "8", "title", "京都游记")));
        click(tab.findViewById(R.id.RelativeLayout_Line_Msg));
        RecyclerView rows = follow(LineMsgActivity.class).findViewById(R.id.RecyclerView);
        // The line list now holds the earlier line_copy message and the new comment; the test
        // takes row 0 to be the comment.
        waitUntil("the comment", 5000, () -> layout(rows).getChildCount() == 2);
        click(rows.getChildAt(0).findViewById(R.id.RelativeLayout_Origin_View));
        assertEquals(TravelsDetailH5Activity.class.getName(), waitForStartedActivity(2000).getComponent().getClassName());
    }

    @Test
    public void lineSharedWithFriendArrivesAsChatCard() throws Exception {
        JSONObject friend = user("13800003042");
        MainActivity main = main("13800003041");
        befriend(friend);
        String lineId = api("inner/api/v1/line/save_with_base_info", mMe.getToken(), "title", "北京周末",
                "gatherTargetPoiIds", "20101", "allowCopy", "1", "viewRight", "public")
                .getJSONObject("data").getString("lineId");
        LineDetailNewActivity detail = lineDetail(main, R.id.ImageButton_Share);
        ListView list = find(messagesTab(main), ListView.class);
        detail.findViewById(R.id.ImageButton_Share).performClick();
        // Drains the looper so the share dialog is shown before it is fetched as the latest
        // dialog.
        idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Friend).performClick();
        Intent intent = waitForStartedActivity(2000);
        assertEquals(FriendShareActivity.class.getName(), intent.getComponent().getClassName());
        FriendShareActivity share = Robolectric.buildActivity(FriendShareActivity.class, intent).setup().get();
        RecyclerView friends = share.findViewById(R.id.RecyclerView);
        // layout forces the friend rows to exist; exactly one friend is expected.
        waitUntil("the friends", 5000, () -> layout(friends).getChildCount() == 1);
        View row = friends.getChildAt(0).findViewById(R.id.RelativeLayout_Root_View);
        // Each tap toggles the friend's selection: two taps leave nothing selected and the button
        // reads 发送, a third selects the friend and the label becomes "(1) 发送".
        row.performClick();
        row.performClick();
        assertEquals("发送", text(share.getWindow().getDecorView(), R.id.TextView_Send));
        row.performClick();
        assertEquals("(1) 发送", text(share.getWindow().getDecorView(), R.id.TextView_Send));

        click(share.findViewById(R.id.TextView_Send));
        idle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // A successful send both toasts and closes the share screen.
        assertTrue(share.isFinishing());

        waitUntil("the conversation", 2000, () -> list.getAdapter().getCount() == 1);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("分享了行程"));
        list.performItemClick(null, 0, 0);
        ChatActivity chat = chat(waitForStartedActivity(2000));
        // The shared card is the only message in the new conversation.
        assertEquals(1, chatRows(chat));
        View card = row(chat, 0).findViewById(R.id.RelativeLayout_Root_View);
        assertTrue(texts(card).contains("北京周末"));
        card.performClick();
        idle();
        Intent opened = waitForStartedActivity(2000);
        assertEquals(LineDetailNewActivity.class.getName(), opened.getComponent().getClassName());
        // The card opens the line's detail with the shared line's id in the line_id extra.
        assertEquals(lineId, opened.getStringExtra("line_id"));
    }

    @Test
    public void contactOnAWebPageOpensPrivateChat() throws Exception {
        JSONObject expert = user("13800003052");
        MainActivity main = main("13800003051");
        main.findViewById(R.id.TextView_My_Home).performClick();
        // The home tab is expected to start PersonalH5Activity, whose web view carries the
        // "Android" interface.
        PersonalH5Activity page = follow(PersonalH5Activity.class);
        Object bridge = shadowOf((WebView) page.findViewById(R.id.WebView_H5)).getJavascriptInterface("Android");
        // contactClick takes a JSON of globalKey, nickname and an empty avatar, and is expected to
        // start a private chat with that user.
        bridge.getClass().getMethod("contactClick", String.class).invoke(bridge, "{\"globalKey\":\""
                + expert.getString("globalKey") + "\",\"nickname\":\"" + expert.getString("nickname") + "\",\"avatar\":\"\"}");

        ChatActivity chat = chat(waitForStartedActivity(2000));
        assertEquals(expert.getString("nickname"), text(chat.getWindow().getDecorView(), R.id.TextView_Title));
        send(chat, "请问怎么预订？");
        assertEquals(1, chatRows(chat));
        // In a private chat the more button opens the other user's home page, identified by userId
        // at the end of h5_url.
        chat.findViewById(R.id.ImageButton_More_Op).performClick();
        Intent home = waitForStartedActivity(2000);
        assertEquals(PersonalH5Activity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getStringExtra("h5_url").endsWith("/user/home/" + expert.getString("userId")));
    }

    // ---- helpers ----

    private MainActivity main(String account) throws Exception {
        // Sets mMe before MainActivity is built, so the screen starts logged in as this account.
        mMe = login(account);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static JSONObject user(String account) throws Exception {
        api("open/api/v1/account/send_verify_code", null, "account", account);
        // Requests a code and logs in with lastCode(account), returning the login data; the tests
        // read token, userId, nickname and globalKey from it.
        return api("open/api/v1/account/login", null, "account", account, "verifyCode", lastCode(account))
                .getJSONObject("data");
    }

    /** The friend applies ("hi"), I accept. */
    private void befriend(JSONObject friend) throws Exception {
        api("inner/api/v1/friend/apply", friend.getString("token"), "friendUserId", String.valueOf(mMe.getUserId()),
                "message", "hi");
        api("inner/api/v1/friend/accept", mMe.getToken(), "friendId", friend.getString("userId"));
    }

    private static View messagesTab(MainActivity main) {
        main.findViewById(R.id.BottomTab_Message).performClick();
        // A one-element array lets the lambda hand the found fragment out of waitUntil.
        Fragment[] tab = new Fragment[1];
        waitUntil("the messages tab", 5000, () -> {
            tab[0] = main.getSupportFragmentManager().findFragmentByTag("message");
            // The tab counts as ready only once its view exists and contains a ListView, the
            // conversation list.
            return tab[0] != null && tab[0].getView() != null && find(tab[0].getView(), ListView.class) != null;
        });
        return tab[0].getView();
    }

    /** Line tab, then my only line; waits until its detail shows the button. */
    private static LineDetailNewActivity lineDetail(MainActivity main, int buttonId) {
        main.findViewById(R.id.BottomTab_Line_Main).performClick();
        RecyclerView[] lines = new RecyclerView[1];
        waitUntil("my line", 5000, () -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("line");
            lines[0] = tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.RecyclerView);
            // Waits until the line list has an adapter and, after a forced layout, a row view; the
            // first such row is tapped, which is the only line these tests create.
            return lines[0] != null && lines[0].getAdapter() != null
                    && layout(lines[0]).findViewById(R.id.RelativeLayout_Root_View) != null;
        });
        lines[0].findViewById(R.id.RelativeLayout_Root_View).performClick();
        LineDetailNewActivity detail = follow(LineDetailNewActivity.class);
        // The button must be shown, not just present, and the detail's list must have an adapter,
        // before the test continues.
        waitUntil("the line", 5000, () -> detail.findViewById(buttonId) != null && detail.findViewById(buttonId).isShown()
                && ((RecyclerView) detail.findViewById(R.id.RecyclerView)).getAdapter() != null);
        return detail;
    }

    /** Friends screen, then the chat icon of the only friend. */
    private static ChatActivity chatWithFriend(MainActivity main) {
        main.findViewById(R.id.TextView_Friend).performClick();
        FriendActivity friends = follow(FriendActivity.class);
        RecyclerView list = friends.findViewById(R.id.RecyclerView);
        // The friend list is expected to lay out two children, and the chat icon used is in the
        // second.
        waitUntil("the friends", 5000, () -> layout(list).getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.ImageView_Chat).performClick();
        return chat(waitForStartedActivity(2000));
    }

    /** The kit's chat intent, brought up. */
    private static ChatActivity chat(Intent intent) {
        // Only an intent whose data has scheme "rong" and a path starting with /conversation/ is
        // accepted before ChatActivity is built from it.
        assertEquals("rong", intent.getData().getScheme());
        assertTrue(intent.getData().getPath().startsWith("/conversation/"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        idle();
        return chat;
    }

    private static void send(ChatActivity chat, String text) {
        // The row count is taken first so the wait can detect exactly one new row.
        int before = chatRows(chat);
        find(chat.getWindow().getDecorView(), EditText.class).setText(text);
        // button casts the first view whose text is exactly 发送; with no match the null fails at
        // performClick, and a matching non-Button fails at the cast.
        button(chat, "发送").performClick();
        waitUntil("the sent message", 2000, () -> chatRows(chat) == before + 1);
    }

    private static ListView messages(ChatActivity chat) {
        // The first ListView in a depth-first walk of the window's views is taken to be the
        // message list.
        return find(chat.getWindow().getDecorView(), ListView.class);
    }

    private static int chatRows(ChatActivity chat) {
        return messages(chat).getAdapter().getCount();
    }

    private static View row(ChatActivity chat, int position) {
        ListView list = messages(chat);
        // Builds a fresh row view from the adapter with no view to reuse, so the on-screen rows
        // need not be laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens an activity row, checks its list and that the row's badge clears. */
    private static void open(View tab, int rowId, Class<? extends Activity> type, int countId, String content) {
        click(tab.findViewById(rowId));
        Activity list = follow(type);
        RecyclerView recycler = list.findViewById(R.id.RecyclerView);
        waitUntil(type.getSimpleName() + " rows", 5000, () -> layout(recycler).getChildCount() == 1);
        String row = texts(recycler.getChildAt(0));
        assertTrue(row, row.contains(content));
        waitUntil("the badge to clear", 5000, () -> tab.findViewById(countId).getVisibility() == View.GONE);
    }

    private static RecyclerView layout(RecyclerView list) {
        // Measures at exactly 1080×1920 and lays out at that size, so the RecyclerView creates
        // child views that getChildCount and getChildAt can see.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static void idle() {
        // Runs all tasks queued on the main looper, including posted UI updates.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Button button(ChatActivity chat, String text) {
        return (Button) textView(chat, text);
    }

    private static TextView textView(ChatActivity chat, String text) {
        return findText(chat.getWindow().getDecorView(), text);
    }

    private static TextView findText(View view, String text) {
        // Matches only the whole text, not a part; the search is depth-first, so the first match
        // in tree order wins, and null means no match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The root itself is returned if it is of the type; otherwise children are searched
        // depth-first and the first match wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text under the view, joined. */
    private static String texts(View view) {
        // Appends each TextView's text followed by '|' in tree order; a row holding TextViews "A"
        // then "B" gives "A|B|", which the tests search with contains.
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
