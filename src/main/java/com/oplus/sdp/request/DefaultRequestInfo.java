/*
 * Basic RequestInfo: empty tag, no Origin or Referer, package name and version from the passed
 * Context, and a path built from the app-wide context.
 */
package com.oplus.sdp.request;

import android.content.Context;

import com.oplus.sdp.app.AppContextHolder;
import com.oplus.sdp.util.PackageUtils;

public class DefaultRequestInfo implements RequestInfo {

    @Override
    public String getTag() {
        return "";
    }

    @Override
    public String getPackageName(Context ctx) {

        return ctx.getPackageName();
    }

    @Override
    public int getPackageVersion(Context ctx, String pkg) {
        return PackageUtils.getPackageVersion(ctx, pkg);
    }

    @Override
    public String getOrigin() {
        return null;
    }

    @Override
    public String getReferer() {
        return null;
    }

    @Override
    public String getPath() {
        // Uses AppContextHolder.context, not a passed context, so it must be set first; segment
        // "s" and package "a.b" give "/s/a.b".
        return "/" + PackageUtils.getPathSegment(AppContextHolder.context) + "/" + AppContextHolder.context.getPackageName();

    }
}
