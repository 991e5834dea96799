/*
 * Contract for cloud request retry strategies: init receives the controller, a context and a
 * string map; the other methods report failures, give the delay and reset.
 */
package com.oplus.sdp.retry;

import android.content.Context;

import com.oplus.nearx.cloudconfig.CloudConfigCtrl;

import java.util.Map;

/**
 * 云服务请求的重试策略接口
 */
public interface RetryPolicy {
    void logRequestFailure(String tag);

    void reset();

    long getRetryDelay();

    void init(CloudConfigCtrl cloudConfigCtrl, Context context, Map<String, String> map);
}
