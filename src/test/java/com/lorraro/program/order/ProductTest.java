/*
 * Drives the product web screen under Robolectric: each test logs in its own account, reaches the
 * product page through the global search, then calls the page's JavaScript bridge and its
 * WebViewClient as the page would. For the pay paths, an unpaid order row is put straight into the
 * test server's "order" table before the bridge's pay call, so the pay dialog and result screen
 * show a row the test controls, and orderStatus reads the same row back afterwards. openProduct
 * must run before payDialog, because it fills mMe, whose user id stamps the order. Closing the pay
 * dialog and completing on the result screen both reopen the order as another product web page.
 */
package com.lorraro.program.order;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.common.PayDialog;
import com.lorraro.program.ui.common.PaySelectDialog;
import com.lorraro.program.ui.common.ShareDialog;
import com.lorraro.program.ui.h5.DestinationH5Activity;
import com.lorraro.program.ui.h5.PersonalH5Activity;
import com.lorraro.program.ui.order.PayResultActivity;
import com.lorraro.program.ui.order.ProductH5Activity;
import com.lorraro.program.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page, paying an order with Alipay or WeChat Pay, and the pay result. */
public class ProductTest extends OrderTestBase {

    /**
     * The logged-in user, read right after login; it stays null until openProduct runs, and
     * payDialog and the token check both depend on it.
     */
    private UserInfo mMe;

    /** Main → search → the product "东京京都大阪6日自由行" → its page. */
    private ProductH5Activity openProduct(String account) throws Exception {
        MainActivity main = startMain(account);
        mMe = DataManager.getInstance().getUserInfo();
        // The product row is found by its view type, the product layout id, among the results for
        // the keyword, so other sections of the results are skipped.
        return searchAndOpen(main, "东京京都", R.layout.layout_search_product, ProductH5Activity.class);
    }

    /** An unpaid order of mine, as the product's page would make it; the page's pay button then shows the dialog. */
    private PayDialog payDialog(ProductH5Activity page, String orderCode) throws Exception {
        // The row carries the same code, name and price as the bridge call below, so the dialog,
        // the result screen and orderStatus all refer to one order, which starts as "unpaid".
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderCode", orderCode);
        order.put("userId", mMe.getUserId());
        order.put("productCode", "P1001");
        order.put("productName", "东京京都大阪6日自由行");
        order.put("price", "4999.00");
        order.put("status", "unpaid");
        sServer.store.table("order").insert(order);
        js(page, "onPayClick", "{\"orderCode\":\"" + orderCode + "\",\"productName\":\"东京京都大阪6日自由行\",\"price\":\"4999.00\"}");
        PayDialog pay = dialog(PayDialog.class);
        // The dialog shows the price after a currency sign and a space, so "4999.00" from the
        // bridge reads "￥ 4999.00".
        assertEquals("￥ 4999.00", text(pay, R.id.TextView_Price));
        return pay;
    }

    private static String text(android.app.Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String orderStatus(String orderCode) {
        // Orders are matched by code alone, so each test uses its own code (A1202, W1203, C1204,
        // R1205) to keep from reading another test's row.
        return (String) sServer.store.table("order").first(o -> orderCode.equals(o.get("orderCode"))).get("status");
    }

    /** Alipay (the stand-in answers unpaid) → the result page. */
    private PayResultActivity payWithAlipay(String account, String orderCode) throws Exception {
        ProductH5Activity page = openProduct(account);
        PayDialog pay = payDialog(page, orderCode);
        // Alipay is the type the dialog already shows, so confirming pays with it without any
        // selection.
        assertEquals("支付宝", text(pay, R.id.TextView_Pay_Type));
        pay.findViewById(R.id.Button_OK).performClick();
        PayResultActivity result = open(PayResultActivity.class);
        // The product page finishes once the result screen has started, so going back does not
        // return to it.
        assertTrue(page.isFinishing());
        return result;
    }

    @Test
    public void productPageLoadsWithTokenAndAnswersItsBridge() throws Exception {
        ProductH5Activity page = openProduct("13700001201");
        WebView web = page.findViewById(R.id.WebView_H5);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadedUrl().endsWith("/product/detail?productCode=P1001"));
        // The user's token travels as a "token" request header rather than in the URL.
        assertEquals(mMe.getToken(), shadow.getLastAdditionalHttpHeaders().get("token"));

        js(page, "canShare", "{\"title\":\"东京京都大阪6日自由行\",\"desc\":\"经典路线\",\"img\":\"\"}");
        // The share sheet is dismissed so it is not left showing over the flows below.
        dialog(ShareDialog.class).dismiss();

        // joining the discussion makes me a member of the product's group and opens its chat
        js(page, "onJoinDiscuss", "{\"productCode\":\"P1001\",\"name\":\"东京京都大阪6日自由行\"}");
        Intent group = waitForStartedActivity(5000);
        assertEquals("/conversation/group", group.getData().getPath());
        assertEquals("product_P1001", group.getData().getQueryParameter("targetId"));
        // The product's group is stored under "product_" plus the product code, and its member ids
        // are longs; the cast matters, since List.contains uses equals and an Integer never equals
        // a Long.
        List<?> members = (List<?>) sServer.store.table("product_group")
                .first(g -> "product_P1001".equals(g.get("imGroupId"))).get("members");
        assertTrue(members.toString(), members.contains((long) mMe.getUserId()));

        // A contact opens a private conversation whose target is the globalKey and whose title is
        // the nickname.
        js(page, "contactClick", "{\"globalKey\":\"expert-1\",\"nickname\":\"领队小王\",\"avatar\":\"\"}");
        Intent chat = waitForStartedActivity(2000);
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals("expert-1", chat.getData().getQueryParameter("targetId"));
        assertEquals("领队小王", chat.getData().getQueryParameter("title"));

        // links: poi and home pages open their screens, the app's other links another product page,
        // and outside links the browser
        WebViewClient client = shadow.getWebViewClient();
        // A true return means the WebView does not load the link itself; the screen started next
        // shows where it went. Both the hyphenated and the unhyphenated host are handled as the
        // app's own.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.travel-app.example/tls/open/web/poi/detail?poiId=1"));
        assertEquals(DestinationH5Activity.class.getName(), waitForStartedActivity(2000).getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.travel-app.example/tls/open/web/user/home/7"));
        assertEquals(PersonalH5Activity.class.getName(), waitForStartedActivity(2000).getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.travelapp.example/tls/open/web/product/detail?productCode=P1002"));
        assertEquals(ProductH5Activity.class.getName(), waitForStartedActivity(2000).getComponent().getClassName());
        opensInTheBrowser(web, "https://shop.outside.test/p");

        // an image that fails to load leaves the page in place
        client.onReceivedError(web, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false), null);
        assertTrue(web.getParent() != null);

        // a failed load shows the error view; retry loads the page again
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "offline", shadow.getLastLoadedUrl());
        // After a main-frame error the WebView is swapped for the error view; retry puts the
        // WebView back and removes the retry button.
        page.findViewById(R.id.Button_Loading_Retry).performClick();
        assertTrue(web.getParent() != null && page.findViewById(R.id.Button_Loading_Retry) == null);

        // Closing from the page finishes the screen itself.
        js(page, "onPageClose");
        assertTrue(page.isFinishing());
    }

