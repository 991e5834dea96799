/*
 * Parses the "cookie" entry of a header map into name/value pairs whose names can be iterated, and
 * applyTo writes the HTTP header of each stored Cookie onto a Response.
 */
package com.oplus.sdp.cookie;

import com.oplus.services.httpserver.protocols.response.Response;

import fi.iki.elonen.NanoHTTPD.Cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CookieSet implements Iterable<String> {
    private final HashMap<String,String> cookies;
    private final ArrayList<Cookie> headers;

    public CookieSet(Map<String,String> map) {
        this.cookies = new HashMap<>();
        this.headers = new ArrayList<>();
        // The lookup is case-sensitive, so the map must use the lowercase key.
        String cookieStr = map.get("cookie");
        if (cookieStr != null) {
            String[] elements = cookieStr.split(";");
            for (String cookieElement : elements) {
                // A piece like "a=b=c" or "flag" yields a split length other than 2 and is
                // dropped. A repeated name keeps its last value.
                String[] cookieEles = cookieElement.trim().split("=");
                if (cookieEles.length == 2) {
                    this.cookies.put(cookieEles[0], cookieEles[1]);
                }
            }
        }
    }

    public void applyTo(Response response) {
        Iterator<Cookie> it = this.headers.iterator();
        while (it.hasNext()) {
            response.addCookieHeader(it.next().getHTTPHeader());
        }
    }

    @Override
    public Iterator<String> iterator() {
        // HashMap gives the names in no defined order.
        return this.cookies.keySet().iterator();
    }
}
