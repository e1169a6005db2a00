/*
 * Callbacks a travels list screen implements: DiscoverPresenter calls onRefresh for a refresh
 * request and onLoadMore for a follow-on page.
 */
package com.lorraro.program.ui.discover.view;

import com.lorraro.program.data.entity.discover.BestTravelsWrapper;
import com.lorraro.program.ui.base.BaseView;

public interface DiscoverView extends BaseView {

    void onRefresh(BestTravelsWrapper data);

    void onLoadMore(BestTravelsWrapper data);
}
