package com.oplus.sdp.request;

import android.content.Context;
import android.os.Bundle;

import com.oplus.sdp.bundle.BundleConfig;
import com.oplus.sdp.messenger.MessengerRequest;
import com.oplus.sdp.task.TaskInfo;
import com.oplus.services.common.api.gateway.GwServiceInvokeRequest;

/**
 * Builds the messenger request that asks this app's gateway service to invoke the task's service:
 * message what 1 (invoke by service id), with a GwServiceInvokeRequest under "data" carrying the
 * task id as service id and the config bundle as input.
 */
public final class RequestFactory {
    private static final String GATEWAY_SERVICE = "com.oplus.services.component.GatewayService";

    private RequestFactory() {
    }

    public static MessengerRequest create(TaskInfo taskInfo, BundleConfig bundleConfig, Context context) {
        Bundle extras = new Bundle();
        extras.putParcelable("data", GwServiceInvokeRequest.builder()
                .serviceId(taskInfo.getId())
                .inputParams(bundleConfig == null ? null : bundleConfig.getBundle())
                .build());
        MessengerRequest request = MessengerRequest.newBuilder()
                .callerPackage(context.getPackageName())
                .servicePackage(GATEWAY_SERVICE)
                .serviceClass(GATEWAY_SERVICE)
                .build();
        request.setRequestCode(1);
        request.setExtras(extras);
        return request;
    }
}
