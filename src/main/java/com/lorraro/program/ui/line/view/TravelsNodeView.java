/*
 * Callback contract through which TravelsNodePresenter delivers the node list for a zone or a day.
 */
package com.lorraro.program.ui.line.view;

import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.ui.base.BaseView;

import java.util.List;

public interface TravelsNodeView extends BaseView{
    void onResponse(List<LineDetailNode> nodeList);
}
