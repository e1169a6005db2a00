/*
 * Callback contract for a screen that receives a list of line accounts, on top of BaseView's
 * callbacks.
 */
package com.lorraro.program.ui.line.view;

import com.lorraro.program.data.entity.line.LineAccountInfo;
import com.lorraro.program.ui.base.BaseView;

import java.util.List;

public interface LineAccountView extends BaseView {
    void onResponse(List<LineAccountInfo> accountList);
}
