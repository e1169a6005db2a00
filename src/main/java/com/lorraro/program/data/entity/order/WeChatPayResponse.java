/*
 * Response envelope holding one pay-info payload; success requires the base class check to pass
 * and the payload to be non-null.
 */
package com.lorraro.program.data.entity.order;

import com.lorraro.program.data.entity.BaseHttpResponse;

public class WeChatPayResponse extends BaseHttpResponse
{
    private WeChatPayInfo data;

    public WeChatPayInfo getData()
    {
        return data;
    }

    public void setData(WeChatPayInfo data)
    {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull()
    {
        return super.isSuccessfull() && this.data != null;
    }
}
