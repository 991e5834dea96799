package com.oplus.sdp.registry;

/**
 * A registered route: its name and the class that provides it.
 */
public final class RouteInfo {
    private final String name;
    private final String providerClass;

    public RouteInfo(String name, String providerClass) {
        this.name = name;
        this.providerClass = providerClass;
    }

    @Override
    public String toString() {
        return name + " -> " + providerClass;
    }
}
