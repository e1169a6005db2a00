/*
 * Tests a user's home page, PersonalH5Activity, as seen by a stranger and by a friend. The op
 * button shows a share icon for a stranger and a more icon for a friend, whose menu offers remark
 * and delete. The page's own script is not run: the test calls the JavaScript interface registered
 * as "Android" on the WebView directly. Results are checked in sServer.store tables and through
 * api calls made with a user's token.
 */
package com.lorraro.program.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.lorraro.program.R;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.common.ShareDialog;
import com.lorraro.program.ui.h5.PersonalH5Activity;
import com.lorraro.program.ui.personal.FriendActivity;
import com.lorraro.program.ui.personal.FriendAddActivity;
import com.lorraro.program.ui.personal.FriendApplyActivity;
import com.lorraro.program.ui.personal.FriendRemarksActivity;
import com.lorraro.program.ui.personal.FriendSearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A friend application from a user's home page, the home page of a friend (delete) and a
 * remark name for a friend.
 */
public class FriendHomeTest extends PersonalTestBase {

    /**
     * Calling methods on the object the activity registered under "Android" does what the page's
     * script calls would do.
     */
    private static PersonalH5Activity.JavaScriptInterface bridge(PersonalH5Activity page) {
        WebView web = page.findViewById(R.id.WebView_H5);
        return (PersonalH5Activity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");
    }

    /**
     * The drawable's source resource tells when the friendship check has settled: the share icon
     * for non-friends and the more icon for friends.
     */
    private static int opIcon(PersonalH5Activity page) {
        ImageButton op = page.findViewById(R.id.ImageButton_Op);
        return shadowOf(op.getDrawable()).getCreatedFromResId();
    }

    /**
     * The friend menu is the most recent popup window, so its items are found in that window's
     * content view.
     */
    private static View popup(int id) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView().findViewById(id);
    }

    /**
     * Asks the server, as user a, whether b is a friend; the answer is the boolean "data" field.
     */
    private static boolean friends(JSONObject a, JSONObject b) throws Exception {
        return api("inner/api/v1/friend/has_friendship", a.getString("token"),
                "friendUserId", b.getString("userId")).getBooleanValue("data");
    }

    /**
     * Builds the logged-in user in the same userId and token shape that otherUser returns, so it
     * can be passed to befriend and friends.
     */
    private static JSONObject me() {
        JSONObject me = new JSONObject();
        me.put("userId", DataManager.getInstance().getUserInfo().getUserId());
        me.put("token", DataManager.getInstance().getUserInfo().getToken());
        return me;
    }

    @Test
    public void applyFromAStrangersHomePage() throws Exception {
        JSONObject stranger = otherUser("13955557001");
        MainActivity main = startMain("13955550001");
        click(main.findViewById(R.id.TextView_Friend));
        FriendActivity friends = follow(FriendActivity.class);
        waitUntil("the empty list", 5000, () ->
                friends.findViewById(R.id.LinearLayout_Empty_View).getVisibility() == View.VISIBLE);
        click(friends.findViewById(R.id.Button_Empty));
        click(follow(FriendAddActivity.class).findViewById(R.id.RelativeLayout_Search));
        FriendSearchActivity search = follow(FriendSearchActivity.class);
        EditText input = search.findViewById(R.id.EditText_Search_Content);
        input.setText(stranger.getString("nickname"));
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        PersonalH5Activity page = follow(PersonalH5Activity.class);
        // Until the icon changes, the page's friendship state is not settled, so the button could
        // act as it would for a friend.
        waitUntil("the friendship check", 5000, () -> opIcon(page) == R.drawable.ic_share_white);

        // the page's "add friend" button
        bridge(page).addFriendClick("");
        FriendApplyActivity apply = follow(FriendApplyActivity.class);
        EditText message = apply.findViewById(R.id.EditText_Message);
        // The message is prefilled with a fixed prefix plus the sender's own nickname.
        assertEquals("我是" + DataManager.getInstance().getUserInfo().getNickname(), message.getText().toString());
        click(apply.findViewById(R.id.TextView_Send));
        // The screen closes only once the server has accepted the application.
        waitUntil("the application sent", 5000, apply::isFinishing);

        String meId = String.valueOf(DataManager.getInstance().getUserInfo().getUserId());
        // The stored application must be waiting and carry the sent text, and a friend_apply
        // message must be addressed to the stranger.
        Map<String, Object> row = sServer.store.table("friend_apply").first(r ->
                meId.equals(String.valueOf(r.get("userId"))));
        assertEquals("wait", row.get("applyStatus"));
        assertEquals(message.getText().toString(), row.get("message"));
        assertNotNull(sServer.store.table("message").first(r -> "friend_apply".equals(r.get("kind"))
                && stranger.getString("userId").equals(String.valueOf(r.get("userId")))));
    }

    @Test
    public void remarkAndDeleteAFriend() throws Exception {
        JSONObject friend = otherUser("13955557002");
        MainActivity main = startMain("13955550002");
        befriend(friend, me());
        click(main.findViewById(R.id.TextView_Friend));
        FriendActivity friendList = follow(FriendActivity.class);
        RecyclerView list = friendList.findViewById(R.id.RecyclerView);
        // The list holds a header and the one friend, so index 1 is the friend.
        click(row(list, 2, 1).findViewById(R.id.SimpleDraweeView_Avatar));
        PersonalH5Activity page = follow(PersonalH5Activity.class);
        waitUntil("the friendship check", 5000, () -> opIcon(page) == R.drawable.ic_more_white);

        // the page hands over the current remark, the menu opens the remark screen
        bridge(page).remarkName("小李");
        // The remark screen opens prefilled with the remark that remarkName handed over.
        click(page.findViewById(R.id.ImageButton_Op));
        click(popup(R.id.TextView_Remarks));
        FriendRemarksActivity remarks = follow(FriendRemarksActivity.class);
        EditText input = remarks.findViewById(R.id.EditText_Remarks);
        assertEquals("小李", input.getText().toString());
        input.setText("大学同学");
        click(remarks.findViewById(R.id.TextView_Complete));
        waitUntil("the remark saved", 5000, remarks::isFinishing);
        // The friend list returns the saved remark as the first friend's nickname.
        JSONObject first = api("inner/api/v1/friend/friend_list", me().getString("token"),
                "startIndex", "0", "itemCount", "10").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("大学同学", first.getString("nickname"));

        // delete the friend from the same menu
        click(page.findViewById(R.id.ImageButton_Op));
        click(popup(R.id.TextView_Delete));
        confirm();
        // After the delete the page falls back to the share icon.
        waitUntil("the page back to sharing", 5000, () -> opIcon(page) == R.drawable.ic_share_white);
        assertFalse(friends(me(), friend));
        // the button now shares the page instead of opening the friend menu
        click(page.findViewById(R.id.ImageButton_Op));
        // With no friendship left, the same button opens the share dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }
}

