/*
 * Response envelope for a list of resident entries; isSuccessfull is not overridden, so the list
 * plays no part in the success check.
 */
package com.lorraro.program.data.entity.trace;

import com.lorraro.program.data.entity.BaseHttpResponse;

import java.util.List;

public class ResidentResponse extends BaseHttpResponse
{
    private List<ResidentInfo> data;

    public List<ResidentInfo> getData()
    {
        return data;
    }

    public void setData(List<ResidentInfo> data)
    {
        this.data = data;
    }
}
