package com.oplus.sdp.invoke;

import android.os.Bundle;

import com.oplus.services.common.api.gateway.ResultCodeE;

/**
 * Outcome of invoking a service: its result code and output parameters.
 */
public interface ApiInvokeResult {
    ResultCodeE getResultCode();

    Bundle getOutParams();
}
