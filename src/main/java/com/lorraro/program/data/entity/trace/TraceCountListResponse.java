/*
 * Response envelope for a trace-count wrapper; isSuccessfull is not overridden, so the payload
 * does not affect success.
 */
package com.lorraro.program.data.entity.trace;

import com.lorraro.program.data.entity.BaseHttpResponse;

public class TraceCountListResponse extends BaseHttpResponse
{
    private TraceCountWrapper data;

    public TraceCountWrapper getData()
    {
        return data;
    }

    public void setData(TraceCountWrapper data)
    {
        this.data = data;
    }
}
