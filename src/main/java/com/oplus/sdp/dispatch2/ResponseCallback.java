/*
 * Callback a ResponseHandler2 runs after it has filled the GwResponse, which triggers the reply.
 */
package com.oplus.sdp.dispatch2;

/**
 * 请求回复回调
 */
public interface ResponseCallback {
    void run();
}
