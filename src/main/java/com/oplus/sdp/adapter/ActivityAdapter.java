/*
 * Launches an activity named by the request's attributes and reports the outcome through the
 * request's transport when one is set. Any response extras are copied into the intent as intent
 * extras.
 */
package com.oplus.sdp.adapter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.oplus.sdp.component.ActivityAttributes;
import com.oplus.sdp.response.MessengerResponse;
import com.oplus.sdp.response.MessengerResponseBase;
import com.oplus.services.common.api.gateway.ResultCodeE;

public class ActivityAdapter extends BaseAdapter {

    public ActivityAdapter(Context context) {
        super(context);
    }

    private void startActivity(MessengerResponse request) {
        ActivityAttributes.ActivityAttributesBuilder activityAttributesBuilder
                = new ActivityAttributes.ActivityAttributesBuilder();
        // An IllegalArgumentException from building the attributes or setting up the intent skips
        // the launch and reports ERROR instead.
        try {
            ActivityAttributes activityAttributes = activityAttributesBuilder.build(request.getRequestExtras());
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(activityAttributes.getAppId(), activityAttributes.getActivity());
            // NEW_TASK is needed because the stored Context need not be an Activity, and Android
            // refuses activity starts from other contexts without this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            if (request.getResponseExtras() != null) {
                intent.putExtras(request.getResponseExtras());
            }
            // Only ActivityNotFoundException is handled here, and it maps to ACTIVITY_NOT_FOUND.
            // Other runtime failures from startActivity propagate to the caller. The result code
            // is set even when no transport exists.
            try {
                context.startActivity(intent);
                request.setResultCode(ResultCodeE.OK);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                request.setResultCode(ResultCodeE.ACTIVITY_NOT_FOUND);
            }
            if (request.getTransport() != null) {
                request.getTransport().onRequest(request);
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
            request.setResultCode(ResultCodeE.ERROR);
            if (request.getTransport() != null) {
                request.getTransport().onRequest(request);
            }
        }
    }


    @Override
    public void execute(MessengerResponseBase request) {
        startActivity((MessengerResponse) request);
    }
}
