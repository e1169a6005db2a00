/*
 * Checks that each share sheet hands its content to the chosen channel when none of the channel
 * apps is installed. Each helper taps one channel and checks its outcome: weChatAbsent waits for
 * the install-WeChat toast, weibo unwraps the text from the system chooser, and qqAbsent counts
 * the owning screen's "onError--code:-1" log lines before and after the tap. The tests reach each
 * sheet as a user would: a product page through search, a place photo in the photo pager, a line's
 * recommendations page, and the travels tab of a line. They open the sheet again before every tap.
 */
package com.lorraro.program.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.line.LineInviteInfo;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.common.RecommendDialog;
import com.lorraro.program.ui.common.ShareChatDialog;
import com.lorraro.program.ui.common.ShareDialog;
import com.lorraro.program.ui.common.SharePhotoDialog;
import com.lorraro.program.ui.h5.CommonH5Activity;
import com.lorraro.program.ui.h5.DestinationH5Activity;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.line.LineTravelsFragment;
import com.lorraro.program.ui.line.PhotoPagerActivity;
import com.lorraro.program.ui.message.FriendShareActivity;
import com.lorraro.program.ui.order.ProductH5Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * L: each share dialog hands its content to its channel. WeChat and QQ are not installed here, so
 * WeChat's SDK says so and QQ's answers the listener with its error; Weibo goes through the system.
 */
public class ShareTest extends OrderTestBase {

