/*
 * Response carrying one VersionInfo as its data.
 */
package com.lorraro.program.data.entity.common;

import com.lorraro.program.data.entity.BaseHttpResponse;

public class VersionResponse extends BaseHttpResponse {
    private VersionInfo data;

    public VersionInfo getData() {
        return data;
    }

    public void setData(VersionInfo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
