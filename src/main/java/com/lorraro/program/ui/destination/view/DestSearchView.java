/*
 * View callbacks for extended destination search, adding a wrapper-typed result callback to those
 * of BaseView.
 */
package com.lorraro.program.ui.destination.view;

import com.lorraro.program.data.entity.destination.DestinationListWrapper;
import com.lorraro.program.ui.base.BaseView;

public interface DestSearchView extends BaseView {

    void onResponse(DestinationListWrapper wrapper);
}
