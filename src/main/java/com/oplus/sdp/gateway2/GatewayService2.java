/*
 * Gateway contract with two calling styles. query returns its ResultCodeE directly and fills the
 * response object that the caller passes in. invoke (by service id) and invokeIntent (by intent
 * request) also write into a caller-supplied response, but report their code through an
 * InvokeCallback.
 */
package com.oplus.sdp.gateway2;

import com.oplus.services.common.api.gateway.GwServiceIntentInvokeRequest;
import com.oplus.services.common.api.gateway.GwServiceIntentInvokeResponse;
import com.oplus.services.common.api.gateway.GwServiceInvokeRequest;
import com.oplus.services.common.api.gateway.GwServiceInvokeResponse;
import com.oplus.services.common.api.gateway.GwServiceQueryRequest;
import com.oplus.services.common.api.gateway.GwServiceQueryResponse;
import com.oplus.services.common.api.gateway.ResultCodeE;

public interface GatewayService2 {
    ResultCodeE query(GwServiceQueryRequest gwServiceQueryRequest, GwServiceQueryResponse gwServiceQueryResponse);

    void invokeIntent(GwServiceIntentInvokeRequest gwServiceIntentInvokeRequest, GwServiceIntentInvokeResponse gwServiceIntentInvokeResponse, InvokeCallback invokeCallback);

    void invoke(GwServiceInvokeRequest gwServiceInvokeRequest, GwServiceInvokeResponse gwServiceInvokeResponse, InvokeCallback invokeCallback);
}
