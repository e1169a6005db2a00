package com.lorraro.program.ui.order.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.OrderApi;
import com.lorraro.program.data.entity.order.AlipayResponse;
import com.lorraro.program.data.entity.order.DiscussGroupResponse;
import com.lorraro.program.data.entity.order.WeChatPayResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.order.view.OrderView;

/**
 * Forwards order API results to the view. Each call ends in exactly one view callback: the payload
 * on success, or a message through showPop.
 */
public class OrderPresenter {

    private OrderView mView;

    public OrderPresenter(OrderView view) {
        mView = view;
    }

    /**
     * 获取支付宝订单信息
     *
     * @param orderCode
     */
    public void getAlipayOrder(String orderCode) {
        OrderApi.getAlipayOrder(orderCode, new OnResponseListener<AlipayResponse>() {

            @Override
            public void onSuccess(AlipayResponse response) {
                // A reply that arrives but is not successful shows the server's own message.
                // Transport failures below fall back to a fixed string resource instead.
                if (response.isSuccessfull()) {
                    mView.onAlipayOrder(response.getData());
                } else {
                    mView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                // errorType and errorMessage are ignored, so every failure kind shows the same
                // text.
                mView.showPop(R.string.network_err_info);
            }

        });
    }

    /**
     * 获取微信支付订单信息
     *
     * @param orderCode
     */
    public void getWeChatOrder(String orderCode) {
        OrderApi.getWeChatOrder(orderCode, new OnResponseListener<WeChatPayResponse>() {

            @Override
            public void onSuccess(WeChatPayResponse response) {
                if (response.isSuccessfull()) {
                    mView.onWeChatOrder(response.getData());
                } else {
                    mView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mView.showPop(R.string.network_err_info);
            }

        });
    }

    /**
     * 报名产品
     *
     * @param productCode
     */
    public void joinProduct(String productCode) {
        // Same success and failure split as the payment calls, but keyed by product code rather
        // than order code.
        OrderApi.joinProduct(productCode, new OnResponseListener<DiscussGroupResponse>() {

            @Override
            public void onSuccess(DiscussGroupResponse response) {
                if (response.isSuccessfull()) {
                    mView.onJoinProduct(response.getData());
                } else {
                    mView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mView.showPop(R.string.network_err_info);
            }

        });
    }

}
