/*
 * Callback contract for MemberPresenter: the member list arrives here, and its other results come
 * through BaseView.
 */
package com.lorraro.program.ui.line.view;

import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.ui.base.BaseView;

import java.util.ArrayList;

public interface MemberView extends BaseView {
    void onResponse(ArrayList<LineMemberInfo> memberList);
}
