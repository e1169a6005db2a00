/*
 * Callback contract for TravelsPresenter; only the loaded travels record arrives with data.
 */
package com.lorraro.program.ui.line.view;

import com.lorraro.program.data.entity.line.TravelsInfo;
import com.lorraro.program.ui.base.BaseView;

public interface TravelsView extends BaseView {
    void onResponse(TravelsInfo travelsInfo);
}
