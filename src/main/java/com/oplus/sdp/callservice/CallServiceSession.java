/*
 * Invokes a gateway service by id synchronously through a messenger request and turns the result
 * into an HTTP ResponseObj. exec builds the request, dispatches it and blocks until it returns. It
 * then maps the transport result code and, if that succeeded, the gateway's own code through
 * toResponseCode. applyResult fills the shared response with the service id and the output
 * parameters converted to a map, and sets responseCode. Any error is logged, reported through
 * trackError as a tracking event, and returned with an internal-error status.
 */
package com.oplus.sdp.callservice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.oplus.globalconfig.Tracking;
import com.oplus.sdp.json.BundleConverter;
import com.oplus.sdp.messenger.MessengerDispatcher;
import com.oplus.sdp.messenger.MessengerRequest;
import com.oplus.sdp.util2.Md5Utils;
import com.oplus.services.common.api.gateway.GwResponse;
import com.oplus.services.common.api.gateway.GwServiceInvokeRequest;
import com.oplus.services.common.api.gateway.GwServiceInvokeResponse;
import com.oplus.services.common.api.gateway.ResultCodeE;
import com.oplus.services.httpserver.def.CallServiceResponse;
import com.oplus.services.httpserver.def.ResponseCode;
import com.oplus.services.httpserver.def.ResponseObj;
import com.oplus.services.httpserver.protocols.response.Status;

public class CallServiceSession extends BaseSession {
    private final String tag = "CallServiceSession";
    private long serviceId;
    private Bundle inParams;
    private ResponseCode responseCode;
    private CallServiceResponse response;

    public CallServiceSession(Context ctx, String sessionName, long serviceId, Bundle inParams) {
        super(ctx, sessionName);
        this.serviceId = serviceId;
        this.inParams = inParams;
        // responseCode starts as ERROR and response starts empty. exec overwrites them, and these
        // same objects are returned inside the ResponseObj.
        responseCode = ResponseCode.ERROR;
        response = new CallServiceResponse();
    }

    @Override
    ResponseObj<?> exec() {
        // 构造参数
        Bundle extras = new Bundle();
        // The invoke request goes under the "data" key, and applyResult reads the reply back from
        // the result extras under the same key.
        extras.putParcelable("data", GwServiceInvokeRequest.builder()
                .serviceId(this.serviceId)
                .inputParams(this.inParams).build()
        );
        // Targets the gateway service package with request code 1 and a 10000 ms (10 second)
        // timeout. The caller package is this context's own package.
        MessengerRequest messengerRequest = MessengerRequest.newBuilder()
                .requestId(MessengerRequest.joinArrow("HTTP", "GW"))
                .timeoutMillis(10000L)
                .callerPackage(this.context.getPackageName())
                .servicePackage("com.oplus.services.component.GatewayService")
                .requestCode(1)
                .extras(extras)
                .build();
        Log.d(tag, "exec: call gateway, context=" + Md5Utils.safeToString(messengerRequest));
        // 同步调用网关服务
        MessengerDispatcher.dispatchSync(messengerRequest, context);

        // 同步请求失败，直接返回
        ResponseCode resCode = toResponseCode(messengerRequest.getResultCode());
        // A transport failure returns before applyResult runs, so the response carries no service
        // id or output params in this case.
        if (resCode.error()) {
            Log.d(sessionTag(), "exec: retCode=" + resCode.getMessage());
            this.responseCode = resCode;
            trackError(resCode);
            return new ResponseObj(Status.INTERNAL_ERROR, this.responseCode, this.response);
        }

        applyResult(messengerRequest);

        // applyResult may have set an error, either for a missing reply or for a gateway error
        // code. Both cases return INTERNAL_ERROR with whatever response holds.
        if (this.responseCode.error()) {
            Log.d(sessionTag(), "exec: retCode=" + this.responseCode.getMessage());
            trackError(responseCode);
            return new ResponseObj(Status.INTERNAL_ERROR, this.responseCode, this.response);
        }
        Log.d(sessionTag(), "exec: ok, code=" + this.responseCode.getMessage() + ", response=" + Md5Utils.safeToString(this.response));
        // Success uses the two-argument constructor, leaving the status to ResponseObj.
        return new ResponseObj(this.responseCode, this.response);
    }

    private void applyResult(MessengerRequest messengerRequest) {
        this.response.setServiceId(serviceId);
        // The class loader must be set before getParcelable so the Bundle can unparcel GwResponse.
        messengerRequest.getResultExtras().setClassLoader(GwResponse.class.getClassLoader());
        GwResponse gwResponse = messengerRequest.getResultExtras().getParcelable("data");
        if (gwResponse == null) {
            this.responseCode = ResponseCode.ERROR;
            this.response.setOutParams(null);
            return;
        }
        // On a gateway error the output params are left as they were, unlike the missing-reply
        // case, which clears them.
        ResponseCode gwRespCode = toResponseCode(gwResponse.getCode());
        if (gwRespCode.error()) {
            this.responseCode = gwRespCode;
            return;
        }
        this.responseCode = gwRespCode;

        // A missing payload keeps the gateway's non-error code but sets the output params to null.
        GwServiceInvokeResponse svcResp = (GwServiceInvokeResponse) gwResponse.getResponseData(
                GwServiceInvokeResponse.class.getClassLoader());
        if (svcResp == null) {
            this.response.setOutParams(null);
            return;
        }
        this.response.setOutParams(BundleConverter.toMap(svcResp.getOutParams()));
    }

    private ResponseCode toResponseCode(ResultCodeE gwCode) {
        // Four gateway codes map one to one; every other gateway code collapses to ERROR.
        switch (gwCode) {
            case OK: return ResponseCode.SUCCESS;
            case TIME_OUT: return ResponseCode.TIME_OUT;
            case SERVICE_DEFINITION_NOT_FOUND: return ResponseCode.SERVICE_DEFINITION_NOT_FOUND;
            case BIND_SERVICE_ERROR: return ResponseCode.BIND_SERVICE_ERROR;
            case BIND_SERVICE_EXCEPTION: return ResponseCode.BIND_SERVICE_EXCEPTION;
            default: return ResponseCode.ERROR;
        }
    }

    /**
     * Per-session log tag; for example, sessionName "query" gives "CallServiceSession-query". The
     * first log line in exec uses the plain tag instead.
     */
    private String sessionTag() {
        return "CallServiceSession-" + sessionName;
    }

    /**
     * Each code maps to a tracking event in the "exception" category. Both bind codes share one
     * event name and differ only in the detail text. Any other code also uses that event name,
     * with the code itself in the detail.
     */
    private void trackError(ResponseCode responseCode) {
        switch (responseCode) {
            case TIME_OUT:
                Tracking.onEvent("exception", "call_service_timeout_exception", sessionName + "::" + serviceId);
                break;
            case SERVICE_DEFINITION_NOT_FOUND:
                Tracking.onEvent("exception", "no_service_def_exception", sessionName + "::" + serviceId);
                break;
            case BIND_SERVICE_ERROR:
                Tracking.onEvent("exception", "bind_service_exception", sessionName + ":" + "bind service error:" + serviceId);
                break;
            case BIND_SERVICE_EXCEPTION:
                Tracking.onEvent("exception", "bind_service_exception", sessionName + ":" + "bind service exception:" + serviceId);
                break;
            default:
                Tracking.onEvent("exception", "bind_service_exception", sessionName + ":" + responseCode + ":" + serviceId);
                break;
        }
    }
}
