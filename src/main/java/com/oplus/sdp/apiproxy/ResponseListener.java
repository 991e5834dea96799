/*
 * Receives the ApiResponse for a request, whether an early failure or a handler result.
 */
package com.oplus.sdp.apiproxy;

import com.oplus.sdp.api.ApiResponse;

public interface ResponseListener {

    void onResponse(ApiResponse response);
}
