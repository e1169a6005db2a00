/*
 * Response envelope for a trace-list wrapper; isSuccessfull adds a non-null wrapper check after
 * the base class check.
 */
package com.lorraro.program.data.entity.trace;

import com.lorraro.program.data.entity.BaseHttpResponse;

public class TraceListResponse extends BaseHttpResponse
{
    private TraceListWrapper data;

    public TraceListWrapper getData()
    {
        return data;
    }

    public void setData(TraceListWrapper data)
    {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull()
    {
        return super.isSuccessfull() && this.data != null;
    }
}
