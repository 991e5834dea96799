package com.oplus.sdp.request;

import android.content.Context;

import java.util.Map;

/**
 * Supplies the path, host, headers and package details used to build a request. The optional parts
 * have defaults.
 */
public interface RequestInfo {
    /**
     * Get path.
     * @return path
     */
    String getPath();

    /**
     * Can override to return an alternate host name.
     * @return alternate host name.
     */
     default String getAlternateHost() {return null;}

    /**
     * Origin header.
     * @return Origin header.
     */
    String getOrigin();

    /**
     * Referer header.
     * @return Referer header.
     */
    String getReferer();

    /**
     * get tag
     * @return tag.
     */
     String getTag();

    /**
     * get headers
     * @return headers holder.
     */
    default Map<String, String> getHeaders(){
        // The default is null rather than an empty map, so callers must null-check it.
        return null;
    };

    /**
     * get package name
     * @param ctx app context
     * @return package name
     */
    String getPackageName(Context ctx);
    /**
     * get package version
     * @param ctx app context
     * @param pkg package name
     * @return version
     */
    int getPackageVersion(Context ctx, String pkg);
}
