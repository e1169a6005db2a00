/*
 * Callback contract through which a screen receives a single line's detail record.
 */
package com.lorraro.program.ui.line.view;

import com.lorraro.program.data.entity.line.LineDetailInfo;
import com.lorraro.program.ui.base.BaseView;

public interface LineView extends BaseView{
    void onResponse(LineDetailInfo lineDetailInfo);
}
