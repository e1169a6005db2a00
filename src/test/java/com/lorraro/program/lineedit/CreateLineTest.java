package com.lorraro.program.lineedit;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.line.LineEditActivity;
import com.lorraro.program.ui.line.LineEditPlaceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * F1 and F2: the new line the destination picker hands to LineEditActivity (type 1): an empty name
 * is refused; the departure city is picked on LineEditPlaceActivity and also fills the return
 * city; Complete saves the line and opens it.
 */
public class CreateLineTest extends LineEditTestBase {

    @Test
    public void createLineWithPlaces() throws Exception {
        mUser = login("13900700701");
        LineListInfo info = new LineListInfo();
        info.setGatherTargetPoiIds("20101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineEditActivity.class)
                .putExtra("line_list_info", info).putExtra("from_type", 1);
        LineEditActivity edit = Robolectric.buildActivity(LineEditActivity.class, intent).setup().get();

        tap(edit.findViewById(R.id.TextView_Complete));
        assertEquals("行程名称不能为空", ShadowToast.getTextOfLatestToast());

        tap(edit.findViewById(R.id.RelativeLayout_Departure_City));
        LineEditPlaceActivity place = open(LineEditPlaceActivity.class);
        search(place.findViewById(R.id.EditText_Search_Content), "杭州");
        row(place.findViewById(R.id.RecyclerView), withText(R.id.TextView_Name, "杭州  Hangzhou"))
                .findViewById(R.id.RelativeLayout_Root_View).performClick();
        waitUntil("the departure city", 5000, () -> "杭州".contentEquals(
                ((TextView) edit.findViewById(R.id.TextView_Departure_City)).getText()));
        assertEquals("杭州", ((TextView) edit.findViewById(R.id.TextView_Return_City)).getText().toString());

        ((EditText) edit.findViewById(R.id.EditText_Line_Name)).setText("北京三日游");
        ((EditText) edit.findViewById(R.id.EditText_Per_Cost)).setText("800");
        tap(edit.findViewById(R.id.TextView_Complete));
        String lineId = started(LineDetailNewActivity.class).getStringExtra("line_id");

        JSONObject line = api("inner/api/v1/line/line_detail", mUser.getToken(), "lineId", lineId).getJSONObject("data");
        assertEquals("北京三日游", line.getString("title"));
        assertEquals(800, line.getIntValue("cost"));
        assertEquals("杭州", line.getJSONObject("startPlace").getString("name"));
        assertEquals("北京", line.getJSONArray("lineGethers").getJSONObject(0).getString("name"));
    }
}
