/*
 * Response envelope holding one trace-count record; success requires the base class check to pass
 * and the record to be non-null.
 */
package com.lorraro.program.data.entity.trace;

import com.lorraro.program.data.entity.BaseHttpResponse;

public class TraceCountResponse extends BaseHttpResponse
{
    private TraceCountInfo data;

    public TraceCountInfo getData()
    {
        return data;
    }

    public void setData(TraceCountInfo data)
    {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull()
    {
        return super.isSuccessfull() && this.data != null;
    }

}
