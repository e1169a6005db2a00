/*
 * Drives a line's Account tab under Robolectric and checks each result twice: once on the server,
 * through bills(), and once in the rows that the tab's RecyclerView shows. Each test first calls
 * givenLine, which sets mUser and mLineId, and then openLine, so the helpers below need both to
 * have run. Screens that clicks start are not launched by Robolectric. Each is built from the
 * intent that started(...) yields for its class and then driven directly. The list checks pass
 * only after the tab reloads, once an edit screen finishes.
 */
package com.lorraro.program.travels;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorraro.program.R;
import com.lorraro.program.ui.line.LineAccountDetailActivity;
import com.lorraro.program.ui.line.LineAccountEditActivity;
import com.lorraro.program.ui.line.LineAccountFragment;
import com.lorraro.program.ui.line.LineDetailNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The line's account book: add a bill with a photo (a bill without an amount is refused),
 * see it listed with the totals, open another member's bill, edit and delete one's own.
 */
public class AccountTest extends LineTestBase {

    /**
     * Asks the server for the current line's bills with the user's token and unwraps "data", which
     * the tests read as a "list" array plus a "totals" object keyed by unit.
     */
    private JSONObject bills() throws Exception {
        return api("inner/api/v1/bill/get_bill_list", mUser.getToken(), "lineId", mLineId).getJSONObject("data");
    }

    /**
     * Looked up again on every call, so it always searches the fragment's current view for the
     * list.
     */
    private RecyclerView list(LineDetailNewActivity line) {
        return fragment(line, LineAccountFragment.class).getView().findViewById(R.id.RecyclerView);
    }

