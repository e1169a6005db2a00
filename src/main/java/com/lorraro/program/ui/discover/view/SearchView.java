/*
 * Single callback that SearchPresenter invokes with the data of a successful global search.
 */
package com.lorraro.program.ui.discover.view;

import com.lorraro.program.data.entity.discover.SearchInfo;
import com.lorraro.program.ui.base.BaseView;

public interface SearchView extends BaseView {

    void onResponse(SearchInfo data);
}
