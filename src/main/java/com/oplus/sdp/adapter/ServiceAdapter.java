/*
 * Starts a service named by the request's attributes through an explicit intent that carries the
 * response extras. The outcome is then reported through the request's transport when one is set.
 */
package com.oplus.sdp.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.oplus.sdp.component.ServiceAttributes;
import com.oplus.sdp.response.MessengerResponse;
import com.oplus.sdp.response.MessengerResponseBase;
import com.oplus.services.common.api.gateway.ResultCodeE;

public class ServiceAdapter extends BaseAdapter {

    public ServiceAdapter(Context context) {
        super(context);
    }

    private void startService(MessengerResponse request) {
        ServiceAttributes.ServiceAttributesBuilder serviceAttributesBuilder
                = new ServiceAttributes.ServiceAttributesBuilder();
        try {
            ServiceAttributes serviceAttributes = serviceAttributesBuilder.build(request.getRequestExtras());
            // ACTION_MAIN is set alongside an explicit component, so the component alone decides
            // which service starts.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName componentName = new ComponentName(serviceAttributes.getAppId(), serviceAttributes.getService());
            intent.setComponent(componentName);
            if (request.getResponseExtras() != null) {
                intent.putExtras(request.getResponseExtras());
            }
            try {
                // Any exception here, such as a SecurityException or a background-start
                // IllegalStateException, maps to ERROR. The result code is set even without a
                // transport.
                context.startService(intent);
                request.setResultCode(ResultCodeE.OK);
            } catch (Exception e) {
                e.printStackTrace();
                request.setResultCode(ResultCodeE.ERROR);
            }

            if (request.getTransport() != null) {
                request.getTransport().onRequest(request);
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            // Reached when building the attributes or the intent throws IllegalArgumentException.
            // The service is not started, and ERROR is reported.
            illegalArgumentException.printStackTrace();
            request.setResultCode(ResultCodeE.ERROR);
            if (request.getTransport() != null) {
                request.getTransport().onRequest(request);
            }
        }
    }

    @Override
    public void execute(MessengerResponseBase request) {
        startService((MessengerResponse) request);
    }

}