    @Test
    public void addBillWithPhoto() throws Exception {
        // A fresh account gets a new line with no bills, which is the only state in which the
        // empty view shows.
        givenLine("13900801001");
        LineDetailNewActivity line = openLine(R.id.BottomTab_Account);
        View empty = fragment(line, LineAccountFragment.class).getView().findViewById(R.id.LinearLayout_Empty_View);
        // The bill list loads asynchronously, so the empty view may still be hidden right after
        // the tab opens; the test polls for up to 5 s.
        waitUntil("the empty book", 5000, () -> empty.getVisibility() == View.VISIBLE);

        // The button on the empty view starts the editor, which is rebuilt here from the recorded
        // intent.
        click(empty.findViewById(R.id.Button_Immediately));
        LineAccountEditActivity edit = Robolectric.buildActivity(LineAccountEditActivity.class,
                started(LineAccountEditActivity.class)).setup().get();
        // With no amount typed, Save only shows the toast and the screen stays open.
        click(edit.findViewById(R.id.Button_Save));
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // a lone decimal point is no amount
        ((EditText) edit.findViewById(R.id.EditText_Amount)).setText(".");
        // Clears earlier toasts so that the next assertion can only pass on a toast raised by this
        // second click.
        ShadowToast.reset();
        click(edit.findViewById(R.id.Button_Save));
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.EditText_Amount)).setText("12.5");

        // Selects the eat category, which the server later reports back as spendType "eat".
        click(edit.findViewById(R.id.RelativeLayout_Eat));
        // the photo comes from the gallery
        allowGallery();
        // Tapping the photo area opens a chooser dialog.
        click(edit.findViewById(R.id.RelativeLayout_Photo_View));
        // Picks the chooser's second item, index 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // A real 64x48 JPEG, so the upload has decodable bytes.
        File photo = jpeg("bill.jpg");
        // Returns the pending pick request with RESULT_OK and the file's URI, as a picker app
        // would.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        click(edit.findViewById(R.id.Button_Save));
        // Saving includes the photo upload, so the test allows up to 10 s; the editor finishing
        // marks the save as done.
        waitUntil("the bill to be saved", 10000, edit::isFinishing);

        JSONObject book = bills();
        // The line had no bills before, so index 0 is the bill just saved.
        JSONObject bill = book.getJSONArray("list").getJSONObject(0);
        assertEquals(12.5, bill.getDoubleValue("amount"), 0);
        assertEquals("eat", bill.getString("spendType"));
        // The stored image is a URL returned by the upload, not the local file path.
        assertTrue(bill.getString("image").startsWith("http"));
        // With a single bill of 12.5 in cny, the cny total must also be 12.5.
        assertEquals(12.5, book.getJSONObject("totals").getDoubleValue("cny"), 0);
        // The row joins unit and amount, so 12.5 in cny reads "cny 12.5". Finding the row also
        // proves the list reloaded after the editor closed.
        View row = row(list(line), withText(R.id.TextView_Amount, "cny 12.5"));
        // The row's label ends with the nickname of the member who paid.
        assertTrue(((TextView) row.findViewById(R.id.TextView_Label)).getText().toString().endsWith(mUser.getNickname()));
    }

    @Test
    public void openEditAndDeleteBills() throws Exception {
        // This second account is logged in only on the server and is used through its token, never
        // through the UI.
        String other = otherUser("13900801012");
        givenLine("13900801011");
        // Looks up the second user's id so that the line's owner can add that user to the line.
        long otherId = api("inner/api/v1/user/get_profile", other).getJSONObject("data").getLongValue("userId");
        api("inner/api/v1/line/join_line_by_friend", mUser.getToken(), "lineId", mLineId, "friendUserIds", "" + otherId);
        // The other member's bill names the current user in relatedUser.
        api("inner/api/v1/bill/save_bill", other, "lineId", mLineId, "amount", "30.0", "spendType", "traffic",
                "unit", "cny", "note", "打车", "spendTime", "2024-05-02 10:00:00", "relatedUser", "" + mUser.getUserId());
        // The current user's own bill; the two bills differ by note, so rows can be found by note
        // text.
        api("inner/api/v1/bill/save_bill", mUser.getToken(), "lineId", mLineId, "amount", "8.0", "spendType", "eat",
                "unit", "cny", "note", "早餐", "spendTime", "2024-05-02 08:00:00");
        // The tab opens only after both bills exist, so its first load lists both.
        LineDetailNewActivity line = openLine(R.id.BottomTab_Account);

        // another member's bill opens read-only
        click(row(list(line), withText(R.id.TextView_Note, "打车")).findViewById(R.id.RelativeLayout_Root_View));
        // Tapping another member's bill opens the detail screen rather than the editor.
        LineAccountDetailActivity detail = Robolectric.buildActivity(LineAccountDetailActivity.class,
                started(LineAccountDetailActivity.class)).setup().get();
        // The detail screen shows the amount as sent, "30.0".
        assertEquals("30.0", ((TextView) detail.findViewById(R.id.TextView_Amount)).getText().toString());
        assertEquals("打车", ((TextView) detail.findViewById(R.id.TextView_Remark)).getText().toString());

        // one's own opens for editing
        click(row(list(line), withText(R.id.TextView_Note, "早餐")).findViewById(R.id.RelativeLayout_Root_View));
        // Tapping one's own bill opens the editor, filled from that bill.
        LineAccountEditActivity edit = Robolectric.buildActivity(LineAccountEditActivity.class,
                started(LineAccountEditActivity.class)).setup().get();
        ((EditText) edit.findViewById(R.id.EditText_Amount)).setText("9.5");
        click(edit.findViewById(R.id.Button_Save));
        // Waits for the editor to finish; the next line then waits for the reloaded row showing
        // "cny 9.5".
        waitUntil("the bill to be saved", 5000, edit::isFinishing);
        row(list(line), withText(R.id.TextView_Amount, "cny 9.5"));

        // a long press deletes it
        row(list(line), withText(R.id.TextView_Note, "早餐")).findViewById(R.id.RelativeLayout_Root_View).performLongClick();
        // The long press raises a confirmation dialog, and its positive button deletes the bill.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Polls the server until one bill remains. The check can't throw checked exceptions, so a
        // failing call is rethrown as an AssertionError.
        waitUntil("the bill to be deleted", 5000, () -> {
            try {
                return bills().getJSONArray("list").size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The remaining bill must be the other member's, since only one's own bill is editable and
        // deletable here.
        JSONArray left = bills().getJSONArray("list");
        assertEquals("打车", left.getJSONObject(0).getString("note"));
    }
}
