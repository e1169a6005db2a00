/*
 * Callback contract that receives a single String result on top of BaseView.
 */
package com.lorraro.program.ui.personal.view;

import com.lorraro.program.ui.base.BaseView;

public interface ShortUrlView extends BaseView {

    void onResponse(String result);

}
