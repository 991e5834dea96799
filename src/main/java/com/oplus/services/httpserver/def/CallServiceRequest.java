package com.oplus.services.httpserver.def;

import java.util.Map;

/**
 * Body of a service call (POST /service/call/{serviceId}): the call's parameters.
 */
public class CallServiceRequest {
    private Map<String, Object> params;

    public Map<String, Object> getParams() {
        return params;
    }
}
