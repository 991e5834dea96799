package com.oplus.exsystemservice.removableapp;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.oplus.sdp.removableapp.IRemovableApp;
import com.oplus.sdp.removableapp.IRemovableAppClient;

/**
 * Stand-in for the system's removable-app service (a vendor system app, not rebuilt). It answers
 * a request for a package with "restored" (status 1) when the system knows the package, and with
 * status 0 otherwise; it installs nothing.
 */
public class RemovableAppService extends Service {
    public static final String DESCRIPTOR = "com.oplus.exsystemservice.removableapp.aidl.IRemovableApp";

    private final IRemovableApp.IRemovableAppStub binder = new IRemovableApp.IRemovableAppStub() {
        {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean requestRemovable(String packageName, IRemovableAppClient client, Bundle bundle)
                throws RemoteException {
            boolean known;
            try {
                getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
                known = true;
            } catch (PackageManager.NameNotFoundException e) {
                known = false;
            }
            client.notifyResult(known ? 1 : 0, known ? "restored" : "unknown package", null);
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
