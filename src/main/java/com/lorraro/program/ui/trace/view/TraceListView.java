/*
 * Callbacks a trace list screen implements, with one onResponse overload for a resident list and
 * one for a wrapper.
 */
package com.lorraro.program.ui.trace.view;

import com.lorraro.program.data.entity.trace.ResidentInfo;
import com.lorraro.program.data.entity.trace.TraceListWrapper;
import com.lorraro.program.ui.base.BaseView;

import java.util.List;

/**
 * 留痕列表类
 **/
public interface TraceListView extends BaseView {
    void onResponse(List<ResidentInfo> residentInfos);
    void onResponse(TraceListWrapper wrapper);
}
