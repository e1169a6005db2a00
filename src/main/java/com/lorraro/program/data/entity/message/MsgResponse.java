/*
 * Response envelope carrying one message wrapper; isSuccessfull adds a non-null wrapper check on
 * top of the base class check.
 */
package com.lorraro.program.data.entity.message;

import com.lorraro.program.data.entity.BaseHttpResponse;

public class MsgResponse extends BaseHttpResponse
{
    private MsgWrapper data;

    public MsgWrapper getData()
    {
        return data;
    }

    public void setData(MsgWrapper data)
    {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull()
    {
        return super.isSuccessfull() && this.data != null;
    }
}
