/*
 * Entry point for dispatching one ApiRequest, implemented by ApiProxyService.
 */
package com.oplus.sdp.apiproxy;

import com.oplus.sdp.api.ApiRequest;

public interface ApiInvoker {

    void invoke(ApiRequest request);
}
