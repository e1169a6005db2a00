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

import com.lorraro.program.R;
import com.lorraro.program.data.entity.common.PhotoPagerInfo;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.common.RecommendDialog;
import com.lorraro.program.ui.common.ShareDialog;
import com.lorraro.program.ui.h5.BannerH5Activity;
import com.lorraro.program.ui.h5.CommonH5Activity;
import com.lorraro.program.ui.h5.DestinationH5Activity;
import com.lorraro.program.ui.h5.LineDetailH5Activity;
import com.lorraro.program.ui.h5.PersonalH5Activity;
import com.lorraro.program.ui.h5.RecommendAddActivity;
import com.lorraro.program.ui.h5.TravelsShowH5Activity;
import com.lorraro.program.ui.line.PhotoPagerActivity;
import com.lorraro.program.order.OrderTestBase;

import org.junit.Test;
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

    private static WebView web(Activity page) {
        return page.findViewById(R.id.WebView_H5);
    }

    /** The page follows the link: true when the app handles it, with the screen it opened. */
    private static void routes(Activity page, String url, Class<? extends Activity> screen) {
        WebViewClient client = shadowOf(web(page)).getWebViewClient();
        assertTrue(url, client.shouldOverrideUrlLoading(web(page), url));
        Intent next = waitForStartedActivity(2000);
        assertEquals(url, screen.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("h5_url"));
    }

    /** The page loads the link itself. */
    private static void loadsItself(Activity page, String url) {
        assertFalse(shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), url));
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
    }

    private static String photos(String user, String photo) {
        return "{\"value\":\"{\\\"user\\\":{\\\"userId\\\":9,\\\"nickname\\\":\\\"" + user + "\\\"},"
                + "\\\"postImageList\\\":[\\\"a.jpg\\\",\\\"" + photo + "\\\"]}\",\"index\":1}";
    }

    private static void showsPhoto(Activity page, String photo) throws Exception {
        js(page, "showImgCover", photos("小林", photo));
        PhotoPagerInfo info = started(PhotoPagerActivity.class).getParcelableExtra("pager_info");
        assertEquals(photo, info.getPhotoList().get(info.getPosition()));
        assertEquals("小林", info.getNickname());
    }

    @Test
    public void recommendAddPageSendsToTheGroupAndOpensTheList() throws Exception {
        MainActivity main = startMain("13700001601");
        String lineId = myLine("推荐页");
        RecommendAddActivity page = recommendPage(main, lineId);
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().endsWith("/inner/web/line/rcmd/add?lineId=" + lineId));

        js(page, "hideHeader");
        assertEquals(View.GONE, page.findViewById(R.id.Toolbar).getVisibility());
        js(page, "showHeader");
        assertEquals(View.VISIBLE, page.findViewById(R.id.Toolbar).getVisibility());

        js(page, "rcmdDetail", "{\"lineId\":\"" + lineId + "\",\"pois\":\"故宫\",\"description\":\"值得一去\"}");
        assertTrue(started(CommonH5Activity.class).getStringExtra("h5_url").endsWith("/line/rcmd/list?lineId=" + lineId));
    }

    @Test
    public void commonPageInvitesHidesItsHeaderAndRoutesLinks() throws Exception {
        MainActivity main = startMain("13700001602");
        String lineId = myLine("推荐列表");
        CommonH5Activity page = recommendationsPage(main, lineId);
        String url = shadowOf(web(page)).getLastLoadedUrl();

        js(page, "inviteClick", "{\"lineId\":\"" + lineId + "\"}");
        dialog(RecommendDialog.class).dismiss();
        js(page, "hideHeader");
        assertEquals(View.GONE, page.findViewById(R.id.Toolbar).getVisibility());
        js(page, "showHeader");
        assertEquals(View.VISIBLE, page.findViewById(R.id.Toolbar).getVisibility());

        loadsItself(page, url);
        routes(page, "https://m.app.example/tls/open/web/user/home/3", PersonalH5Activity.class);
        routes(page, "https://m.app.example/tls/open/web/poi/detail?poiId=20101", DestinationH5Activity.class);
        routes(page, "https://m.app.example/tls/open/web/line/comment/detail?lineId=" + lineId, CommonH5Activity.class);
    }

    @Test
    public void bannerPageSharesWhatThePageOffers() throws Exception {
        MainActivity main = startMain("13700001603");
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
        assertTrue(url, url.startsWith("https://m.tripsite.example/tls/open/web/banner/"));

        // nothing to share until the page offers it
        ShadowDialog.reset();
        tap(page.findViewById(R.id.ImageButton_Share));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ShareDialog));
        js(page, "canShare", "{\"title\":\"春季赏樱\",\"desc\":\"樱花季\",\"img\":\"\"}");
        tap(page.findViewById(R.id.ImageButton_Share));
        dialog(ShareDialog.class).findViewById(R.id.TextView_WB).performClick();
        Intent send = waitForStartedActivity(2000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("春季赏樱 " + url + " @示例账号", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void destinationPageNavigatesSharesShowsPhotosAndRoutesLinks() throws Exception {
        MainActivity main = startMain("13700001604");
        DestinationH5Activity page = searchAndOpen(main, "东京", R.layout.layout_search_target, DestinationH5Activity.class);

        js(page, "canShare", "{\"title\":\"东京\",\"desc\":\"日本首都\",\"img\":\"\"}");
        tap(page.findViewById(R.id.ImageButton_Share));
        dialog(ShareDialog.class).findViewById(R.id.TextView_QQ).performClick();
        assertTrue(logged("DestinationH5Activity", "onError--code:-1"));

        // navigation: no map app here, then with AMap installed
        String geo = "{\"lat\":35.68,\"lng\":139.69,\"name\":\"东京\"}";
        js(page, "navClick", geo);
        assertEquals("未检测到任何地图软件", ShadowToast.getTextOfLatestToast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        js(page, "navClick", geo);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent nav = waitForStartedActivity(2000);
        assertEquals("androidamap://viewMap?sourceApplication=ExampleTrip&poiname=东京&lat=35.68&lon=139.69&dev=0",
                nav.getDataString());

        showsPhoto(page, "b.jpg");

        String web = "https://m.travel-app.example/tls/open/web/";
        routes(page, web + "poi/nearby?poiId=10101", CommonH5Activity.class);
        routes(page, web + "poi/detail?poiId=10102", DestinationH5Activity.class);
        routes(page, web + "art/12", BannerH5Activity.class);
        routes(page, web + "line/detail?lineId=5", LineDetailH5Activity.class);
        routes(page, web + "user/home/3", PersonalH5Activity.class);
        routes(page, web + "travels/show/detail?showId=4", TravelsShowH5Activity.class);
        loadsItself(page, web + "about");
    }

    @Test
    public void lineDetailPageCopiesSharesContactsShowsPhotosAndRoutesLinks() throws Exception {
        String owner = "13700001606";
        api("open/api/v1/account/send_verify_code", null, "account", owner);
        String token = api("open/api/v1/account/login", null, "account", owner, "verifyCode", lastCode(owner))
                .getJSONObject("data").getString("token");
        String lineId = api("inner/api/v1/line/save_with_base_info", token, "title", "别人的京都行",
                "gatherTargetPoiIds", "10102", "allowCopy", "1", "viewRight", "public")
                .getJSONObject("data").getString("lineId");

        MainActivity main = startMain("13700001605");
        LineDetailH5Activity page = searchAndOpen(main, "别人的京都行", R.layout.layout_search_line, LineDetailH5Activity.class);
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().endsWith("/line/detail?lineId=" + lineId));

        js(page, "copySuccess", lineId);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        js(page, "canShare", "{\"title\":\"别人的京都行\",\"desc\":\"红叶\",\"img\":\"\"}");
        tap(page.findViewById(R.id.ImageButton_Share));
        dialog(ShareDialog.class).findViewById(R.id.TextView_Circles).performClick();
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());

        js(page, "contactClick", "{\"globalKey\":\"prod_9\",\"nickname\":\"京都通\",\"avatar\":\"\"}");
        Intent chat = waitForStartedActivity(2000);
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals("prod_9", chat.getData().getQueryParameter("targetId"));

        showsPhoto(page, "c.jpg");

        String web = "https://m.travel-app.example/tls/open/web/";
        routes(page, web + "user/home/3", PersonalH5Activity.class);
        for (String link : new String[]{"line/rcmd/list?lineId=", "line/map?lineId=", "line/comment/detail?lineId=",
                "line/uploaduser?lineId=", "line/node?lineId=", "upvote/list?dataId="}) {
            routes(page, web + link + lineId, CommonH5Activity.class);
        }
        routes(page, web + "poi/detail?poiId=10102", DestinationH5Activity.class);
        routes(page, web + "travels/show/detail?showId=4", TravelsShowH5Activity.class);
        loadsItself(page, web + "line/detail?lineId=" + lineId + "#days");
    }
}
