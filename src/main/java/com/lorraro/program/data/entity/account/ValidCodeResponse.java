package com.lorraro.program.data.entity.account;

import com.lorraro.program.data.entity.BaseHttpResponse;

/**
 * 发送验证码的返回，没有数据
 */
public class ValidCodeResponse extends BaseHttpResponse {
}
