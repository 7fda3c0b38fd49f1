package com.just.kf.net.request;

import com.just.wxcsgd.message.ResponseMessage;

/**
 * 请求响应监听
 * @see ApiRequest
 */
public interface ResponseListener {
    /**
     * 请求结果回调
     *
     * @param task The request task
     * @param res The response message
     */
    void onResult(ApiRequest task, ResponseMessage res);
}
