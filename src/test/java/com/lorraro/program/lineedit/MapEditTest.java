package com.lorraro.program.lineedit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps2d.MapView;
import com.lorraro.program.R;
import com.lorraro.program.ui.h5.DestinationH5Activity;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.lineupdate.LineDetailEditActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The owner's map icon opens the map editor; it lists the targets and the selected target's
 * places, and in edit mode a target is deleted.
 */
public class MapEditTest extends LineEditTestBase {

    /** The line's screen for a line through Beijing (with 故宫博物院) and then Hangzhou. */
    private LineDetailNewActivity lineThroughBeijingAndHangzhou(String account) throws Exception {
        givenLine(account);
        givenNodes("300001#1");
        api("inner/api/v1/line/add_batch_zone", mUser.getToken(), "lineId", mLineId, "gatherTargetPoiIds", "20501");
        return openLine(R.id.BottomTab_Line);
    }

    @Test
    public void deleteTargetOnMapEditor() throws Exception {
        LineDetailNewActivity line = lineThroughBeijingAndHangzhou("13900700706");

        click(loaded(line).findViewById(R.id.ImageView_Map));
        LineDetailEditActivity edit = open(LineDetailEditActivity.class);

        // tapping a place centres the map on its marker
        click(row(edit.findViewById(R.id.RecyclerView_Node), withText(R.id.TextView_Name, "1  故宫博物院"))
                .findViewById(R.id.RelativeLayout_Content));
        MapView mapView = edit.findViewById(R.id.MapView);
        assertEquals(mapView.getMap().getMapScreenMarkers().get(0).getPosition().toString(),
                mapView.getMap().getCameraPosition().target.toString());

        // the whole trip marks the targets; a target marker's detail opens its page
        targetsLoaded(edit);
        click(edit.findViewById(R.id.ImageView_Map_Open));
        click(row(edit.findViewById(R.id.RecyclerView), withText(R.id.TextView_Name, "全程"))
                .findViewById(R.id.RelativeLayout_Root_View));
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if (mapView.getChildAt(i) instanceof ImageView) {
                click(mapView.getChildAt(i));
                break;
            }
        }
        click(edit.findViewById(R.id.RelativeLayout_Detail));
        started(DestinationH5Activity.class);

        RecyclerView targets = edit.findViewById(R.id.RecyclerView_Target);
        click(edit.findViewById(R.id.Button_Edit));
        row(targets, withText(R.id.TextView_Name, "2  杭州")).findViewById(R.id.TextView_Delete).performClick();

        waitUntil("Hangzhou to be gone", 5000, () -> {
            try {
                return gethers().size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        row(targets, withText(R.id.TextView_Name, "1  北京"));
    }

    @Test
    public void editorOfATargetDeletedMeanwhileSelectsTheFirst() throws Exception {
        LineDetailNewActivity line = lineThroughBeijingAndHangzhou("13900700713");
        View hangzhou = row(itinerary(line), withText(R.id.TextView_Name, "杭州"));

        // another device deletes Hangzhou before this one opens its editor
        api("inner/api/v1/line/delete_zone", mUser.getToken(), "lineZoneId", gethers().getJSONObject(1).getString("zoneId"));
        click(hangzhou.findViewById(R.id.ImageView_Edit));
        LineDetailEditActivity edit = open(LineDetailEditActivity.class);
        row(edit.findViewById(R.id.RecyclerView_Target), withText(R.id.TextView_Name, "1  北京"));
        row(edit.findViewById(R.id.RecyclerView_Node), withText(R.id.TextView_Name, "1  故宫博物院"));
    }
}
