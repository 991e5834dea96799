/*
 * A fixed-delay retry policy for cloud configuration requests. The delay is always 30 seconds and
 * reset does nothing. Failures are logged through the controller's logger once init has stored the
 * controller; before that, or when the logger is null, logRequestFailure does nothing.
 */
package com.oplus.sdp.retry;

import android.content.Context;

import com.oplus.nearx.cloudconfig.CloudConfigCtrl;
import com.oplus.sdp.log.Logger;

import java.util.Map;

/**
 * 云服务的请求重试策略
 */
public final class CloudRetryPolicy implements RetryPolicy {

    /** 云配置控制器 */
    private CloudConfigCtrl cloudConfigCtrl;

    @Override
    public void logRequestFailure(String tag) {
        CloudConfigCtrl cloudConfigCtrl = this.cloudConfigCtrl;
        if (cloudConfigCtrl != null) {
            Logger logger = cloudConfigCtrl.getLogger();
            if (logger != null) {
                    // The tag argument is not used; every failure is logged under the fixed tag
                    // and message.
                    logger.log("DefaultRetryPolicyTAG", "request failed.....default policy catch", null, null);
            }
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public long getRetryDelay() {
        // 30000 ms is 30 seconds, whatever the number of failures.
        return 30000L;
    }

    @Override
    public void init(CloudConfigCtrl cloudConfigCtrl, Context context, Map<String, String> map) {
        this.cloudConfigCtrl = cloudConfigCtrl;
    }
}
