/*
 * Callbacks a trace count screen implements: one for a single count response and separate ones for
 * refresh and load-more pages.
 */
package com.lorraro.program.ui.trace.view;

import com.lorraro.program.data.entity.trace.TraceCountInfo;
import com.lorraro.program.data.entity.trace.TraceCountWrapper;
import com.lorraro.program.ui.base.BaseView;

/**
 * 动迹统计次数类
 **/
public interface TraceCountView extends BaseView {
    void onResponse(TraceCountInfo response);

    void onRefresh(TraceCountWrapper traceCountWrapper);

    void onLoadMore(TraceCountWrapper traceCountWrapper);
}