    /** Taps the channel: WeChat is absent, so the user is told to install it. */
    static void weChatAbsent(Dialog sheet, int channel) {
        // Clearing earlier toasts keeps the wait from succeeding on a toast left by a previous
        // tap.
        ShadowToast.reset();
        sheet.findViewById(channel).performClick();
        waitUntil("WeChat's answer", 5000, () -> "请先安装微信客户端！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps Weibo and answers the text handed to the system (no Weibo app: the chooser). */
    static String weibo(Dialog sheet) {
        sheet.findViewById(R.id.TextView_WB).performClick();
        Intent chooser = waitForStartedActivity(2000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent, which carries the text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Taps QQ or Qzone: the QQ service answers the page's listener that QQ is not installed. */
    static void qqAbsent(Dialog sheet, int channel, String tag) {
        // Comparing counts before and after, rather than looking for any error, keeps an earlier
        // tap logged under the same tag from passing; exactly one new error is expected.
        long before = errors(tag);
        sheet.findViewById(channel).performClick();
        assertEquals(before + 1, errors(tag));
    }

    private static long errors(String tag) {
        return org.robolectric.shadows.ShadowLog.getLogsForTag(tag).stream()
                .filter(l -> l.msg.startsWith("onError--code:-1")).count();
    }

    @Test
    public void shareDialogOfAProductPage() throws Exception {
        MainActivity main = startMain("13700001301");
        ProductH5Activity page = searchAndOpen(main, "东京京都", R.layout.layout_search_product, ProductH5Activity.class);
        // The Weibo text embeds the address the page loaded.
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.WebView_H5)).getLastLoadedUrl();
        String info = "{\"title\":\"东京京都大阪6日自由行\",\"desc\":\"经典路线\",\"img\":\"\"}";

        js(page, "canShare", info);
        weChatAbsent(dialog(ShareDialog.class), R.id.TextView_Wx);
        js(page, "canShare", info);
        weChatAbsent(dialog(ShareDialog.class), R.id.TextView_Circles);
        js(page, "canShare", info);
        // Weibo text: the title in corner brackets, the description, the page address and the
        // app's handle, separated by spaces.
        assertEquals("『东京京都大阪6日自由行』 经典路线 " + url + " @示例出游", weibo(dialog(ShareDialog.class)));
        js(page, "canShare", info);
        qqAbsent(dialog(ShareDialog.class), R.id.TextView_QQ, "ProductH5Activity");
        js(page, "canShare", info);
        qqAbsent(dialog(ShareDialog.class), R.id.TextView_QQ_Zone, "ProductH5Activity");
    }

    @Test
    public void sharePhotoDialogOfAPlacePhoto() throws Exception {
        MainActivity main = startMain("13700001302");
        DestinationH5Activity place = searchAndOpen(main, "东京", R.layout.layout_search_target, DestinationH5Activity.class);
        // The photo is stored on the test server; the returned address is what the photo pager and
        // the Weibo text use.
        String photo = sServer.saveFile("jpeg".getBytes(StandardCharsets.UTF_8), "jpg");
        // The "value" field is itself a JSON string, hence the double escaping; it holds the
        // poster and the photo list, and index 0 picks the first photo.
        js(place, "showImgCover", "{\"value\":\"{\\\"user\\\":{\\\"userId\\\":9,\\\"nickname\\\":\\\"小林\\\"},"
                + "\\\"postImageList\\\":[\\\"" + photo + "\\\"]}\",\"index\":0}");
        PhotoPagerActivity pager = open(PhotoPagerActivity.class);

        click(pager.findViewById(R.id.ImageButton_Share));
        weChatAbsent(dialog(SharePhotoDialog.class), R.id.TextView_Wx);
        click(pager.findViewById(R.id.ImageButton_Share));
        weChatAbsent(dialog(SharePhotoDialog.class), R.id.TextView_Circles);
        click(pager.findViewById(R.id.ImageButton_Share));
        // For a photo, the Weibo text is only the photo's address.
        assertEquals(photo, weibo(dialog(SharePhotoDialog.class)));
    }

    @Test
    public void recommendDialogOfTheRecommendationsPage() throws Exception {
        MainActivity main = startMain("13700001303");
        // myLine adds a companion, so the line has a group for the recommendation to be sent to.
        String lineId = myLine("推荐之旅");
        CommonH5Activity list = recommendationsPage(main, lineId);

        js(list, "inviteClick", "{\"lineId\":\"" + lineId + "\"}");
        weChatAbsent(dialog(RecommendDialog.class), R.id.TextView_Wx);

        js(list, "inviteClick", "{\"lineId\":\"" + lineId + "\"}");
        dialog(RecommendDialog.class).findViewById(R.id.TextView_Friend).performClick();
        // The friend channel starts the friend-share screen with a LineInviteInfo whose title
        // holds the line title in corner brackets.
        LineInviteInfo invite = started(FriendShareActivity.class).getParcelableExtra("friend_share_info");
        assertEquals(lineId, invite.getLineId());
        assertTrue(invite.getTitle().contains("「推荐之旅」"));
    }

    @Test
    public void shareChatDialogOfTravels() throws Exception {
        UserInfo me = login("13700001304");
        String lineId = myLine("京城之行");
        // Each line has travels; their id is looked up by line and then published, so the line's
        // travels tab lists them.
        String travelsId = api("inner/api/v2/travels/get_travels_detail", me.getToken(), "lineId", lineId)
                .getJSONObject("data").getString("id");
        api("inner/api/v1/travels/publish_travels", me.getToken(), "travelsId", travelsId, "title", "京城游记",
                "coverImage", "", "startTime", "", "memberCount", "2", "perCost", "");

        // Main → Line tab → the line → its travels tab → more → share
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.BottomTab_Line_Main).performClick();
        View[] row = new View[1];
        // The "line" tab's fragment and its view may not exist yet; each poll lays the list out
        // again until a row appears.
        waitUntil("my line", 5000, () -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("line");
            RecyclerView lines = tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.RecyclerView);
            if (lines != null) {
                layout(lines);
                row[0] = lines.findViewById(R.id.RelativeLayout_Root_View);
            }
            return row[0] != null;
        });
        row[0].performClick();
        LineDetailNewActivity line = open(LineDetailNewActivity.class);
        line.findViewById(R.id.BottomTab_Travels).performClick();
        // Idling the main looper runs the tab switch, so the travels fragment and its view exist
        // before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        View travels = null;
        for (Fragment f : line.getSupportFragmentManager().getFragments()) {
            if (f instanceof LineTravelsFragment) {
                travels = f.getView();
            }
        }
        RecyclerView shows = travels.findViewById(R.id.RecyclerView);
        waitUntil("the travels", 5000, () -> shows.getAdapter() != null);
        View more = travels.findViewById(R.id.ImageButton_More);
        Dialog[] sheet = new Dialog[1];
        // The whole sequence is retried until the latest dialog is a showing ShareChatDialog: tap
        // "more", then "share" in the latest popup; an attempt made before the list is ready
        // simply polls again.
        Runnable open = () -> waitUntil("the share sheet", 5000, () -> {
            click(more);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.TextView_Share).performClick();
            sheet[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return sheet[0] instanceof ShareChatDialog && sheet[0].isShowing();
        });

        open.run();
        weChatAbsent(sheet[0], R.id.TextView_Wx);
        open.run();
        weChatAbsent(sheet[0], R.id.TextView_Circles);
        open.run();
        // The shared address is the app's public travels page for this line.
        String url = "https://m.travelapp.example/tls/open/web/travels/detail?lineId=" + lineId;
        // Weibo text for travels: the travels title in corner brackets, the user's nickname with a
        // fixed phrase, the address and the app's handle.
        assertEquals("『京城游记』 " + me.getNickname() + "又去哪儿浪了？速来围观！" + url + " @ExampleTrip", weibo(sheet[0]));
        open.run();
        // QQ errors for travels are logged under the fragment's tag rather than an activity's.
        qqAbsent(sheet[0], R.id.TextView_QQ, "LineTravelsFragment");
        open.run();
        qqAbsent(sheet[0], R.id.TextView_QQ_Zone, "LineTravelsFragment");
    }
}
