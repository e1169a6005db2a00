/*
 * Callbacks SearchProductPresenter uses: onRefresh receives the page for a refresh request, and
 * onLoadMore receives any later page.
 */
package com.lorraro.program.ui.discover.view;

import com.lorraro.program.data.entity.discover.SearchProductWrapper;
import com.lorraro.program.ui.base.BaseView;

public interface SearchProductView extends BaseView {

    void onRefresh(SearchProductWrapper data);

    void onLoadMore(SearchProductWrapper data);
}
