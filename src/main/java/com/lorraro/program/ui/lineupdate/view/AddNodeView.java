/*
 * Callbacks driven by AddNodePresenter: onRefresh gets a page when isRefresh is true, onLoadMore
 * otherwise, and onLowerTargetList receives lower targets.
 */
package com.lorraro.program.ui.lineupdate.view;

import com.lorraro.program.data.entity.destination.DestinationNodeWrapper;
import com.lorraro.program.data.entity.destination.LowerTargetInfo;
import com.lorraro.program.ui.base.BaseView;

import java.util.List;

public interface AddNodeView extends BaseView {

	void onRefresh(DestinationNodeWrapper wrapper);
	void onLoadMore(DestinationNodeWrapper wrapper);
	
	void onLowerTargetList(List<LowerTargetInfo> list);
}
