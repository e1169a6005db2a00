/*
 * Drives the app's web-page screens as a user and the page's script would, through Robolectric.
 * Each test logs in with startMain and reaches one page screen by taps, by search or from a
 * started intent. It then calls named bridge functions with js and checks the toasts, dialogs,
 * toolbar visibility and started intents that follow. Link routing is tested by handing URLs
 * straight to the WebView's client: routes expects the client to take the link and start a screen
 * with the same URL, and loadsItself expects it to decline and load the URL in place. Server state
 * such as other accounts, lines and travels is set up beforehand through api calls with their
 * tokens.
 */
package com.lorraro.program.h5;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.common.PhotoPagerInfo;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.common.RecommendDialog;
import com.lorraro.program.ui.common.ShareDialog;
import com.lorraro.program.ui.h5.BannerH5Activity;
import com.lorraro.program.ui.h5.CommonH5Activity;
import com.lorraro.program.ui.h5.DestinationH5Activity;
import com.lorraro.program.ui.h5.FootprintH5Activity;
import com.lorraro.program.ui.h5.FootprintMyH5Activity;
import com.lorraro.program.ui.h5.LineDetailH5Activity;
import com.lorraro.program.ui.h5.PersonalH5Activity;
import com.lorraro.program.ui.h5.RecommendAddActivity;
import com.lorraro.program.ui.h5.TravelsDetailH5Activity;
import com.lorraro.program.ui.h5.TravelsShowH5Activity;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.line.LineTravelsFragment;
import com.lorraro.program.ui.line.PhotoPagerActivity;
import com.lorraro.program.ui.order.ProductH5Activity;
import com.lorraro.program.ui.personal.FriendActivity;
import com.lorraro.program.order.OrderTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** N: the web pages' bridges (called as the page's script would) and their link routing. */
public class H5BridgeTest extends OrderTestBase {

    /**
     * The view is looked up on every call, not cached, so it always belongs to the activity passed
     * in; every page screen here keeps its WebView under R.id.WebView_H5.
     */
    private static WebView web(Activity page) {
        return page.findViewById(R.id.WebView_H5);
    }

    /** The page follows the link: true when the app handles it, with the screen it opened (its intent). */
    private static Intent routes(Activity page, String url, Class<? extends Activity> screen) {
        // The test calls the client's shouldOverrideUrlLoading directly instead of navigating, so
        // the result is what the app decides for that URL. A true result means the app took the
        // link away from the WebView. The URL is the assertion message, so a failure names the
        // link.
        WebViewClient client = shadowOf(web(page)).getWebViewClient();
        assertTrue(url, client.shouldOverrideUrlLoading(web(page), url));
        // Waits up to 2000 ms for the next started intent. The component check and the h5_url
        // check together require the new screen to get the exact URL that was followed: for
        // example, a poi/detail link must start DestinationH5Activity carrying that same string.
        // The intent is returned so that a caller can build the screen from it, as the footprint
        // test does.
        Intent next = waitForStartedActivity(2000);
        assertEquals(url, screen.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("h5_url"));
        return next;
    }

