package com.lorraro.program.ui.lineupdate.presenter;

import com.amap.api.maps2d.model.LatLng;
import com.lorraro.program.data.entity.line.LineDetailNode;

import java.util.List;

/**
 * showInfo takes the index of a map marker (nodes without a position have no marker, so it is
 * not always the index into the node list) and shows that marker's info window.
 */
public interface UpdateMapListener {

	void showInfo(int markerIndex);
	void upDateMapByNode(List<LineDetailNode> nodes,LatLng latLng);
	void markerOnTarget(LatLng point);
	
}
