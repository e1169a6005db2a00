/*
 * Response envelope whose BestTravelsWrapper payload must be non-null, on top of the base success
 * check, for the response to count as successful.
 */
package com.lorraro.program.data.entity.discover;

import com.lorraro.program.data.entity.BaseHttpResponse;

/**
 * 描述：最佳游记列表
 * －－－－－－－－－－－－－
 */
public class BestTravelsResponse extends BaseHttpResponse {

    private BestTravelsWrapper data;

    public BestTravelsWrapper getData() {
        return data;
    }

    public void setData(BestTravelsWrapper data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
