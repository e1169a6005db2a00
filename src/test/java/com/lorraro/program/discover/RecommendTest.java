/*
 * Checks the My recommendations list. A recommendation row is inserted straight into the server's
 * rcmd table for the signed-in user against another user's public line. The list must then show
 * one item with the line title and the remark. Its edit button must start the web activity whose
 * h5_url ends with that line's rcmd/add path.
 */
package com.lorraro.program.discover;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.h5.RecommendAddActivity;
import com.lorraro.program.ui.personal.RecommendActivity;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My recommendation tasks. */
public class RecommendTest extends ScreenTestBase {

    @Test
    public void myRecommendationsListAndOpenForEditing() throws Exception {
        UserInfo owner = login(unique("c7") + "@t.example");
        String title = unique("丽江古城");
        String lineId = createLine(owner.getToken(), title, "20303", true);

        MainActivity main = startMain(unique("c7me") + "@t.example");
        // a recommendation as the line's rcmd/add page stores it
        Map<String, Object> rcmd = new LinkedHashMap<>();
        rcmd.put("lineId", lineId);
        // The user id is read after startMain, when DataManager holds the newly logged-in user,
        // and is stored as a long. poiIds is the same id string the line was created with.
        rcmd.put("userId", (long) DataManager.getInstance().getUserInfo().getUserId());
        rcmd.put("remark", "一定要去束河古镇");
        rcmd.put("poiIds", "20303");
        rcmd.put("createTime", System.currentTimeMillis());
        sServer.store.table("rcmd").insert(rcmd);

        main.findViewById(R.id.TextView_My_Rcmd).performClick();
        RecommendActivity recommend = follow(main, RecommendActivity.class);
        RecyclerView list = waitForItems(recommend, (RecyclerView) recommend.findViewById(R.id.RecyclerView), 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // Only containment is required because the title row may hold text around the line title.
        assertTrue(((TextView) item(list, 0, R.id.TextView_Title)).getText().toString().contains(title));
        assertEquals("一定要去束河古镇", ((TextView) item(list, 0, R.id.TextView_Content)).getText().toString());

        item(list, 0, R.id.Button_Edit).performClick();
        Intent edit = started(recommend);
        assertEquals(RecommendAddActivity.class.getName(), edit.getComponent().getClassName());
        // The edit button starts the web screen with the line id in its rcmd/add path.
        assertTrue(edit.getStringExtra("h5_url").endsWith("rcmd/add?lineId=" + lineId));
    }
}
