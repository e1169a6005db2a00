/*
 * Creates a line as a new user would, from the main screen through the destination picker to the
 * line editor. It checks that saving with an empty name shows a toast. It then picks a departure
 * city by search and checks that the return city follows it. After a name and a per-person cost
 * are saved, the line id passed to the detail screen is used to read the line back from the server
 * and compare title, cost, start place and first entry of lineGethers.
 */
package com.lorraro.program.lineedit;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorraro.program.R;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.destination.DestinationBelowActivity;
import com.lorraro.program.ui.destination.DestinationTopActivity;
import com.lorraro.program.ui.destination.DomesticListFragment;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.line.LineEditActivity;
import com.lorraro.program.ui.line.LineEditPlaceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * The new line the destination picker hands to LineEditActivity (type 1), reached from
 * Discover's "new line" bar through the domestic destinations (北京): an empty name is refused; the
 * departure city is picked on LineEditPlaceActivity and also fills the return city; Complete saves
 * the line and opens it.
 */
public class CreateLineTest extends LineEditTestBase {

    @Test
    public void createLineWithPlaces() throws Exception {
        // The logged-in user is kept in mUser so its token can be used for the read-back request
        // at the end.
        mUser = login("13900700701");
        LineEditActivity edit = newLineFromDiscover();
        EditText name = edit.findViewById(R.id.EditText_Line_Name);
        name.setText("");
        click(edit.findViewById(R.id.TextView_Complete));
        // The editor stays open after the refused save, so the same edit screen is reused below.
        assertEquals("行程名称不能为空", ShadowToast.getTextOfLatestToast());

        click(edit.findViewById(R.id.RelativeLayout_Departure_City));
        LineEditPlaceActivity place = open(LineEditPlaceActivity.class);
        search(place.findViewById(R.id.EditText_Search_Content), "杭州");
        // The row text puts two spaces between the Chinese and the Latin name.
        row(place.findViewById(R.id.RecyclerView), withText(R.id.TextView_Name, "杭州  Hangzhou"))
                .findViewById(R.id.RelativeLayout_Root_View).performClick();
        // The field is polled because the pick is returned to the editor asynchronously, and
        // contentEquals compares the CharSequence without converting it.
        waitUntil("the departure city", 5000, () -> "杭州".contentEquals(
                ((TextView) edit.findViewById(R.id.TextView_Departure_City)).getText()));
        // The return city is read without being picked, so it checks that the departure pick also
        // fills it.
        assertEquals("杭州", ((TextView) edit.findViewById(R.id.TextView_Return_City)).getText().toString());

        name.setText("北京三日游");
        ((EditText) edit.findViewById(R.id.EditText_Per_Cost)).setText("800");
        click(edit.findViewById(R.id.TextView_Complete));
        // The saved line's id is taken from the intent that opened the detail screen.
        String lineId = started(LineDetailNewActivity.class).getStringExtra("line_id");

        JSONObject line = api("inner/api/v1/line/line_detail", mUser.getToken(), "lineId", lineId).getJSONObject("data");
        assertEquals("北京三日游", line.getString("title"));
        // The cost typed as the text 800 is read back as an integer.
        assertEquals(800, line.getIntValue("cost"));
        assertEquals("杭州", line.getJSONObject("startPlace").getString("name"));
        // The first entry of lineGethers must be the city chosen in the picker.
        assertEquals("北京", line.getJSONArray("lineGethers").getJSONObject(0).getString("name"));
    }

    /** Main → Discover's "new line" bar → the picker's domestic 北京 → its city 北京 → Next. */
    private static LineEditActivity newLineFromDiscover() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = main.findViewById(R.id.RelativeLayout_First_Line);
        // The bar is clicked only after it becomes visible, and the wait gives up after five
        // seconds.
        waitUntil("the new-line bar", 5000, () -> bar.getVisibility() == View.VISIBLE);
        click(bar);
        DestinationTopActivity top = open(DestinationTopActivity.class);
        RecyclerView domestic = null;
        // If several DomesticListFragment instances exist, the last one found supplies the list,
        // and if none exists domestic stays null.
        for (Fragment f : top.getSupportFragmentManager().getFragments()) {
            if (f instanceof DomesticListFragment) {
                domestic = f.getView().findViewById(R.id.RecyclerView);
            }
        }
        // The domestic list's 北京 row leads to a second screen listing its cities, where 北京 is
        // picked again.
        row(domestic, withText(R.id.TextView_Name, "北京")).performClick();
        DestinationBelowActivity below = open(DestinationBelowActivity.class);
        row(below.findViewById(R.id.RecyclerView), withText(R.id.TextView_Name, "北京")).performClick();
        click(below.findViewById(R.id.LinearLayout_Next));
        return open(LineEditActivity.class);
    }
}