    @Test
    public void alipayAnswersUnpaidAndTheResultPageSaysSo() throws Exception {
        PayResultActivity result = payWithAlipay("13700001202", "A1202");
        assertEquals("付款失败", ((TextView) result.findViewById(R.id.TextView_Pay_Status)).getText().toString());
        // The failed payment leaves the order row unchanged.
        assertEquals("unpaid", orderStatus("A1202"));
    }

    @Test
    public void weChatPayWithWeChatAbsent() throws Exception {
        ProductH5Activity page = openProduct("13700001203");
        PayDialog pay = payDialog(page, "W1203");
        // The pay type is chosen in a second dialog; the pay dialog stays open and shows the new
        // type.
        pay.findViewById(R.id.RelativeLayout_Pay_Type).performClick();
        dialog(PaySelectDialog.class).findViewById(R.id.RelativeLayout_Pay_Wx).performClick();
        assertTrue(pay.isShowing());
        assertEquals("微信支付", text(pay, R.id.TextView_Pay_Type));

        // the order's WeChat parameters come from the server; the request can't reach WeChat
        pay.findViewById(R.id.Button_OK).performClick();
        // The SDK logs the failure under its own tag; no screen starts and the dialog stays open,
        // so the user can choose again.
        waitUntil("the request to WeChat", 5000, () -> logged("MicroMsg.SDK.WXApiImplV10", "pay fail"));
        assertTrue(pay.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // WeChat's answer comes back through WXPayEntryActivity, handled by the existing entry screen
        PayResp resp = new PayResp();
        // An answer as WeChat would send it: a communication error for this order's prepay id,
        // packed into a bundle and sent to the app's WXPayEntryActivity.
        resp.errCode = PayResp.ErrCode.ERR_COMM;
        resp.prepayId = "wxW1203";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = page.getPackageName();
        args.targetClassName = page.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        MMessageActV2.send(page, args);
        Intent callback = waitForStartedActivity(2000);
        callback.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // WXPayEntryActivity resolves to an alias whose target is WXEntryActivity, so the answer
        // is replayed into that screen.
        ResolveInfo handler = page.getPackageManager().resolveActivity(callback, 0);
        assertEquals(WXEntryActivity.class.getName(), handler.activityInfo.targetActivity);
        Robolectric.buildActivity(WXEntryActivity.class, callback).setup();

        PayResultActivity result = open(PayResultActivity.class);
        assertEquals("付款失败", ((TextView) result.findViewById(R.id.TextView_Pay_Status)).getText().toString());
        assertTrue(page.isFinishing());
        // A failed WeChat answer shows the same failure result and leaves the order unpaid, as
        // with Alipay.
        assertEquals("unpaid", orderStatus("W1203"));
    }

    @Test
    public void closingThePayDialogOpensTheOrder() throws Exception {
        ProductH5Activity page = openProduct("13700001204");
        // Closing without paying opens the order's detail page in a new product web screen, passed
        // through its "h5_url" extra.
        payDialog(page, "C1204").findViewById(R.id.ImageView_Close).performClick();
        Intent order = started(ProductH5Activity.class);
        assertTrue(order.getStringExtra("h5_url").endsWith("/inner/web/order/detail?orderCode=C1204"));
    }

    @Test
    public void resultPageCompletesToTheOrder() throws Exception {
        PayResultActivity result = payWithAlipay("13700001205", "R1205");
        // Completing opens the same order detail page and finishes the result screen.
        click(result.findViewById(R.id.Button_Complete));
        Intent order = started(ProductH5Activity.class);
        assertTrue(order.getStringExtra("h5_url").endsWith("/inner/web/order/detail?orderCode=R1205"));
        assertTrue(result.isFinishing());
    }
}
