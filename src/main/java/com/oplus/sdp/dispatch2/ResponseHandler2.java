package com.oplus.sdp.dispatch2;

import com.oplus.services.common.api.gateway.GwResponse;

/**
 * 请求回复处理器
 */
public interface ResponseHandler2 {
    /**
     * 回复请求
     */
    void handle(GwResponse response, ResponseCallback callback);
}
