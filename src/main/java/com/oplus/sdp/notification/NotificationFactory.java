/*
 * Builds the transfer notifications: progress for downloads, uploads and document uploads, a done
 * notification for downloads, and notifications for a finished document send and a failed document
 * upload. Each builder reads its strings and the launcher icon through the context held by the
 * base class. Most attach a PendingIntent whose intent comes from the dispatcher helpers at the
 * end. Cancel intents are keyed by request id and the retry intent by file path. The methods only
 * return Notification objects and leave posting them to callers.
 */
package com.oplus.sdp.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.oplus.owork.R;
import com.oplus.owork.core.brand.BrandUrl;
import com.oplus.owork.service.docs.upload.DocsUploadDispatcher;
import com.oplus.owork.service.download.DownloadDispatcher;
import com.oplus.owork.service.upload.UploadDispatcher;
import com.oplus.owork.ui.main.MainActivity;
import com.oplus.sdp.helper.FileBrowserIntents;
import com.oplus.sdp.helper.FileUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.util.Logger2;

public final class NotificationFactory extends BaseNotificationManager {

    /**
     * Holds no members; its public constructor takes a marker argument and ignores it.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * The context goes to the base class, and getContext returns it for every builder below.
     */
    public NotificationFactory(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * Wraps an intent so that the notification starts a service. Request code 0 and the flag value
     * are shared with getMutableActivity. The platform matches PendingIntents by intent and
     * request code, not by extras, so intents that differ only in extras share one PendingIntent.
     * Whether newer extras replace older ones depends on the flag value.
     */
    private final PendingIntent getMutableService(Context context, Intent intent) {
        PendingIntent service = PendingIntent.getService(context, 0, intent, 167772160);
        Intrinsics.checkNotNullExpressionValue(service, "getService(\n            \u2026nt.FLAG_MUTABLE\n        )");
        return service;
    }

    /**
     * Same as getMutableService, but launches an activity; only the download-done notification
     * uses it.
     */
    private final PendingIntent getMutableActivity(Context context, Intent intent) {
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 167772160);
        Intrinsics.checkNotNullExpressionValue(activity, "getActivity(\n           \u2026nt.FLAG_MUTABLE\n        )");
        return activity;
    }

    @Override
    public Notification createDownloadProgressNotification(String channelId, String requestId, int progress, String fileName) {
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        String string = getContext().getString(R.string.cancel);
        PendingIntent service = getMutableService(getContext(), createDownloadCancelIntent(requestId));
        Notification notification = new NotificationCompat.Builder(getContext(), channelId).setSmallIcon(R.drawable.ic_launcher).addAction(R.drawable.ic_launcher, string, service)
                .setContentTitle(getContext().getString(R.string.download_progress, fileName)).setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(false).setProgress(100, progress, false)
                .build();
        Intrinsics.checkNotNullExpressionValue(notification, "Builder(context, channel\u2026lse)\n            .build()");
        return notification;
    }

    @Override
    public Notification createUploadProgressNotification(String channelId, String requestId, int progress, String fileName) {
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Logger2.INSTANCE.debug("DefaultNotificationManager", "createUploadProgressNotification -> " + requestId + " - " + fileName + " upload progress = " + progress);
        String string = getContext().getString(R.string.cancel);
        // createUploadIntent returns the upload dispatcher's cancel intent, so this button stops
        // the upload.
        PendingIntent service = getMutableService(getContext(), createUploadIntent(requestId));
        Notification notification = new NotificationCompat.Builder(getContext(), channelId).setSmallIcon(R.drawable.ic_launcher).addAction(R.drawable.ic_launcher, string, service)
                .setContentTitle(getContext().getString(R.string.upload_progress, fileName)).setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(false).setProgress(100, progress, false)
                .build();
        Intrinsics.checkNotNullExpressionValue(notification, "Builder(context, channel\u2026lse)\n            .build()");
        return notification;
    }

