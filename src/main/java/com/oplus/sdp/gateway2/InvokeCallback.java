/*
 * Receives the result code that ends an invoke or invokeIntent call.
 */
package com.oplus.sdp.gateway2;

import com.oplus.services.common.api.gateway.ResultCodeE;

public interface InvokeCallback {
    void onResult(ResultCodeE resultCodeE);
}
