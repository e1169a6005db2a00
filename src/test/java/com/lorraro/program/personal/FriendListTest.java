/*
 * Tests the friend list header's unread count of applications, and accepting an application from
 * the new-friends screen. Setup runs through the server api before the list is opened: one user is
 * befriended and another applies with a message. After accepting, the test checks that a private
 * chat opens with the applicant, that the server records the friendship, and that both lists
 * reload.
 */
package com.lorraro.program.personal;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorraro.program.R;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.personal.FriendActivity;
import com.lorraro.program.ui.personal.FriendNewActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The friend list with its unread badge, and accepting a friend application.
 */
public class FriendListTest extends PersonalTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void friendListAndAcceptApplication() throws Exception {
        JSONObject friend = otherUser("13933330001");
        JSONObject applicant = otherUser("13933330002");
        MainActivity main = startMain("13933330003");
        JSONObject me = new JSONObject();
        // The logged-in user in the same userId and token shape as otherUser's result, for
        // befriend and the api calls.
        me.put("userId", DataManager.getInstance().getUserInfo().getUserId());
        me.put("token", DataManager.getInstance().getUserInfo().getToken());
        befriend(friend, me);
        // The applicant applies to the current user, so a waiting application exists before the
        // screens open.
        api("inner/api/v1/friend/apply", applicant.getString("token"),
                "friendUserId", me.getString("userId"), "message", "我是旅伴");

        // header (badge: two applications unseen, one already accepted) and the one friend
        click(main.findViewById(R.id.TextView_Friend));
        FriendActivity friends = follow(FriendActivity.class);
        RecyclerView list = friends.findViewById(R.id.RecyclerView);
        View header = row(list, 2, 0);
        // The header count is read from the header row at index 0; the friend is at index 1.
        assertEquals("2", text(header, R.id.TextView_Count));
        assertEquals(friend.getString("nickname"), text(row(list, 2, 1), R.id.TextView_Nickname));

        // the applications, newest first; the waiting one accepted
        click(header.findViewById(R.id.RelativeLayout_New_Friend));
        FriendNewActivity news = follow(FriendNewActivity.class);
        RecyclerView applies = news.findViewById(R.id.RecyclerView);
        View item = row(applies, 2, 0);
        assertEquals("我是旅伴", text(item, R.id.TextView_Message));
        // Opening the new-friends screen marks the applications read, so the server's unread
        // "friends" count falls to 0.
        waitUntil("the applications marked read", 5000, () -> unread(me) == 0);
        Button accept = item.findViewById(R.id.Button_Accept);
        assertEquals("接受", accept.getText().toString());
        click(accept);

        // the applicant is greeted in a private chat, which opens
        Intent chat = waitForStartedActivity(5000);
        // The chat target is "prod_" plus the applicant's id; user 42 would give prod_42.
        assertEquals("prod_" + applicant.getString("userId"), chat.getData().getQueryParameter("targetId"));
        assertTrue(api("inner/api/v1/friend/has_friendship", me.getString("token"),
                "friendUserId", applicant.getString("userId")).getBooleanValue("data"));
        // After accepting, the list reloads and the same button shows the added label.
        waitUntil("the reloaded applications", 5000, () ->
                "已添加".equals(((Button) row(applies, 2, 0).findViewById(R.id.Button_Accept)).getText().toString()));
        // the friend list reloads on FriendUpdateEvent
        row(list, 3, 2);
    }

    /**
     * Returns the "friends" field of the server's unread counts for that user.
     */
    private static int unread(JSONObject user) {
        try {
            return api("inner/api/v1/push/get_unread_count", user.getString("token"))
                    .getJSONObject("data").getIntValue("friends");
        } catch (Exception e) {
            // Any failure becomes an AssertionError, so unread declares no checked exception.
            throw new AssertionError(e);
        }
    }
}
