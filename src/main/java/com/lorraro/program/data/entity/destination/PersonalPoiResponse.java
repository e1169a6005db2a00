/*
 * A reply that carries a single PersonalPoiInfo in data.
 */
package com.lorraro.program.data.entity.destination;

import com.lorraro.program.data.entity.BaseHttpResponse;

public class PersonalPoiResponse extends BaseHttpResponse {
    private PersonalPoiInfo data;

    public PersonalPoiInfo getData() {
        return data;
    }

    public void setData(PersonalPoiInfo data) {
        this.data = data;
    }

    /**
     * Reports failure when data is null, even if the base check passes.
     */
    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
