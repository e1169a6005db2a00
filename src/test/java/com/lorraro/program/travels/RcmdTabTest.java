package com.lorraro.program.travels;

import android.webkit.WebView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineInviteInfo;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.line.LineRcmdFragment;
import com.lorraro.program.ui.message.FriendShareActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recommendations tab shows the line's recommendation page; its invite button asks the
 * server for an invitation and hands it to the friend share screen.
 */
public class RcmdTabTest extends LineTestBase {

    @Test
    public void inviteFriendsToRecommend() throws Exception {
        givenLine("13900800901");
        LineDetailNewActivity line = openLine(R.id.BottomTab_Rcmd);
        WebView web = fragment(line, LineRcmdFragment.class).getView().findViewById(R.id.WebView_H5);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/tls/open/web/line/rcmd/list?lineId=" + mLineId));

        // the page's button calls the bridge
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        Method invite = bridge.getClass().getDeclaredMethod("inviteClick", String.class);
        invite.setAccessible(true);
        // a WebView calls its bridge on a thread of its own
        Thread caller = new Thread(() -> {
            try {
                invite.invoke(bridge, "{\"lineId\":\"" + mLineId + "\"}");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        caller.start();
        caller.join();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(
ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Friend));

        LineInviteInfo info = started(FriendShareActivity.class).getParcelableExtra("friend_share_info");
        assertEquals(mLineId, info.getLineId());
        assertTrue(info.getUrl().contains("/line/rcmd/add?lineId=" + mLineId));
    }
}
