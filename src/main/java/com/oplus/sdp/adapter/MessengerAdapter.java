/*
 * Sends a message to a bound service through MessengerDispatcher. The target, message type and
 * binding options come from the request's attributes, and the response extras form the payload.
 * execute stores the request, and dispatch builds the message and sends it asynchronously. The
 * inner callback then copies the reply's result code, extras and method string into the stored
 * request before handing it to its transport.
 */
package com.oplus.sdp.adapter;

import android.content.Context;

import com.oplus.sdp.component.BindServiceAttributes;
import com.oplus.sdp.messenger.MessengerDispatcher;
import com.oplus.sdp.messenger.MessengerRequest;
import com.oplus.sdp.messenger.ResultCallback;
import com.oplus.sdp.response.MessengerResponse;
import com.oplus.sdp.response.MessengerResponseBase;

public class MessengerAdapter extends BaseAdapter {

    private final String tag = "MessengerAdapter@" + Integer.toHexString(System.identityHashCode(this));
    private MessengerResponse request = null;

    public MessengerAdapter(Context context) {
        super(context);
    }

    private MessengerRequest buildRequest() {
        BindServiceAttributes.BindServiceAttributesBuilder bindServiceAttributesBuilder
                = new BindServiceAttributes.BindServiceAttributesBuilder();
        BindServiceAttributes bindServiceAttributes
                = bindServiceAttributesBuilder.build(request.getRequestExtras());

        // Maps the attributes onto the builder as follows: appId to callerPackage, bindService to
        // servicePackage, msgType to requestCode, keepBinding to resultRequired and invokeOnBind
        // to retryable. Unlike the fixed-target adapters, no serviceClass is set.
        return MessengerRequest.newBuilder()
                .callerPackage(bindServiceAttributes.getAppId())
                .servicePackage(bindServiceAttributes.getBindService())
                .requestCode(bindServiceAttributes.getMsgType())
                .resultRequired(bindServiceAttributes.getKeepBinding())
                .retryable(bindServiceAttributes.getInvokeOnBind())
                .extras(request.getResponseExtras())
                .build();
    }

    private void dispatch() {
        MessengerRequest request = buildRequest();
        MessengerDispatcher.dispatchAsync(request, context, new MessengerCallback());
    }

    @Override
    public void execute(MessengerResponseBase request) {
        this.request = (MessengerResponse) request;
        dispatch();
    }

    class MessengerCallback implements ResultCallback {

        @Override
        public void onResult(MessengerRequest request) {
            // The callback reads the field when the reply arrives, so a later execute on the same
            // adapter redirects the reply to the newer request. With no transport, the reply is
            // dropped.
            if (MessengerAdapter.this.request.getTransport() == null) {
                return;
            }
            MessengerAdapter.this.request.setResultCode(request.getResultCode());
            MessengerAdapter.this.request.setHeaderExtras(request.getResultExtras());
            MessengerAdapter.this.request.setMessage(request.getMethod());
            MessengerAdapter.this.request.getTransport().onRequest(MessengerAdapter.this.request);
        }
    }


}
