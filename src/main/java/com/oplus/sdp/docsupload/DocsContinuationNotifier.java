/*
 * Sends a cross-device message announcing that a document can be continued, but only while
 * PrivacyStateChecker reports a connection. notifyContinuation builds the message text from string
 * resources, the phone market name and the file name. buildContinuationMessage then gives the
 * message a fresh id and a query string carrying the relation id, plus the raw device id when
 * isOutsideCache finds the file outside the app cache dir. MsgSync encodes the message and sends
 * it with a one-day expiry, and the Continuation parameter makes notifyContinuation a suspending
 * call from Kotlin.
 */
package com.oplus.sdp.docsupload;

import android.content.Context;

import com.oplus.owork.R;
import com.oplus.owork.compat.PropertyCompat;
import com.oplus.owork.service.msgsync.MsgSync;
import com.oplus.owork.util.UniqueIdUtils;
import com.oplus.sdp.filetransfer.DocsContinuationMsg;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.util.PrivacyStateChecker;
import com.oplus.uclouddata.ExpireType;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import kotlin.collections.MapsKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.text.StringsKt;

public final class DocsContinuationNotifier {
    /**
     * Joins entries as key=value pairs separated by '&', in the map's iteration order. Keys are
     * trimmed, and any entry whose trimmed key is empty is skipped, while values are appended as
     * given. For example {" a ":"1", "b":"2"} gives "a=1&b=2", and an empty map, or one with only
     * blank keys, gives "".
     */
    public static final String buildQueryString(Map<String, String> map) {
        Intrinsics.checkNotNullParameter(map, "map");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            String trimmedKey = StringsKt.trim(key).toString();
            if (trimmedKey.length() > 0) {
                sb.append(trimmedKey);
                sb.append("=");
                sb.append(value);
                sb.append("&");
            }
        }
        String query = sb.toString();
        Intrinsics.checkNotNullExpressionValue(query, "builder.toString()");
        if (query.length() > 0) {
            // drop the trailing '&'
            String trimmedQuery = query.substring(0, query.length() - 1);
            Intrinsics.checkNotNullExpressionValue(trimmedQuery, "this as java.lang.String…ing(startIndex, endIndex)");
            return trimmedQuery;
        }
        return query;
    }

    public static final DocsContinuationMsg buildContinuationMessage(String relationId, String msg, String actionBtnLabel, boolean withDeviceId) {
        String query;
        Intrinsics.checkNotNullParameter(relationId, "relationId");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Intrinsics.checkNotNullParameter(actionBtnLabel, "actionBtnLabel");
        // The id joins the current time in milliseconds and a random UUID with '_', so two
        // messages built in the same millisecond are still told apart by the UUID.
        String id = System.currentTimeMillis() + "_" + UUID.randomUUID();
        if (withDeviceId) {
            query = buildQueryString(MapsKt.mapOf(TuplesKt.to("kingDocsRelationId", relationId), TuplesKt.to("deviceId", UniqueIdUtils.getDuidRaw())));
        } else {
            query = buildQueryString(MapsKt.mapOf(TuplesKt.to("kingDocsRelationId", relationId)));
        }
        return new DocsContinuationMsg(id, null, false, 0, 0, msg, 0, actionBtnLabel, null, query, 350, null);
    }

    public static final Object notifyContinuation(Context context, String relationId, String filePath, Continuation<? super Unit> continuation) {
        // When not connected, the call returns Unit at once, without building or sending anything.
        if (!PrivacyStateChecker.INSTANCE.isConnected()) {
            return Unit.INSTANCE;
        }
        File file = new File(filePath);
        String msg = context.getString(R.string.docs_continuation_msg, PropertyCompat.getSPhoneMarketName(), file.getName());
        Intrinsics.checkNotNullExpressionValue(msg, "context.getString(R.stri…g, deviceName, file.name)");
        String actionBtnLabel = context.getString(R.string.docs_continuation_msg_action_btn);
        Intrinsics.checkNotNullExpressionValue(actionBtnLabel, "context.getString(R.stri…tinuation_msg_action_btn)");
        DocsContinuationMsg message = buildContinuationMessage(relationId, msg, actionBtnLabel, isOutsideCache(context, filePath));
        Object result = MsgSync.syncSendMsg(message.getId(), MsgSync.encodeDocsContinuationMsg(message), ExpireType.ONE_DAY, (Continuation) continuation);
        // The send's result is passed through only when it is the COROUTINE_SUSPENDED marker. Any
        // other result becomes Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    /**
     * The match is case-sensitive and is a substring test, so the cache path may appear anywhere
     * in the given path, not only at its start; files inside the cache get a query without
     * deviceId.
     */
    private static final boolean isOutsideCache(Context context, String path) {
        String absolutePath = context.getCacheDir().getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "cachePath");
        // True when the path does not contain the cache dir's absolute path.
        return !StringsKt.contains(path, absolutePath, false);
    }
}
