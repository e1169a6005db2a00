/*
 * Carries a list of LineMemberInfo entries in the shared envelope and keeps the inherited success
 * check, so success alone does not confirm that data was filled.
 */
package com.lorraro.program.data.entity.line;

import com.lorraro.program.data.entity.BaseHttpResponse;

import java.util.ArrayList;

/**
 * 行程成员列表响应数据模型
 */

public class LineMemberResponse extends BaseHttpResponse {

    private ArrayList<LineMemberInfo> data;

    public ArrayList<LineMemberInfo> getData() {
        return data;
    }

    public void setData(ArrayList<LineMemberInfo> data) {
        this.data = data;
    }
}
