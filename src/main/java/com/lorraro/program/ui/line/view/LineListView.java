/*
 * Callback contract for a paged line list, delivering refresh and load-more results through
 * separate methods.
 */
package com.lorraro.program.ui.line.view;

import com.lorraro.program.data.entity.line.LineListWrapper;
import com.lorraro.program.ui.base.BaseView;

public interface LineListView extends BaseView {
    void onRefresh(LineListWrapper lineListWrapper);

    void onLoadMore(LineListWrapper lineListWrapper);
}