    @Override
    public Notification createDocUploadProgressNotification(String channelId, String requestId, int progress, String fileName) {
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        String string = getContext().getString(R.string.cancel);
        PendingIntent service = getMutableService(getContext(), createDocsCancelIntent(requestId));
        Notification notification = new NotificationCompat.Builder(getContext(), channelId).setSmallIcon(R.drawable.ic_launcher).addAction(R.drawable.ic_launcher, string, service)
                .setContentTitle(getContext().getString(R.string.upload_progress, fileName)).setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(true).setProgress(100, progress, false)
                .build();
        Intrinsics.checkNotNullExpressionValue(notification, "Builder(context, channel\u2026lse)\n            .build()");
        return notification;
    }

    @Override
    public Notification createOpenDocDoneNotification(String channelId) {
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        Logger2.INSTANCE.debug("DefaultNotificationManager", "createOpenDocDoneNotification");
        Intent intent = new Intent(getContext(), MainActivity.class);
        NotificationCompat.BigTextStyle b1 = new NotificationCompat.BigTextStyle();
        BrandUrl brandUrl = BrandUrl.getBrandUrl();
        String str = getContext().getString(R.string.send_to_owork_dialog_content, brandUrl.getDomainName());
        Intrinsics.checkNotNullExpressionValue(str, "context.getString(R.stri\u2026ent, brandUrl.domainName)");
        PendingIntent activity = PendingIntent.getActivity(getContext(), 0, intent, 67108864);
        Notification notification = new NotificationCompat.Builder(getContext(), channelId).setSmallIcon(R.drawable.ic_launcher).setContentTitle(getContext().getString(R.string.upload_complete_title))
                .setContentText(str).setStyle(b1.bigText(str)).setContentIntent(activity).setPriority(1).setAutoCancel(true)
                .build();
        Intrinsics.checkNotNullExpressionValue(notification, "Builder(context, channel\u2026rue)\n            .build()");
        return notification;
    }

    @Override
    public Notification createDocUploadFailNotification(String channelId, String filePath) {
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Logger2.INSTANCE.debug("DefaultNotificationManager", "createDocUploadFailNotification");
        String string = getContext().getString(R.string.upload_retry);
        PendingIntent service = getMutableService(getContext(), createDocsUploadIntent(filePath));
        Notification notification = new NotificationCompat.Builder(getContext(), channelId).setSmallIcon(R.drawable.ic_launcher).addAction(R.drawable.ic_launcher, string, service)
                .setContentTitle(getContext().getString(R.string.upload_failure_title)).setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(true).build();
        Intrinsics.checkNotNullExpressionValue(notification, "Builder(context, channel\u2026rue)\n            .build()");
        return notification;
    }

    @Override
    public Notification createDownloadDoneNotification(String channelId, String filePath, String fileName, DownloadDoneNotificationInfo info) {
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(info, "info");
        PendingIntent mutableActivity = getMutableActivity(getContext(), FileBrowserIntents.createBrowserIntent(filePath));
        String virtualPath = FileUtils.toVirtualPath(getContext(), filePath);
        Logger2.INSTANCE.debug("DefaultNotificationManager", "createDoneNotification -> displayFilePath = " + virtualPath);
        Notification notification = new NotificationCompat.Builder(getContext(), channelId).setSmallIcon(R.drawable.ic_launcher).setContentTitle(getContext().getString(R.string.download_complete_title, info.successCount(), info.failureCount()))
                .setContentText(getContext().getString(R.string.download_complete_text, virtualPath)).setPriority(NotificationCompat.PRIORITY_DEFAULT).setContentIntent(mutableActivity).setAutoCancel(true)
                .build();
        Intrinsics.checkNotNullExpressionValue(notification, "Builder(context, channel\u2026rue)\n            .build()");
        return notification;
    }

    /**
     * The four helpers forward to each dispatcher's intent factory with the current context. The
     * first three build cancel intents keyed by request id, and the last builds a start intent
     * keyed by file path.
     */
    private final Intent createUploadIntent(String requestId) {
        return UploadDispatcher.IntentFactory.createCancelIntent(getContext(), requestId);
    }

    private final Intent createDownloadCancelIntent(String requestId) {
        return DownloadDispatcher.Companion.createCancelIntent(getContext(), requestId);
    }

    private final Intent createDocsCancelIntent(String requestId) {
        return DocsUploadDispatcher.intentFactory.createCancelIntent(getContext(), requestId);
    }

    private final Intent createDocsUploadIntent(String filePath) {
        return DocsUploadDispatcher.intentFactory.createStartIntent(getContext(), filePath);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
