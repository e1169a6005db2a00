package com.lorraro.program.http;

/**
 * 请求失败的类型
 */
public enum ErrorType {
    // 网络不通、超时
    NETWORK,
    // 服务器返回非200
    SERVER,
    // 返回内容无法解析
    PARSE
}