    /** The page loads the link itself. */
    private static void loadsItself(Activity page, String url) {
        // Because the client is called directly, the second assertion holds only if the client's
        // own handling loaded the URL into the view after declining it.
        assertFalse(shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), url));
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
    }

    private static String photos(String user, String photo) {
        // Builds the argument of showImgCover. Its "value" is itself a JSON string, which is why
        // the quotes are escaped twice. That string holds a user with userId 9 and the given
        // nickname, plus a two-image postImageList. The outer "index":1 selects the second image:
        // with photo "b.jpg" the list is a.jpg, b.jpg and position 1 is b.jpg.
        return "{\"value\":\"{\\\"user\\\":{\\\"userId\\\":9,\\\"nickname\\\":\\\"" + user + "\\\"},"
                + "\\\"postImageList\\\":[\\\"a.jpg\\\",\\\"" + photo + "\\\"]}\",\"index\":1}";
    }

    private static void showsPhoto(Activity page, String photo) throws Exception {
        // The pager screen must get the photo at the passed position from the list and the
        // nickname from the nested user object. started reads the intent of the pager activity
        // that the bridge call launched.
        js(page, "showImgCover", photos("小林", photo));
        PhotoPagerInfo info = started(PhotoPagerActivity.class).getParcelableExtra("pager_info");
        assertEquals(photo, info.getPhotoList().get(info.getPosition()));
        assertEquals("小林", info.getNickname());
    }

    /** Picks Weibo in the share dialog shown last: the text handed to it. */
    private static String weiboText() {
        // Taps the TextView_WB entry of the most recent ShareDialog. The started intent wraps the
        // real send intent under EXTRA_INTENT, and that intent's EXTRA_TEXT is the shared text.
        dialog(ShareDialog.class).findViewById(R.id.TextView_WB).performClick();
        Intent send = waitForStartedActivity(2000).getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Another user, logged in through the server only: its token and userId. */
    private static JSONObject user(String account) throws Exception {
        // Requests a verify code, then logs in with the code that lastCode reads back, and returns
        // the response's data. The app itself stays logged in as the account startMain used.
        api("open/api/v1/account/send_verify_code", null, "account", account);
        return api("open/api/v1/account/login", null, "account", account, "verifyCode", lastCode(account))
                .getJSONObject("data");
    }

    /** The list's row whose view with the id shows the text, once the list shows it. */
    private static View row(RecyclerView list, int id, String text) {
        // The one-slot array lets the lambda hand the matching row out, because a local that a
        // lambda captures must be effectively final.
        View[] found = new View[1];
        // Polled for up to 5000 ms because the adapter fills asynchronously. Whether the adapter
        // is null is checked again on every pass.
        waitUntil("a row with " + text, 5000, () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                // RecyclerView binds only the rows that are in view, so each position is scrolled
                // to and the list is laid out before its view holder is asked for. A position that
                // still has no holder is skipped instead of failing.
                list.scrollToPosition(i);
                layout(list);
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                TextView v = h == null ? null : h.itemView.findViewById(id);
                // contentEquals compares getText's CharSequence character by character, so styled
                // text still matches.
                if (v != null && text.contentEquals(v.getText())) {
                    found[0] = h.itemView;
                    return true;
                }
            }
            return false;
        });
        // found[0] is set only in the pass whose row shows the text.
        return found[0];
    }

    /** An entry of the travels in its first place, saved through the server. */
    private static void addShow(String token, JSONObject travels, String note) throws Exception {
        // Saves the entry in the zone of the first item of the travels' "list", with an empty
        // postImage and a fixed action time. The travels object must come from get_travels_detail,
        // so that both "id" and list[0].zoneId exist.
        api("inner/api/v2/travels/save_travels_show", token, "travelsId", travels.getString("id"),
                "lineZoneId", travels.getJSONArray("list").getJSONObject(0).getString("zoneId"), "note", note,
                "postImage", "", "actionTime", "2024-05-01 09:30");
    }

    @Test
    public void recommendAddPageSendsToTheGroupAndOpensTheList() throws Exception {
        MainActivity main = startMain("13700001601");
        String lineId = myLine("推荐页");
        RecommendAddActivity page = recommendPage(main, lineId);
        // The loaded URL ending in the rcmd/add path with this lineId shows that the line id
        // reached the page.
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().endsWith("/inner/web/line/rcmd/add?lineId=" + lineId));

        // Both directions are checked, so a bridge that could only hide the Toolbar would fail
        // here.
        js(page, "hideHeader");
        assertEquals(View.GONE, page.findViewById(R.id.Toolbar).getVisibility());
        js(page, "showHeader");
        assertEquals(View.VISIBLE, page.findViewById(R.id.Toolbar).getVisibility());

        // lineId selects which rcmd/list page opens in a CommonH5Activity. The pois and
        // description fields are sent but their effect is not checked.
        js(page, "rcmdDetail", "{\"lineId\":\"" + lineId + "\",\"pois\":\"故宫\",\"description\":\"值得一去\"}");
        assertTrue(started(CommonH5Activity.class).getStringExtra("h5_url").endsWith("/line/rcmd/list?lineId=" + lineId));
        // A host outside the app's web pages is expected to leave the app, as opensInTheBrowser
        // checks, rather than be routed or loaded in place.
        opensInTheBrowser(web(page), "https://news.outside.test/a");
    }

    @Test
    public void commonPageInvitesHidesItsHeaderAndRoutesLinks() throws Exception {
        MainActivity main = startMain("13700001602");
        String lineId = myLine("推荐列表");
        CommonH5Activity page = recommendationsPage(main, lineId);
        // The page's own URL is kept so that following it later can be shown to stay inside the
        // WebView.
        String url = shadowOf(web(page)).getLastLoadedUrl();

        // inviteClick has to bring up a RecommendDialog for dialog to find. The dialog is
        // dismissed before the header bridge calls.
        js(page, "inviteClick", "{\"lineId\":\"" + lineId + "\"}");
        dialog(RecommendDialog.class).dismiss();
        js(page, "hideHeader");
        assertEquals(View.GONE, page.findViewById(R.id.Toolbar).getVisibility());
        js(page, "showHeader");
        assertEquals(View.VISIBLE, page.findViewById(R.id.Toolbar).getVisibility());

        loadsItself(page, url);
        // On this host too, routing depends on the path after /tls/open/web/. user/home goes to
        // the personal screen, poi/detail to the destination screen, and line/comment/detail to
        // the generic CommonH5Activity.
        routes(page, "https://m.app.example/tls/open/web/user/home/3", PersonalH5Activity.class);
        routes(page, "https://m.app.example/tls/open/web/poi/detail?poiId=20101", DestinationH5Activity.class);
        routes(page, "https://m.app.example/tls/open/web/line/comment/detail?lineId=" + lineId, CommonH5Activity.class);
    }

    @Test
    public void bannerPageSharesWhatThePageOffers() throws Exception {
        MainActivity main = startMain("13700001603");
        // The banners live inside the discover fragment's feed. Neither the feed's rows nor the
        // ViewPager's pages exist until they are laid out, so every pass lays out the feed and
        // then the pager before looking for a cover view.
        Fragment discover = main.getSupportFragmentManager().findFragmentByTag("discover");
        RecyclerView feed = discover.getView().findViewById(R.id.RecyclerView);
        View[] banner = new View[1];
        waitUntil("the banners", 5000, () -> {
            layout(feed);
            ViewPager pager = feed.findViewById(R.id.ViewPager_Banner);
            if (pager != null) {
                layout(pager);
                banner[0] = pager.findViewById(R.id.SimpleDraweeView_Cover);
            }
            return banner[0] != null;
        });
        banner[0].performClick();
        BannerH5Activity page = open(BannerH5Activity.class);
        String url = shadowOf(web(page)).getLastLoadedUrl();
        // The first banner's cover opens a BannerH5Activity whose loaded URL is under the banner
        // path.
        assertTrue(url, url.startsWith("https://m.tripsite.example/tls/open/web/banner/"));

        // nothing to share until the page offers it
        ShadowDialog.reset();
        click(page.findViewById(R.id.ImageButton_Share));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ShareDialog));
        // canShare gives the title, desc and img. Only after this call does the share button bring
        // up a ShareDialog.
        js(page, "canShare", "{\"title\":\"春季赏樱\",\"desc\":\"樱花季\",\"img\":\"\"}");
        click(page.findViewById(R.id.ImageButton_Share));
        dialog(ShareDialog.class).findViewById(R.id.TextView_WB).performClick();
        Intent send = waitForStartedActivity(2000).getParcelableExtra(Intent.EXTRA_INTENT);
        // On the banner page the shared text is the title, a space, the page URL, then a fixed
        // handle; the desc is left out.
        assertEquals("春季赏樱 " + url + " @示例账号", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void destinationPageNavigatesSharesShowsPhotosAndRoutesLinks() throws Exception {
        MainActivity main = startMain("13700001604");
        // The destination is found through the search result row laid out with
        // layout_search_target.
        DestinationH5Activity page = searchAndOpen(main, "东京", R.layout.layout_search_target, DestinationH5Activity.class);

        js(page, "canShare", "{\"title\":\"东京\",\"desc\":\"日本首都\",\"img\":\"\"}");
        click(page.findViewById(R.id.ImageButton_Share));
        // With that client not installed, the share fails with error code -1, which is logged
        // under the activity's tag; no toast is checked.
        dialog(ShareDialog.class).findViewById(R.id.TextView_QQ).performClick();
        assertTrue(logged("DestinationH5Activity", "onError--code:-1"));

        // navigation: no map app here, then with AMap installed
        String geo = "{\"lat\":35.68,\"lng\":139.69,\"name\":\"东京\"}";
        js(page, "navClick", geo);
        // With no map app among the installed packages, navClick only shows a toast.
        assertEquals("未检测到任何地图软件", ShadowToast.getTextOfLatestToast());
        // Registering a PackageInfo under this package name makes the shadow package manager
        // report that map app as installed. The second navClick then offers a list dialog whose
        // item 0 is chosen.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        js(page, "navClick", geo);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent nav = waitForStartedActivity(2000);
        // The view URI copies the name and coordinates from the geo JSON: lat 35.68 and lng 139.69
        // become lat=35.68 and lon=139.69, after the app's source name and the poi name.
        assertEquals("androidamap://viewMap?sourceApplication=ExampleTrip&poiname=东京&lat=35.68&lon=139.69&dev=0",
                nav.getDataString());

        showsPhoto(page, "b.jpg");

        String web = "https://m.travel-app.example/tls/open/web/";
        // poi/nearby goes to the generic screen, while poi/detail has its own. art/ paths open the
        // banner screen, and travels/detail and travels/show/detail reach two different screens. A
        // path that nothing matches, such as about, stays in the WebView.
        routes(page, web + "poi/nearby?poiId=10101", CommonH5Activity.class);
        routes(page, web + "poi/detail?poiId=10102", DestinationH5Activity.class);
        routes(page, web + "art/12", BannerH5Activity.class);
        routes(page, web + "line/detail?lineId=5", LineDetailH5Activity.class);
        routes(page, web + "user/home/3", PersonalH5Activity.class);
        routes(page, web + "travels/show/detail?showId=4", TravelsShowH5Activity.class);
        routes(page, web + "travels/detail?lineId=2", TravelsDetailH5Activity.class);
        loadsItself(page, web + "about");
    }

    @Test
    public void lineDetailPageCopiesSharesContactsShowsPhotosAndRoutesLinks() throws Exception {
        String owner = "13700001606";
        // The line is created by a second account that is logged in only on the server, and it is
        // public and copyable. The app user therefore sees someone else's line, which opens as the
        // web detail and not as the owner's tabbed screen.
        api("open/api/v1/account/send_verify_code", null, "account", owner);
        String token = api("open/api/v1/account/login", null, "account", owner, "verifyCode", lastCode(owner))
                .getJSONObject("data").getString("token");
        String lineId = api("inner/api/v1/line/save_with_base_info", token, "title", "别人的京都行",
                "gatherTargetPoiIds", "10102", "allowCopy", "1", "viewRight", "public")
                .getJSONObject("data").getString("lineId");

        MainActivity main = startMain("13700001605");
        // The line is found through the search result row laid out with layout_search_line.
        LineDetailH5Activity page = searchAndOpen(main, "别人的京都行", R.layout.layout_search_line, LineDetailH5Activity.class);
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().endsWith("/line/detail?lineId=" + lineId));

        // copySuccess takes the line id and only shows a toast; no screen is started.
        js(page, "copySuccess", lineId);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        js(page, "canShare", "{\"title\":\"别人的京都行\",\"desc\":\"红叶\",\"img\":\"\"}");
        click(page.findViewById(R.id.ImageButton_Share));
        // TextView_Circles needs a client that is not installed, so the tap ends in a toast.
        dialog(ShareDialog.class).findViewById(R.id.TextView_Circles).performClick();
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());

        // contactClick starts a private conversation: the intent's data path is
        // /conversation/private, and the globalKey becomes its targetId query parameter.
        js(page, "contactClick", "{\"globalKey\":\"prod_9\",\"nickname\":\"京都通\",\"avatar\":\"\"}");
        Intent chat = waitForStartedActivity(2000);
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals("prod_9", chat.getData().getQueryParameter("targetId"));

        showsPhoto(page, "c.jpg");

        String web = "https://m.travel-app.example/tls/open/web/";
        routes(page, web + "user/home/3", PersonalH5Activity.class);
        // Each of these six paths, followed by the line id, opens CommonH5Activity from the line
        // detail page.
        for (String link : new String[]{"line/rcmd/list?lineId=", "line/map?lineId=", "line/comment/detail?lineId=",
                "line/uploaduser?lineId=", "line/node?lineId=", "upvote/list?dataId="}) {
            routes(page, web + link + lineId, CommonH5Activity.class);
        }
        routes(page, web + "poi/detail?poiId=10102", DestinationH5Activity.class);
        routes(page, web + "travels/show/detail?showId=4", TravelsShowH5Activity.class);
        // A fragment added to the page's own URL stays in the WebView.
        loadsItself(page, web + "line/detail?lineId=" + lineId + "#days");
    }

    @Test
    public void travelsDetailPageCopiesSharesContactsShowsPhotosMovesItsHeaderAndRoutesLinks() throws Exception {
        String owner = user("13700001608").getString("token");
        String lineId = api("inner/api/v1/line/save_with_base_info", owner, "title", "富士山之行",
                "gatherTargetPoiIds", "10101", "allowCopy", "1", "viewRight", "public")
                .getJSONObject("data").getString("lineId");
        // For a fresh line, get_travels_detail returns the travels record whose id publish_travels
        // needs. Publishing gives the travels the title that the search finds.
        String travelsId = api("inner/api/v2/travels/get_travels_detail", owner, "lineId", lineId)
                .getJSONObject("data").getString("id");
        api("inner/api/v1/travels/publish_travels", owner, "travelsId", travelsId, "title", "富士山游记");

        MainActivity main = startMain("13700001607");
        TravelsDetailH5Activity page = searchAndOpen(main, "富士山游记", R.layout.layout_search_travels,
                TravelsDetailH5Activity.class);
        String url = shadowOf(web(page)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/travels/detail?lineId=" + lineId));

        js(page, "copySuccess", lineId);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        js(page, "canShare", "{\"title\":\"富士山游记\",\"desc\":\"登顶\",\"img\":\"\"}");
        click(page.findViewById(R.id.ImageButton_Share));
        // On the travels detail page, the shared text puts the title in corner brackets, then the
        // desc and the URL, and ends with a handle different from the banner page's.
        assertEquals("『富士山游记』 登顶 " + url + " @ExampleApp", weiboText());

        js(page, "contactClick", "{\"globalKey\":\"prod_8\",\"nickname\":\"富士通\",\"avatar\":\"\"}");
        Intent chat = waitForStartedActivity(2000);
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals("prod_8", chat.getData().getQueryParameter("targetId"));

        // the page scrolled down shows the title, scrolled back up hides it
        js(page, "touchMoveDown");
        // touchMoveDown shows TextView_Title and touchMoveUp sets it back to GONE; both directions
        // are checked.
        assertEquals(View.VISIBLE, page.findViewById(R.id.TextView_Title).getVisibility());
        js(page, "touchMoveUp");
        assertEquals(View.GONE, page.findViewById(R.id.TextView_Title).getVisibility());

        showsPhoto(page, "e.jpg");

        String web = "https://m.travel-app.example/tls/open/web/";
        routes(page, web + "user/home/3", PersonalH5Activity.class);
        // This page links to travels/comment/detail where the line page links to
        // line/comment/detail; both open the generic screen.
        for (String link : new String[]{"line/rcmd/list?lineId=", "line/map?lineId=", "travels/comment/detail?lineId=",
                "line/uploaduser?lineId=", "line/node?lineId=", "upvote/list?dataId="}) {
            routes(page, web + link + lineId, CommonH5Activity.class);
        }
        routes(page, web + "poi/detail?poiId=10101", DestinationH5Activity.class);
        routes(page, web + "travels/show/detail?showId=4", TravelsShowH5Activity.class);
        loadsItself(page, url + "#days");
    }

    @Test
    public void travelsShowPageReloadsTheTravelsShowsPhotosAndRoutesLinks() throws Exception {
        MainActivity main = startMain("13700001609");
        // The token is the app's own logged-in user's, so the line and its entries belong to that
        // user and appear in its Line tab.
        String token = DataManager.getInstance().getUserInfo().getToken();
        String lineId = api("inner/api/v1/line/save_with_base_info", token, "title", "长城之行",
                "gatherTargetPoiIds", "20101", "allowCopy", "1", "viewRight", "public")
                .getJSONObject("data").getString("lineId");
        JSONObject travels = api("inner/api/v2/travels/get_travels_detail", token, "lineId", lineId).getJSONObject("data");
        // The first entry is saved before publishing, so the travels tab has a row to tap.
        addShow(token, travels, "到达北京");
        // a published log's entries open their page
        api("inner/api/v1/travels/publish_travels", token, "travelsId", travels.getString("id"), "title", "长城游记");

        // Main → Line tab → the line → its travels → the entry's web page
        click(main.findViewById(R.id.BottomTab_Line_Main));
        RecyclerView lines = main.getSupportFragmentManager().findFragmentByTag("line").getView()
                .findViewById(R.id.RecyclerView);
        // row scrolls the Line tab until a card shows the line name; the tap goes to the card's
        // root view.
        row(lines, R.id.TextView_Line_Name, "长城之行").findViewById(R.id.RelativeLayout_Root_View).performClick();
        LineDetailNewActivity line = open(LineDetailNewActivity.class);
        click(line.findViewById(R.id.BottomTab_Travels));
        RecyclerView shows = null;
        // The travels list is found by fragment type, not by tag, among the detail's fragments.
        for (Fragment f : line.getSupportFragmentManager().getFragments()) {
            if (f instanceof LineTravelsFragment) {
                shows = f.getView().findViewById(R.id.RecyclerView);
            }
        }
        // Tapping the entry's TextView_Comment is what opens the show's web page.
        click(row(shows, R.id.TextView_Show_Note, "到达北京").findViewById(R.id.TextView_Comment));
        TravelsShowH5Activity page = open(TravelsShowH5Activity.class);
        String url = shadowOf(web(page)).getLastLoadedUrl();
        assertTrue(url, url.contains("/travels/show/detail?showId="));

        // the page has the travels reloaded: the tab shows what the server holds now
        addShow(token, travels, "登上长城");
        js(page, "reloadTravelShow");
        row(shows, R.id.TextView_Show_Note, "登上长城");

        showsPhoto(page, "f.jpg");

        String web = "https://m.travel-app.example/tls/open/web/";
        loadsItself(page, url);
        routes(page, web + "user/home/3", PersonalH5Activity.class);
        // From this page upvote/list opens TravelsShowH5Activity, while from the line detail page
        // it opens CommonH5Activity.
        routes(page, web + "upvote/list?dataId=4", TravelsShowH5Activity.class);
        opensInTheBrowser(web(page), "https://news.outside.test/a");
    }

    @Test
    public void personalPageSharesAndRoutesLinksForItsOwnerAndForOthers() throws Exception {
        JSONObject friend = user("13700001611");
        MainActivity main = startMain("13700001610");
        UserInfo me = DataManager.getInstance().getUserInfo();
        // The friend applies to the app user and the app user accepts, so the two are friends on
        // the server before the app lists friends.
        api("inner/api/v1/friend/apply", friend.getString("token"), "friendUserId", String.valueOf(me.getUserId()),
                "message", "hi");
        api("inner/api/v1/friend/accept", me.getToken(), "friendId", friend.getString("userId"));

        click(main.findViewById(R.id.TextView_My_Home));
        PersonalH5Activity mine = open(PersonalH5Activity.class);
        String url = shadowOf(web(mine)).getLastLoadedUrl();
        js(mine, "canShare", "{\"title\":\"我的主页\",\"desc\":\"去过12个城市\",\"img\":\"\"}");
        click(mine.findViewById(R.id.ImageButton_Op));
        // The personal page's share sits under ImageButton_Op. Its text is the desc, the URL and a
        // handle, without the title.
        assertEquals("去过12个城市 " + url + " @SampleTrips", weiboText());

        // the owner's travels and lines open in the app
        String web = "https://m.travel-app.example/tls/open/web/";
        // routes is not used here because these links start LineDetailNewActivity with line_id and
        // tab_id extras and no h5_url. travels/detail?lineId=7 gives line_id "7" with tab_id 2,
        // and line/detail?lineId=8 gives "8" with tab_id 0. The -1 default shows when the extra is
        // missing.
        WebViewClient client = shadowOf(web(mine)).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web(mine), web + "travels/detail?lineId=7"));
        Intent travels = started(LineDetailNewActivity.class);
        assertEquals("7", travels.getStringExtra("line_id"));
        assertEquals(2, travels.getIntExtra("tab_id", -1));
        assertTrue(client.shouldOverrideUrlLoading(web(mine), web + "line/detail?lineId=8"));
        Intent line = started(LineDetailNewActivity.class);
        assertEquals("8", line.getStringExtra("line_id"));
        assertEquals(0, line.getIntExtra("tab_id", -1));
        routes(mine, web + "product/detail?productCode=P1001", ProductH5Activity.class);
        loadsItself(mine, url + "#about");

        // a friend's (from the friend list) open as web pages
        click(main.findViewById(R.id.TextView_Friend));
        RecyclerView friends = open(FriendActivity.class).findViewById(R.id.RecyclerView);
        // Waits for exactly two rows, then lays the list out and taps the avatar of the row at
        // position 1.
        waitUntil("the friend", 5000, () -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 2);
        layout(friends);
        click(friends.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.SimpleDraweeView_Avatar));
        PersonalH5Activity theirs = open(PersonalH5Activity.class);
        assertTrue(shadowOf(web(theirs)).getLastLoadedUrl().endsWith("/user/home/" + friend.getString("userId")));
        // On another user's page the same travels and line links route to web page screens, not to
        // the tabbed line detail.
        routes(theirs, web + "travels/detail?lineId=7", TravelsDetailH5Activity.class);
        routes(theirs, web + "line/detail?lineId=8", LineDetailH5Activity.class);
    }

    @Test
    public void footprintPageSharesAndRoutesLinks() throws Exception {
        MainActivity main = startMain("13700001612");
        UserInfo me = DataManager.getInstance().getUserInfo();
        String web = "https://m.travel-app.example/tls/open/web/";

        // Main → my home page → its footprints link
        click(main.findViewById(R.id.TextView_My_Home));
        // The footprint screen is built from the intent that routes returned, so it gets the
        // h5_url that the personal page's client passed on; the link carries the app user's id.
        FootprintH5Activity page = Robolectric.buildActivity(FootprintH5Activity.class, routes(open(PersonalH5Activity.class),
                web + "footprint/show?userId=" + me.getUserId(), FootprintH5Activity.class)).setup().get();
        String url = shadowOf(web(page)).getLastLoadedUrl();

        js(page, "canShare", "{\"title\":\"我的足迹\",\"desc\":\"我去过2个国家\",\"img\":\"\"}");
        click(page.findViewById(R.id.ImageButton_Share));
        // On footprint pages the shared text begins with the user's nickname joined straight to
        // the desc, then the URL and a handle; the title is not used.
        assertEquals(me.getNickname() + "去过2个国家 " + url + " @SampleTrips", weiboText());

        routes(page, web + "user/home/3", PersonalH5Activity.class);
        routes(page, web + "poi/detail?poiId=10101", DestinationH5Activity.class);
        routes(page, web + "footprint/map?userId=" + me.getUserId(), CommonH5Activity.class);
        // footprint/list stays in the WebView, while footprint/map opens the generic screen.
        loadsItself(page, web + "footprint/list?userId=" + me.getUserId());
    }

    @Test
    public void myFootprintPageSharesAndRoutesLinks() throws Exception {
        MainActivity main = startMain("13700001613");
        UserInfo me = DataManager.getInstance().getUserInfo();
        // A footprint at 10101 is added so the trace tab has something to show and its header
        // button shows the text the wait expects.
        api("inner/api/v1/footprint/add_footprint", me.getToken(), "targetPoiId", "10101",
                "tripTime", "2023-04-01 00:00:00");

        // Main → Footprints tab → my footprints
        click(main.findViewById(R.id.BottomTab_Trace));
        TextView[] header = new TextView[1];
        // The trace fragment and its view may not exist yet. Each pass lays out its view and reads
        // Button_Import_Header, and the wait ends when the button shows the expected text.
        waitUntil("my footprint count", 5000, () -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("trace");
            if (tab == null || tab.getView() == null) {
                return false;
            }
            layout(tab.getView());
            header[0] = tab.getView().findViewById(R.id.Button_Import_Header);
            return header[0] != null && "点击进入".contentEquals(header[0].getText());
        });
        header[0].performClick();
        FootprintMyH5Activity page = open(FootprintMyH5Activity.class);
        String url = shadowOf(web(page)).getLastLoadedUrl();

        js(page, "canShare", "{\"title\":\"我的足迹\",\"desc\":\"我去过1个国家\",\"img\":\"\"}");
        // The share entry sits in a popup opened by ImageButton_More, and is reached through the
        // latest PopupWindow's content view.
        click(page.findViewById(R.id.ImageButton_More));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.TextView_Share).performClick();
        assertEquals(me.getNickname() + "去过1个国家 " + url + " @SampleTrips", weiboText());

        String web = "https://m.travel-app.example/tls/open/web/";
        routes(page, web + "user/home/3", PersonalH5Activity.class);
        routes(page, web + "poi/detail?poiId=10101", DestinationH5Activity.class);
        // From this page travels/detail opens TravelsDetailH5Activity.
        routes(page, web + "travels/detail?lineId=5", TravelsDetailH5Activity.class);
        routes(page, web + "footprint/map?userId=" + me.getUserId(), CommonH5Activity.class);
        loadsItself(page, web + "footprint/list?userId=" + me.getUserId());
    }
}
