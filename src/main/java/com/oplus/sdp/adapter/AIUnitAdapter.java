/*
 * Forwards a request to a fixed service component by wrapping its fields in a Bundle and handing
 * it to MessengerDispatcher to send asynchronously. execute stores the response object in a field,
 * and dispatch builds the outgoing request from it. The inner callback later copies the service's
 * reply into that same stored object and passes it to the object's transport.
 */
package com.oplus.sdp.adapter;

import android.content.Context;
import android.os.Bundle;

import com.oplus.sdp.messenger.MessengerDispatcher;
import com.oplus.sdp.messenger.MessengerRequest;
import com.oplus.sdp.messenger.ResultCallback;
import com.oplus.sdp.response.MessengerResponse;
import com.oplus.sdp.response.MessengerResponseBase;

public class AIUnitAdapter extends BaseAdapter {

    /**
     * Overwritten by each execute call. The callback reads this field when it fires, so the reply
     * goes into whichever response was stored last.
     */
    private MessengerResponse request = null;

    public AIUnitAdapter(Context context) {
        super(context);
    }

    private MessengerRequest buildRequest() {
        Bundle bundle = new Bundle();
        // Packs the response's timeout value, response extras and meta extras under fixed keys.
        // The service receives them as the extras of the outgoing request.
        bundle.putLong("serviceId", request.getTimeoutMillis());
        bundle.putBundle("inputParams", request.getResponseExtras());
        bundle.putBundle("providerAttributes", request.getMetaExtras());

        return MessengerRequest.newBuilder()
                .serviceClass("oplus.intent.action.AIUNIT_SERVICE")
                .callerPackage("com.oplus.aiunit")
                .servicePackage("com.oplus.aiunit.core.AIUnitService")
                .requestCode(1)
                .extras(bundle)
                .build();
    }

    private void dispatch() {
        MessengerRequest request = buildRequest();
        MessengerDispatcher.dispatchAsync(request, context, new AIUnitCallback());
    }

    @Override
    public void execute(MessengerResponseBase request) {
        this.request = (MessengerResponse) request;
        dispatch();
    }

    class AIUnitCallback implements ResultCallback {

        @Override
        public void onResult(MessengerRequest request) {
            // With no transport there is nowhere to deliver the reply, so it is dropped and the
            // stored response is left unchanged.
            if (AIUnitAdapter.this.request.getTransport() == null) {
                return;
            }
            AIUnitAdapter.this.request.setResultCode(request.getResultCode());
            AIUnitAdapter.this.request.setMessage(request.getMethod());
            Bundle bundle = request.getResultExtras();
            AIUnitAdapter.this.request.setHeaderExtras(bundle);
            AIUnitAdapter.this.request.getTransport().onRequest(AIUnitAdapter.this.request);
        }
    }

}
