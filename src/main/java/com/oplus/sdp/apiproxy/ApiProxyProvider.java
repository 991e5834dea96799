/*
 * Singleton javax.inject Provider for ApiProxyService. The nested Holder class creates the
 * provider lazily on the first getInstance call. Each get() or createService() call returns a new
 * service, not a shared one.
 */
package com.oplus.sdp.apiproxy;

import javax.inject.Provider;

public final class ApiProxyProvider implements Provider<ApiProxyService> {

    private static final class Holder {
        private static final ApiProxyProvider instance = new ApiProxyProvider();
    }

    public static ApiProxyProvider getInstance() {
        return Holder.instance;
    }

    @Override
    public ApiProxyService get() {
        return createService();
    }

    public static ApiProxyService createService() {
        return new ApiProxyService();
    }
}
