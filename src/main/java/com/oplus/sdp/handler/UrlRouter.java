/*
 * Routes a method and URL to a ContextHandler through a concurrent map keyed "METHOD:path".
 * register strips trailing slashes and a final {name} segment, marking that route as wildcard.
 * find tries an exact key first. Failing that, it retries with the last segment removed and
 * returns that segment as the path parameter, but only for wildcard routes.
 */
package com.oplus.sdp.handler;

import com.oplus.services.httpserver.protocols.request.Method;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UrlRouter {

    public static class Registration {
        private boolean wildcard;
        private ContextHandler handler;

        public Registration(boolean wildcard, ContextHandler handler) {
            this.wildcard = wildcard;
            this.handler = handler;
        }

        public ContextHandler getHandler() {
            return handler;
        }
    }

    public static class Match {
        private String pathParam;
        private ContextHandler handler;

        public Match(String pathParam, ContextHandler handler) {
            this.pathParam = pathParam;
            this.handler = handler;
        }

        public ContextHandler getHandler() {
            return handler;
        }

        public String getPathParam() {
            return pathParam;
        }
    }

    /**
     * Keys look like "GET:/files". Registering the same method and path again replaces the earlier
     * handler.
     */
    private Map<String, Registration> handlers = new ConcurrentHashMap<>();

    private String routeKey(Method method, String path) {
        StringBuilder ret = new StringBuilder();
        ret.append(method).append(":").append(path);
        return ret.toString();
    }

    public Match find(Method method, String url) {
        String path = url.trim();
        if (url.length() > 1 && url.endsWith("/")) path = path.substring(0, path.length() - 1);
        if (!url.startsWith("/")) return null;

        Registration reg = handlers.getOrDefault(routeKey(method, path), null);
        if (reg != null) {
            // An exact match carries no path parameter.
            return new Match(null, reg.getHandler());
        }
        // no exact route: treat the last segment as the path parameter of the parent route
        String[] parts = path.split("/");
        // "/" splits to an empty array, so an unregistered root returns null here.
        if (parts.length <= 0) return null;

        String param = parts[parts.length - 1];
        // For "/files/abc", param is "abc" and parentUrl is "/files/" trimmed to "/files". For
        // "/abc" the parent stays "/".
        String parentUrl = path.substring(0, path.length() - param.length());
        if (parentUrl.endsWith("/") && parentUrl.length() > 1) {
            parentUrl = parentUrl.substring(0, parentUrl.length() - 1);
        }

        reg = handlers.getOrDefault(routeKey(method, parentUrl), null);
        // Only one trailing segment is matched as a parameter, and only against a route registered
        // with a {name} segment.
        if (reg == null || !reg.wildcard) return null;

        return new Match(param, reg.getHandler());
    }

    public Collection<Registration> getHandlers() {
        return handlers.values();
    }

    public void register(Method method, String url, ContextHandler handler) {
        /**
         * support /url/
         */
        boolean wildcard = false;
        String path = url.trim();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);

        String[] parts = path.split("/");
        // Registering GET "/files/{id}" stores key "GET:/files" with wildcard true; the
        // parameter's name itself is discarded.
        if (parts.length > 0 && parts[parts.length - 1].endsWith("}") && parts[parts.length - 1].startsWith("{")) {
            String param = parts[parts.length - 1];
            wildcard = true;
            path = path.substring(0, path.length() - param.length());
        }
        // Trimmed again because removing "{id}" leaves a trailing slash.
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        handlers.put(routeKey(method, path), new Registration(wildcard, handler));
    }
}
