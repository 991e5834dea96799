/*
 * Lookup contract for registered routes by name, returning a handler or its info, plus a text
 * dump.
 */
package com.oplus.sdp.transfer2;

import com.oplus.sdp.registry.RouteInfo;

import java.io.PrintWriter;

/**
 * routing 注册接口。
 */
public interface RouteRegistry {

    /**
     * 输出注册信息。
     */
    public void dump(PrintWriter pw);

    RouteHandler getRoute(String name);

    RouteInfo getRouteInfo(String name);
}
