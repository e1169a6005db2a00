/*
 * View contract for the message screen: a full list arrives through onResponse, and each refresh
 * or load-more page arrives wrapped in a MsgWrapper.
 */
package com.lorraro.program.ui.message.view;

import com.lorraro.program.data.entity.message.MsgCenterInfo;
import com.lorraro.program.data.entity.message.MsgWrapper;
import com.lorraro.program.ui.base.BaseView;

import java.util.List;

public interface MsgView extends BaseView {

    void onResponse(List<MsgCenterInfo> infoList);

    void onRefresh(MsgWrapper wrapper);

    void onLoadMore(MsgWrapper wrapper);

}
