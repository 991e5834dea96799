package com.oplus.uclouddata;

import com.oplus.sdp.hk.q;
import com.oplus.sdp.tj.t;

/**
 * onFailure and onError are optional, and a null one is simply skipped. onSuccess is invoked
 * without a null check, so it must be supplied.
 */
public class SimpleResponseHandler implements ResponseHandler {

    private final q<? super String, ? super Request, ? super Response, t> onSuccess;
    private final q<? super String, ? super Request, ? super Response, t> onFailure;
    private final q<? super String, ? super Request, ? super Exception, t> onError;

    public SimpleResponseHandler(q<? super String, ? super Request, ? super Response, t> onSuccess,
                                 q<? super String, ? super Request, ? super Response, t> onFailure,
                                 q<? super String, ? super Request, ? super Exception, t> onError) {
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.onError = onError;
    }

    @Override
    public void onError(String topic, Request request, Exception exception) {
        q<? super String, ? super Request, ? super Exception, t> onError = this.onError;
        if (onError != null) {
            onError.invoke(topic, request, exception);
        }

    }

    @Override
    public void onFailure(String topic, Request request, Response response) {
        q<? super String, ? super Request, ? super Response, t> onFailure = this.onFailure;
        if (onFailure != null) {
            onFailure.invoke(topic, request, response);
        }

    }

    @Override
    public void onSuccess(String topic, Request request, Response response) {
        // No null check here, unlike the other two callbacks, so a null onSuccess throws
        // NullPointerException.
        this.onSuccess.invoke(topic, request, response);
    }
}
