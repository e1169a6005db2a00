/*
 * Tests the add-friend hub, which is reached through the friend list's empty view. It covers the
 * invitation short URL the server makes for the current user, search by nickname, matching phone
 * contacts against registered users, and a refused contacts permission. Each test logs in with its
 * own account through openAdd, then reads the server's state straight from sServer.store or over
 * HTTP. Started activities are read from Robolectric's application shadow.
 */
package com.lorraro.program.personal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lorraro.program.R;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.h5.PersonalH5Activity;
import com.lorraro.program.ui.personal.ContactsActivity;
import com.lorraro.program.ui.personal.FriendActivity;
import com.lorraro.program.ui.personal.FriendAddActivity;
import com.lorraro.program.ui.personal.FriendApplyActivity;
import com.lorraro.program.ui.personal.FriendSearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The add-friend hub with its invitation short URL, search by nickname and phone contacts.
 */
public class FriendAddTest extends PersonalTestBase {

    /** Main → friends (none yet: the empty view's button) → the add-friend hub. */
    private static FriendAddActivity openAdd(String account) throws Exception {
        // The account must have no friends yet, otherwise the empty view never shows and the wait
        // below fails.
        MainActivity main = startMain(account);
        click(main.findViewById(R.id.TextView_Friend));
        FriendActivity friends = follow(FriendActivity.class);
        View empty = friends.findViewById(R.id.LinearLayout_Empty_View);
        // The empty view's button is used only once the list has loaded, because before that the
        // view is not visible.
        waitUntil("the empty list", 5000, () -> empty.getVisibility() == View.VISIBLE);
        click(friends.findViewById(R.id.Button_Empty));
        return follow(FriendAddActivity.class);
    }

    private static String meId() {
        // Returned as a string so it can go into URLs and be compared with intent extras.
        return String.valueOf(DataManager.getInstance().getUserInfo().getUserId());
    }

    @Test
    public void invitationShortUrlResolvesAndReachesContacts() throws Exception {
        FriendAddActivity add = openAdd("13944440001");
        // The hub asks the server to shorten this URL when it opens, so the short_url row appears
        // asynchronously and is waited for.
        String longUrl = "https://m.travel.example/tls/open/web/user/invitation_index?inviteUserId=" + meId();
        waitUntil("the short URL", 5000, () -> sServer.store.table("short_url")
                .first(r -> longUrl.equals(r.get("url"))) != null);
        Map<String, Object> row = sServer.store.table("short_url").first(r -> longUrl.equals(r.get("url")));
        // The short link is the web base plus "/s/" plus the stored code; a code "abc" gives
        // <base>/s/abc.
        String shortUrl = sServer.webBase() + "/s/" + row.get("code");

        HttpURLConnection conn = (HttpURLConnection) new URL(shortUrl).openConnection();
        // With redirects off, the 302 and its Location header can be read rather than followed.
        conn.setInstanceFollowRedirects(false);
        assertEquals(302, conn.getResponseCode());
        assertEquals(longUrl, conn.getHeaderField("Location"));

        // the contacts screen gets the short URL once it has arrived
        waitUntil("contacts with the short URL", 5000, () -> {
            // Each attempt clicks again and takes the next started intent; an intent without the
            // matching extra is used up, and the next poll tries again.
            click(add.findViewById(R.id.RelativeLayout_Contacts));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started != null && shortUrl.equals(started.getStringExtra(ContactsActivity.EXTRA_KEY_SHORT_URL));
        });
    }

    @Test
    public void searchByNickname() throws Exception {
        // A second registered user whose nickname is searched for and whose userId must end the
        // opened URL.
        JSONObject other = otherUser("13944445002");
        FriendAddActivity add = openAdd("13944440002");
        click(add.findViewById(R.id.RelativeLayout_Search));
        FriendSearchActivity search = follow(FriendSearchActivity.class);
        EditText input = search.findViewById(R.id.EditText_Search_Content);
        View empty = search.findViewById(R.id.TextView_Empty);

        // an empty nickname sends nothing
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With the field empty, the search shows no hint and starts no activity.
        assertEquals(View.GONE, empty.getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A nickname no user has brings up the empty hint.
        input.setText("没有这个人");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the empty hint", 5000, () -> empty.getVisibility() == View.VISIBLE);

        input.setText(other.getString("nickname"));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A match opens that user's home page directly, and the empty hint is hidden again.
        Intent home = waitForStartedActivity(5000);
        assertEquals(PersonalH5Activity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getStringExtra("h5_url").endsWith("/user/home/" + other.getString("userId")));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void contactsAreMatchedAndOffered() throws Exception {
        JSONObject friend = otherUser("13944446001");
        JSONObject member = otherUser("13944446002");
        FriendAddActivity add = openAdd("13944440003");
        JSONObject me = new JSONObject();
        me.put("userId", meId());
        me.put("token", DataManager.getInstance().getUserInfo().getToken());
        // Makes the first contact already a friend, so that contact's row shows as added.
        befriend(friend, me);
        // The friend's and the member's numbers carry a country prefix or spaces, so a match must
        // ignore that formatting; the landline is expected to be left out.
        givenContacts(new String[]{"老朋友", "+86 139 4444 6001"}, new String[]{"同事", "139 4444 6002"},
                new String[]{"邻居", "13800009999"}, new String[]{"座机", "010-12345678"});

        click(add.findViewById(R.id.RelativeLayout_Contacts));
        ContactsActivity contacts = follow(ContactsActivity.class);
        RecyclerView list = contacts.findViewById(R.id.RecyclerView);
        // joined header, the friend, the member, invite header, the neighbour (the landline is dropped)
        row(list, 5, 1);
        assertEquals("已添加", ((Button) row(list, 5, 1).findViewById(R.id.Button_Add)).getText().toString());
        // The member is registered but not a friend, so its button opens the application screen
        // for that user.
        click(row(list, 5, 2).findViewById(R.id.Button_Add));
        FriendApplyActivity apply = follow(FriendApplyActivity.class);
        assertEquals(member.getString("userId"), apply.getIntent().getStringExtra(FriendApplyActivity.EXTRA_KEY_USER_ID));

        // The neighbour has no account; its invite button starts a message to the contact's
        // number.
        click(row(list, 5, 4).findViewById(R.id.Button_Invite));
        Intent sms = waitForStartedActivity(5000);
        assertEquals("13800009999", sms.getStringExtra("address"));
    }

    @Test
    public void refusedContactsPermissionShowsTheHint() throws Exception {
        FriendAddActivity add = openAdd("13944440004");
        click(add.findViewById(R.id.RelativeLayout_Contacts));
        ContactsActivity contacts = follow(ContactsActivity.class);
        // Opening the contacts screen first asks for READ_CONTACTS.
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(contacts).getLastRequestedPermission().requestedPermissions[0]);

        // The denial is fed back with the request code of the recorded request, as the system
        // would do.
        contacts.onRequestPermissionsResult(shadowOf(contacts).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.LinearLayout_Setting_View).getVisibility());
        // With the permission refused, no contacts are loaded and the settings hint is shown.
        assertEquals(0, ((RecyclerView) contacts.findViewById(R.id.RecyclerView)).getAdapter().getItemCount());
    }
}
