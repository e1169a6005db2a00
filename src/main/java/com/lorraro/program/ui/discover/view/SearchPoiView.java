/*
 * Callbacks SearchPoiPresenter uses: onRefresh receives the page for a refresh request, and
 * onLoadMore receives any later page.
 */
package com.lorraro.program.ui.discover.view;

import com.lorraro.program.data.entity.discover.SearchPoiWrapper;
import com.lorraro.program.ui.base.BaseView;

public interface SearchPoiView extends BaseView {

    void onRefresh(SearchPoiWrapper data);

    void onLoadMore(SearchPoiWrapper data);
}
