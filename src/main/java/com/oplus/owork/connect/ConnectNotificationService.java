/*
 * Keeps a foreground notification on screen while a connection is active, using a service whose
 * only job is to be in the foreground. The companion's showNotification starts the service as a
 * foreground service from the application context, and onCreate then builds the connected
 * notification and promotes the service with notification id 100. closeNotification stops the
 * service, and onDestroy removes the notification. The service cannot be bound, and it asks to be
 * restarted if the system kills it.
 */
package com.oplus.owork.connect;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.oplus.owork.OWorkApplication;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.oplus.sdp.util.Logger2;

public final class ConnectNotificationService extends Service {
    public static final Companion companion = new Companion(null);

    private final void startForegroundNotification(int i, Notification notification) {
        // The third argument is the foreground service type; in the Android ServiceInfo constants,
        // 1 is the data-sync type.
        startForeground(i, notification, 1);
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        Logger2.INSTANCE.debug("ConnectNotificationService", "onCreate and startForeground");
        // After startForegroundService, the platform requires startForeground to be called soon or
        // it stops the app, so this runs directly in onCreate.
        startForegroundNotification(100, ConnectNotificationHelper.INSTANCE.buildConnectedNotification(OWorkApplication.helper.getAppContext(), null));
    }

    @Override // android.app.Service
    public void onDestroy() {
        // The notification is removed, so it does not stay shown after the service stops.
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int i, int i2) {
        // 1 is START_STICKY: if killed, the system recreates the service and calls this with a
        // null intent, which onCreate's startForeground covers.
        return 1;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void closeNotification() {
            Logger2.INSTANCE.debug("ConnectNotificationService", "closeConnectNotification");
            Context activityContext = OWorkApplication.helper.getAppContext();
            activityContext.stopService(new Intent(activityContext, ConnectNotificationService.class));
        }

        public final void showNotification() {
            Logger2.INSTANCE.debug("ConnectNotificationService", "showConnectNotification");
            Context activityContext = OWorkApplication.helper.getAppContext();
            activityContext.startForegroundService(new Intent(activityContext, ConnectNotificationService.class));
        }
    }
}
