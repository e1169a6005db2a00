/*
 * Response envelope holding one discussion-group payload; it reports success only when the base
 * check passes and the payload is non-null.
 */
package com.lorraro.program.data.entity.order;

import com.lorraro.program.data.entity.BaseHttpResponse;

public class DiscussGroupResponse extends BaseHttpResponse
{
    private DiscussGroupInfo data;

    public DiscussGroupInfo getData()
    {
        return data;
    }

    public void setData(DiscussGroupInfo data)
    {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull()
    {
        return super.isSuccessfull() && this.data != null;
    }
}
