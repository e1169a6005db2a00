/*
 * Response envelope whose payload is a list of message-center entries; success needs both the base
 * class check and a non-null list.
 */
package com.lorraro.program.data.entity.message;

import com.lorraro.program.data.entity.BaseHttpResponse;

import java.util.List;

public class MsgCenterResponse extends BaseHttpResponse
{

    private List<MsgCenterInfo> data;

    public List<MsgCenterInfo> getData()
    {
        return data;
    }

    public void setData(List<MsgCenterInfo> data)
    {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull()
    {
        boolean successfull = super.isSuccessfull();
        // Both operands are evaluated, and an empty but non-null list still passes.
        return this.data != null & successfull;
    }
}
