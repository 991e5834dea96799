/*
 * Reads a name-to-provider map that it does not copy. Routes added to or removed from that map
 * later show up in dump, getRoute and getRouteInfo.
 */
package com.oplus.sdp.routing;

import com.oplus.sdp.registry.RouteInfo;
import com.oplus.sdp.transfer2.NameProvider;
import com.oplus.sdp.transfer2.RouteHandler;
import com.oplus.sdp.transfer2.RouteRegistry;

import java.io.PrintWriter;
import java.util.Map;

/**
 * Looks routes up among the providers registered with RouteManager; a provider answers requests
 * when it is a RouteHandler.
 */
public class RouteRegistryImpl implements RouteRegistry {
    private final Map<String, NameProvider> routes;

    public RouteRegistryImpl(Map<String, NameProvider> routes) {
        this.routes = routes;
    }

    @Override
    public void dump(PrintWriter pw) {
        for (String name : routes.keySet()) {
            pw.println(getRouteInfo(name));
        }
    }

    @Override
    public RouteHandler getRoute(String name) {
        // A null name gives null without querying the map.
        NameProvider provider = name == null ? null : routes.get(name);
        // A provider that is not a RouteHandler yields null here, although getRouteInfo and dump
        // still list it.
        return provider instanceof RouteHandler ? (RouteHandler) provider : null;
    }

    @Override
    public RouteInfo getRouteInfo(String name) {
        NameProvider provider = name == null ? null : routes.get(name);
        return provider == null ? null : new RouteInfo(name, provider.getClass().getName());
    }
}
