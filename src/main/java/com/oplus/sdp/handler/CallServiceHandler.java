/*
 * Parses a positive service id from the request and runs a CallServiceSession on it, converting
 * the body's params to a Bundle. The session's result object becomes the JSON reply, and its
 * status code picks the HTTP status. A missing or invalid id never reaches the session; it gets a
 * BAD_REQUEST body instead.
 */
package com.oplus.sdp.handler;

import android.util.Log;

import com.oplus.sdp.callservice.CallServiceSession;
import com.oplus.sdp.json.BundleConverter;
import com.oplus.sdp.json.GsonUtils;
import com.oplus.services.httpserver.def.CallServiceRequest;
import com.oplus.services.httpserver.def.ResponseCode;
import com.oplus.services.httpserver.def.ResponseObj;
import com.oplus.services.httpserver.protocols.HttpSession;
import com.oplus.services.httpserver.protocols.response.Response;
import com.oplus.services.httpserver.protocols.response.Status;

public class CallServiceHandler extends JsonBodyHandler {

    public CallServiceHandler() {
        super(CallServiceRequest.class);
    }

    private String logTag(String tag) {
        return "CALL-SERVICE-" + tag;
    }

    @Override
    Response handleBody(Object event, HttpSession httpRequest) {
        // Starting at 0 means a null parameter map or a non-numeric value from a() both land in
        // the invalid-id branch.
        long serviceId = 0L;
        if (httpRequest.getParameters() != null) {
            try {
                serviceId = Long.parseLong(httpRequest.a());
            } catch (NumberFormatException e) {
                // a non-numeric id stays 0 and is rejected as invalid below
            }
        }
        if (serviceId <= 0) {
            Log.d(logTag(httpRequest.d()), "invalid service id");
            // The reply itself is Status.OK; the BAD_REQUEST and INVALID_SERVICE_ID codes travel
            // only inside the JSON body.
            return Response.d0(Status.OK, "application/json;charset=UTF-8", GsonUtils.toJson(
                    new ResponseObj<>(Status.BAD_REQUEST, ResponseCode.INVALID_SERVICE_ID, null)));
        } else {
            ResponseObj responseObj = new CallServiceSession(
                    appContext, httpRequest.d(), serviceId,
                    BundleConverter.toBundle(((CallServiceRequest) event).getParams()))
                    .run();
            // A status code with no Status constant falls back to OK rather than failing the
            // reply.
            Status status = Status.lookup(responseObj.getStatusCode());
            if (status == null) status = Status.OK;
            return Response.d0(status, "application/json;charset=UTF-8", GsonUtils.toJson(responseObj));
        }
    }
}
