/*
 * Validates an ApiRequest and dispatches it to a RequestHandler that AdapterFactory picks from the
 * request's adapter key and API type. Failures found before dispatch are answered at once through
 * the request's ResponseListener with a specific result code. Otherwise ApiRequestFactory wraps
 * the request as the payload of a MessengerResponse, and the handler executes it. The handler's
 * result comes back through the shared ResultCallback, which reads the request back from the
 * payload and answers its listener.
 */
package com.oplus.sdp.apiproxy;

import android.util.Log;

import com.oplus.sdp.adapter.AdapterFactory;
import com.oplus.sdp.adapter.RequestHandler;
import com.oplus.sdp.adapter.RequestListener;
import com.oplus.sdp.api.ApiRequest;
import com.oplus.sdp.api.ApiResponse;
import com.oplus.sdp.response.MessengerResponse;
import com.oplus.sdp.response.MessengerResponseBase;
import com.oplus.services.common.api.gateway.ResultCodeE;

public class ApiProxyService implements ApiInvoker {
    private static final String TAG = "ApiProxyService";

    /**
     * One callback serves every invocation. It keeps no per-request state because each result
     * carries its own request as payload.
     */
    private final ResultCallback resultCallback = new ResultCallback();

    ApiProxyService() {
    }

    @Override
    public void invoke(ApiRequest request) {
        Log.d(TAG, "invoke: " + request.toString());

        // The response starts as OK, so the early-exit branches only overwrite the code and
        // message. The service id is copied in every case.
        ApiResponse response = ApiResponse.builder()
                .serviceId(request.getServiceId())
                .resultCode(ResultCodeE.OK)
                .message("OK")
                .build();

        // Example: a service id of 0 or -1 stops here with INVALID_SERVICE_ID, before any handler
        // lookup.
        if (request.getServiceId() <= 0) {
            response.setMessage("Invalid service id");
            response.setResultCode(ResultCodeE.INVALID_SERVICE_ID);
            sendResponse(response, request.getResponseListener());
            return;
        }

        RequestHandler requestHandler = AdapterFactory.create(request.getAdapterKey(), request.getApiType());
        if (requestHandler == null) {
            response.setResultCode(ResultCodeE.INVALID_API_TYPE);
            response.setMessage("Invalid api type");
            sendResponse(response, request.getResponseListener());
            return;
        }

        MessengerResponseBase messengerResponse =
                ApiRequestFactory.createRequest(
                        request.getApiType(),
                        request.getProviderType(),
                        request.getServiceId(),
                        request.getHeaderExtras(),
                        request.getRequestExtras(),
                        request.getMetaExtras(),
                        request,
                        resultCallback);

        // Null here means ApiRequestFactory saw NULL for both provider type and API type. It is
        // reported with the same code as a missing handler.
        if (messengerResponse == null) {
            response.setResultCode(ResultCodeE.INVALID_API_TYPE);
            response.setMessage("Invalid api type");
            sendResponse(response, request.getResponseListener());
            return;
        }

        requestHandler.execute(messengerResponse);
    }

    private void sendResponse(ApiResponse response,
            ResponseListener responseListener) {
        // An early failure for a request without a listener is dropped without any report.
        if (responseListener == null) {
            return;
        }
        responseListener.onResponse(response);
    }

    class ResultCallback implements RequestListener {

        @Override
        public void onRequest(MessengerResponseBase result) {
            // These casts rely on ApiRequestFactory building a MessengerResponse whose payload is
            // the ApiRequest that invoke passed in.
            MessengerResponse messengerResponse = (MessengerResponse) result;
            ApiRequest request = (ApiRequest) messengerResponse.getPayload();

            ApiResponse response = ApiResponse.builder()
                    .serviceId(request.getServiceId())
                    .resultCode(messengerResponse.getResultCode())
                    .message(messengerResponse.getMessage())
                    .headerExtras(messengerResponse.getHeaderExtras())
                    .build();

            request.getResponseListener().onResponse(response);
        }
    }
}
