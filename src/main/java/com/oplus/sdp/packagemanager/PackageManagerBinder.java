/*
 * Session hook typed to IPackageManager that only sets the base class serviceName to the system
 * "package" service.
 */
package com.oplus.sdp.packagemanager;

import android.content.pm.IPackageManager;

import com.oplus.sdp.hook.SessionHookBase;

public class PackageManagerBinder extends SessionHookBase<IPackageManager> {
    public PackageManagerBinder() {
        this.serviceName = "package";
    }
}
