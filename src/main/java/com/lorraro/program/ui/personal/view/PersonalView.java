/*
 * View contract that adds nothing to the callbacks BaseView already declares.
 */
package com.lorraro.program.ui.personal.view;

import com.lorraro.program.ui.base.BaseView;

public interface PersonalView extends BaseView {

}
