/*
 * Implements ResponseHandler by forwarding each callback to a Kotlin three-argument function given
 * at construction. The topic, request and response or exception are passed on unchanged, and the
 * Unit results are ignored. onError and onFailure do nothing when their function is null.
 * onSuccess calls its function without a check, so a non-null onSuccess is required.
 */
package com.oplus.uclouddata;

import kotlin.jvm.functions.Function3;
import kotlin.Unit;

public class SimpleResponseHandler implements ResponseHandler {

    private final Function3<? super String, ? super Request, ? super Response, Unit> onSuccess;
    private final Function3<? super String, ? super Request, ? super Response, Unit> onFailure;
    private final Function3<? super String, ? super Request, ? super Exception, Unit> onError;

    public SimpleResponseHandler(Function3<? super String, ? super Request, ? super Response, Unit> onSuccess,
                                 Function3<? super String, ? super Request, ? super Response, Unit> onFailure,
                                 Function3<? super String, ? super Request, ? super Exception, Unit> onError) {
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.onError = onError;
    }

    @Override
    public void onError(String topic, Request request, Exception exception) {
        Function3<? super String, ? super Request, ? super Exception, Unit> onError = this.onError;
        if (onError != null) {
            onError.invoke(topic, request, exception);
        }

    }

    @Override
    public void onFailure(String topic, Request request, Response response) {
        Function3<? super String, ? super Request, ? super Response, Unit> onFailure = this.onFailure;
        if (onFailure != null) {
            onFailure.invoke(topic, request, response);
        }

    }

    @Override
    public void onSuccess(String topic, Request request, Response response) {
        // Throws NullPointerException if onSuccess was constructed as null.
        this.onSuccess.invoke(topic, request, response);
    }
}
