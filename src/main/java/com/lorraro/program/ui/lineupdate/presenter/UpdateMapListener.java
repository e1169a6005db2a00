package com.lorraro.program.ui.lineupdate.presenter;

import com.amap.api.maps2d.model.LatLng;
import com.lorraro.program.data.entity.line.LineDetailNode;

import java.util.List;

/**
 * showInfo takes a string resource id rather than message text.
 */
public interface UpdateMapListener {

	void showInfo(int msgResId);
	void upDateMapByNode(List<LineDetailNode> list,LatLng ll);
	void markerOnTarget(LatLng point);
	
}
