/*
 * Forwards a request to a fixed service component by packing its timeout value, response extras
 * and meta extras into a Bundle and sending it asynchronously with MessengerDispatcher. execute
 * stores the request, and dispatch builds and sends the message. The inner callback then copies
 * the reply's result code, method string and extras into that stored request before passing it to
 * its transport.
 */
package com.oplus.sdp.adapter;

import android.content.Context;
import android.os.Bundle;

import com.oplus.sdp.messenger.MessengerDispatcher;
import com.oplus.sdp.messenger.MessengerRequest;
import com.oplus.sdp.messenger.ResultCallback;
import com.oplus.sdp.response.MessengerResponse;
import com.oplus.sdp.response.MessengerResponseBase;

public class UrtServiceAdapter extends BaseAdapter {

    private MessengerResponse request = null;

    public UrtServiceAdapter(Context context) {
        super(context);
    }

    private MessengerRequest buildRequest() {
        Bundle bundle = new Bundle();
        bundle.putLong("serviceId", request.getTimeoutMillis());
        bundle.putBundle("inputParams", request.getResponseExtras());
        // The bundle has the same shape as the AI unit adapter's, except that the meta extras go
        // under providerData rather than providerAttributes.
        bundle.putBundle("providerData", request.getMetaExtras());

        return MessengerRequest.newBuilder()
                .serviceClass("")
                .callerPackage("com.oplus.urt")
                .servicePackage("com.oplus.urt.LaucherService")
                .requestCode(1)
                .extras(bundle)
                .build();
    }

    private void dispatch() {
        MessengerRequest request = buildRequest();
        MessengerDispatcher.dispatchAsync(request, context, new UrtCallback());
    }

    @Override
    public void execute(MessengerResponseBase request) {
        this.request = (MessengerResponse) request;
        dispatch();
    }

    class UrtCallback implements ResultCallback {

        @Override
        public void onResult(MessengerRequest request) {
            // The stored field is read when the reply arrives. With no transport, the reply is
            // dropped and the request is left unchanged.
            if (UrtServiceAdapter.this.request.getTransport() == null) {
                return;
            }
            UrtServiceAdapter.this.request.setResultCode(request.getResultCode());
            UrtServiceAdapter.this.request.setMessage(request.getMethod());
            Bundle bundle = request.getResultExtras();
            UrtServiceAdapter.this.request.setHeaderExtras(bundle);
            UrtServiceAdapter.this.request.getTransport().onRequest(UrtServiceAdapter.this.request);
        }
    }

}
