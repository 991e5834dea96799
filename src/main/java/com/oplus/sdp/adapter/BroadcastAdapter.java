/*
 * Sends a broadcast limited to one package, taking the action and package from the request's
 * attributes and copying in the response extras. The outcome goes to the request's transport.
 */
package com.oplus.sdp.adapter;

import android.content.Context;
import android.content.Intent;

import com.oplus.sdp.component.BroadcastAttributes;
import com.oplus.sdp.response.MessengerResponse;
import com.oplus.sdp.response.MessengerResponseBase;
import com.oplus.services.common.api.gateway.ResultCodeE;

public class BroadcastAdapter extends BaseAdapter {

    public BroadcastAdapter(Context context) {
        super(context);
    }

    private void sendBroadcast(MessengerResponse request) {
        BroadcastAttributes.BroadcastAttributesBuilder broadcastAttributesBuilder
                = new BroadcastAttributes.BroadcastAttributesBuilder();
        try {
            BroadcastAttributes broadcastAttributes = broadcastAttributesBuilder.build(request.getRequestExtras());
            Intent intent = new Intent();
            // setPackage keeps the broadcast from reaching receivers in other apps.
            intent.setPackage(broadcastAttributes.getAppId());
            intent.setAction(broadcastAttributes.getBroadcastAction());
            if (request.getResponseExtras() != null) {
                intent.putExtras(request.getResponseExtras());
            }
            // sendBroadcast gives no delivery feedback, so OK below only means the broadcast was
            // sent.
            context.sendBroadcast(intent);
            // Unlike the activity and service adapters, this one sets the result code only when a
            // transport exists. Without a transport the request is left untouched.
            if (request.getTransport() != null) {
                request.setResultCode(ResultCodeE.OK);
                request.getTransport().onRequest(request);
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
            if (request.getTransport() != null) {
                request.setResultCode(ResultCodeE.ERROR);
                request.getTransport().onRequest(request);
            }
        }
    }


    @Override
    public void execute(MessengerResponseBase request) {
        sendBroadcast((MessengerResponse) request);
    }
}
