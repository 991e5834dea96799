package com.oplus.sdp.transfer2;

import com.oplus.epona.Response;

/**
 * 请求状态回调接口
 */
public interface ResponseCallback {
    /**
     * 传递结果
     *
     * @param response 请求结果
     */
    void onResponse(Response response);
}
