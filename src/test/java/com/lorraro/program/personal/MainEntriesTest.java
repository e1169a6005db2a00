/*
 * Tests two entries of the main screen: the followed-lines list, including unfollowing a line
 * through its option dialog, and the feedback web page. The line is created through api as another
 * user. The follow row is written straight into the line_collect table. Unfollowing is checked
 * both by the empty view and by the row being gone from the table.
 */
package com.lorraro.program.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorraro.program.R;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.h5.FeedbackActivity;
import com.lorraro.program.ui.personal.MyAttentionActivity;
import com.lorraro.program.ui.personal.SomeOptionDialog;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Followed lines (unfollow one) and feedback.
 */
public class MainEntriesTest extends PersonalTestBase {

    @Test
    public void followedLinesAndUnfollow() throws Exception {
        JSONObject owner = otherUser("13977770001");
        // The new line's id comes from data.lineId of the save response.
        String lineId = api("inner/api/v1/line/save_with_base_info", owner.getString("token"),
                "title", "川西环线").getJSONObject("data").getString("lineId");
        MainActivity main = startMain("13977770002");
        long me = DataManager.getInstance().getUserInfo().getUserId();
        // following happens on the line's web page, which is not served here
        Map<String, Object> collect = new LinkedHashMap<>();
        collect.put("lineId", lineId);
        collect.put("userId", me);
        // The follow row holds the line, the follower's id and a creation time in milliseconds.
        collect.put("createTime", System.currentTimeMillis());
        sServer.store.table("line_collect").insert(collect);

        click(main.findViewById(R.id.TextView_My_Attention));
        MyAttentionActivity attention = follow(MyAttentionActivity.class);
        RecyclerView list = attention.findViewById(R.id.RecyclerView);
        // The single followed line is the list's only row.
        View item = row(list, 1, 0);
        assertEquals("川西环线", ((TextView) item.findViewById(R.id.TextView_Line_Name)).getText().toString());

        click(item.findViewById(R.id.Button_Setting));
        // The second option of the dialog unfollows the line.
        click(shown(SomeOptionDialog.class).findViewById(R.id.Btn_Op2));
        View empty = attention.findViewById(R.id.LinearLayout_Empty_View);
        waitUntil("the empty list", 5000, () -> empty.getVisibility() == View.VISIBLE);
        // The follow must be gone on the server, not only from the list.
        assertNull(sServer.store.table("line_collect").first(c -> lineId.equals(c.get("lineId"))));
    }

    @Test
    public void feedbackPageLoadsWithToken() throws Exception {
        MainActivity main = startMain("13977770003");
        click(main.findViewById(R.id.TextView_Feedback));
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        WebView web = feedback.findViewById(R.id.WebView_H5);
        // The page loads a fixed URL and carries the user's token as an extra HTTP header.
        assertEquals("https://m.travel-app.example/tls/inner/web/feedback", shadowOf(web).getLastLoadedUrl());
        assertEquals(DataManager.getInstance().getUserInfo().getToken(),
                shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
    }
}
