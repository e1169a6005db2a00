/*
 * Result callbacks for EditLinePresenter: the List overload receives line targets, and the wrapper
 * overload receives node search results.
 */
package com.lorraro.program.ui.lineupdate.view;

import com.lorraro.program.data.entity.destination.DestinationNodeWrapper;
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.ui.base.BaseView;

import java.util.List;

public interface EditLineView extends BaseView {

	void onResponse(List<LineDetailTarget> list);
	
	void onResponse(DestinationNodeWrapper wrapper);
	
}
