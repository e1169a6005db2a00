package com.lorraro.program.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lorraro.program.AppTestBase;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.launch.LaunchActivity;
import com.lorraro.program.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the friends and personal tests: the start from Launch for a logged-in user, following
 * the screen the app opens next, other users made through the server, and WeChat's answer.
 */
public abstract class PersonalTestBase extends AppTestBase {

    /** Logs the account in and runs the start chain until Main is up. */
    protected static MainActivity startMain(String account) throws Exception {
        login(account);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return follow(MainActivity.class, 10000);
    }

    /** Another user, logged in through the server: its UserInfo with the token. */
    protected static JSONObject otherUser(String account) throws Exception {
        api("open/api/v1/account/send_verify_code", null, "account", account);
        return api("open/api/v1/account/login", null, "account", account,
                "verifyCode", lastCode(account)).getJSONObject("data");
    }

    /** Makes two users friends through the server: a applies, b accepts. */
    protected static void befriend(JSONObject a, JSONObject b) throws Exception {
        api("inner/api/v1/friend/apply", a.getString("token"),
                "friendUserId", b.getString("userId"), "message", "hi");
        api("inner/api/v1/friend/accept", b.getString("token"), "friendId", a.getString("userId"));
    }

    /** Waits until the list holds count rows, lays it out and answers the row's view. */
    protected static View row(RecyclerView list, int count, int position) {
        waitUntil(count + " rows", 5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The newest dialog of the type that is showing (Main's update notice may be above it). */
    protected static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    /** Taps the positive button of the newest confirmation (framework or support AlertDialog). */
    protected static void confirm() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (!d.isShowing()) {
                continue;
            }
            if (d instanceof android.app.AlertDialog) {
                click(((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
                return;
            } else if (d instanceof AlertDialog) {
                click(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
                return;
            }
        }
        throw new AssertionError("no confirmation showing");
    }

    /** The intent WeChat sends back to WXEntryActivity after an authorisation. */
    protected static Intent weChatAuthResp(int errCode, String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);

        Context context = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(context, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return intent;
    }
}
