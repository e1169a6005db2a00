/*
 * Callback contract that receives RcmdWrapper results, with refresh and load-more deliveries kept
 * in separate methods.
 */
package com.lorraro.program.ui.personal.view;

import com.lorraro.program.data.entity.line.RcmdWrapper;
import com.lorraro.program.ui.base.BaseView;

public interface RcmdView extends BaseView {

    void onRefresh(RcmdWrapper wrapper);

    void onLoadMore(RcmdWrapper wrapper);

}
