/*
 * Callback contract through which a screen receives one line invitation's details.
 */
package com.lorraro.program.ui.line.view;

import com.lorraro.program.data.entity.line.LineInviteInfo;
import com.lorraro.program.ui.base.BaseView;

public interface LineInviteView extends BaseView{
    void onResponse(LineInviteInfo lineInviteInfo);
}
