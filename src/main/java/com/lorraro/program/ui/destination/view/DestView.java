/*
 * View callbacks for destination lists, adding a list-typed result callback to those of BaseView.
 */
package com.lorraro.program.ui.destination.view;

import com.lorraro.program.data.entity.destination.DestinationInfo;
import com.lorraro.program.ui.base.BaseView;

import java.util.List;

public interface DestView extends BaseView {

    void onResponse(List<DestinationInfo> list);
}
