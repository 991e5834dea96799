/*
 * Maps three layers of outcome in order: the messenger call's own code, then whether the reply
 * bundle holds a GwResponse, then the gateway's code. Each branch calls the callback once per
 * onResult.
 */
package com.oplus.sdp.request;

import android.os.Bundle;

import com.oplus.sdp.bundle.BundleExtras;
import com.oplus.sdp.invoke.InvokeCallback;
import com.oplus.sdp.messenger.MessengerRequest;
import com.oplus.sdp.messenger.ResultCallback;
import com.oplus.services.common.api.gateway.GwResponse;
import com.oplus.services.common.api.gateway.ResultCodeE;
import com.oplus.services.consumer.def.InvokeResult;

/**
 * Hands the outcome of a gateway messenger call to an InvokeCallback: a failed call (no reply,
 * timeout) or a gateway error code becomes a failure result, otherwise OK with the reply's data.
 */
public final class CallbackAdapter implements ResultCallback {
    private final InvokeCallback callback;

    public CallbackAdapter(InvokeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(MessengerRequest request) {
        ResultCodeE code = request.getResultCode();
        // A null code counts as failure. Only TIME_OUT becomes INVOKE_TIME_OUT; every other error
        // becomes INNER_ERROR, with the method name as the message.
        if (code == null || code.error()) {
            callback.onResult(new InvokeResult(null, request.getMethod(),
                    code == ResultCodeE.TIME_OUT ? InvokeResult.ResultCodeE.INVOKE_TIME_OUT
                            : InvokeResult.ResultCodeE.INNER_ERROR));
            return;
        }
        Bundle extras = request.getResultExtras();
        GwResponse response = null;
        if (extras != null) {
            // Set before getParcelable so the bundle can load the GwResponse class while
            // unparceling.
            extras.setClassLoader(GwResponse.class.getClassLoader());
            response = extras.getParcelable("data");
        }
        // Missing extras and a missing "data" entry both end here.
        if (response == null) {
            callback.onResult(new InvokeResult(null, "No gateway reply", InvokeResult.ResultCodeE.INNER_ERROR));
        } else if (response.getCode() == null || response.getCode().error()) {
            callback.onResult(new InvokeResult(null, response.getMsg(), InvokeResult.ResultCodeE.FAILED));
        } else {
            BundleExtras payload = response.getData() == null ? null : new BundleExtras(response.getData());
            callback.onResult(new InvokeResult(payload, response.getMsg(), InvokeResult.ResultCodeE.OK));
        }
    }
}
