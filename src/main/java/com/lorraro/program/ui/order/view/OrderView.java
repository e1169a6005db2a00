package com.lorraro.program.ui.order.view;

import com.lorraro.program.data.entity.order.DiscussGroupInfo;
import com.lorraro.program.data.entity.order.WeChatPayInfo;
import com.lorraro.program.ui.base.BaseView;

public interface OrderView extends BaseView {

    /**
     * The Alipay payload arrives as a plain string, unlike the typed WeChat info.
     */
    void onAlipayOrder(String data);

    void onWeChatOrder(WeChatPayInfo info);


    void onJoinProduct(DiscussGroupInfo groupInfo);

}
