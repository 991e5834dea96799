package com.oplus.sdp.host;

import com.oplus.sdp.transfer2.NameProvider;
import com.oplus.sdp.transfer2.RouteManager;

/**
 * The route entry of the host app itself, named after its package.
 */
public final class HostProvider implements NameProvider {
    private static final HostProvider INSTANCE = new HostProvider();

    private HostProvider() {
    }

    public static HostProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return RouteManager.getContext().getPackageName();
    }
}
