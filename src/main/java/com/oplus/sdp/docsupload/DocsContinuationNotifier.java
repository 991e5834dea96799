package com.oplus.sdp.docsupload;

import android.content.Context;

import com.oplus.owork.R;
import com.oplus.owork.compat.PropertyCompat;
import com.oplus.owork.service.msgsync.MsgSync;
import com.oplus.owork.util.UniqueIdUtils;
import com.oplus.sdp.filetransfer.DocsContinuationMsg;
import com.oplus.sdp.ik.Intrinsics;
import com.oplus.sdp.util.PrivacyStateChecker;
import com.oplus.sdp.tj.TuplesKt;
import com.oplus.sdp.tj.Unit;
import com.oplus.sdp.yj.Continuation;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import kotlin.collections.MapsKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.text.StringsKt;

public final class DocsContinuationNotifier {
    /**
     * Joins entries as key=value pairs separated by "&". Keys whose StringsKt.S0 form is empty are
     * skipped. Values are appended as given, without escaping. Example: {a=1, b=2} gives
     * "a=1&b=2", and an empty map gives "".
     */
    public static final String buildQueryString(Map<String, String> map) {
        Intrinsics.f(map, "map");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            String trimmedKey = StringsKt.S0(key).toString();
            if (trimmedKey.length() > 0) {
                sb.append(trimmedKey);
                sb.append("=");
                sb.append(value);
                sb.append("&");
            }
        }
        String query = sb.toString();
        Intrinsics.e(query, "builder.toString()");
        // Checking the length first keeps substring from being called on an empty string.
        if (query.length() > 0) {
            // drop the trailing '&'
            String trimmedQuery = query.substring(0, query.length() - 1);
            Intrinsics.e(trimmedQuery, "this as java.lang.String…ing(startIndex, endIndex)");
            return trimmedQuery;
        }
        return query;
    }

    public static final DocsContinuationMsg buildContinuationMessage(String relationId, String msg, String actionBtnLabel, boolean withDeviceId) {
        String query;
        Intrinsics.f(relationId, "relationId");
        Intrinsics.f(msg, "msg");
        Intrinsics.f(actionBtnLabel, "actionBtnLabel");
        // The id has the form "<millis>_<random UUID>", so two calls in the same millisecond still
        // differ.
        String id = System.currentTimeMillis() + "_" + UUID.randomUUID();
        // The deviceId pair is added only when the caller asks for it. The relation id is always
        // the first key.
        if (withDeviceId) {
            query = buildQueryString(MapsKt.i(TuplesKt.a("kingDocsRelationId", relationId), TuplesKt.a("deviceId", UniqueIdUtils.getDuidRaw())));
        } else {
            query = buildQueryString(MapsKt.e(TuplesKt.a("kingDocsRelationId", relationId)));
        }
        return new DocsContinuationMsg(id, null, false, 0, 0, msg, 0, actionBtnLabel, null, query, 350, null);
    }

    public static final Object notifyContinuation(Context context, String relationId, String filePath, Continuation<? super Unit> continuation) {
        // When not connected, nothing is sent and the method completes at once.
        if (!PrivacyStateChecker.INSTANCE.isConnected()) {
            return Unit.a;
        }
        File file = new File(filePath);
        // The message text is filled with the phone's market name and the file's name, not its
        // full path.
        String msg = context.getString(R.string.docs_continuation_msg, PropertyCompat.getPhoneMarketName(), file.getName());
        Intrinsics.e(msg, "context.getString(R.stri…g, deviceName, file.name)");
        String actionBtnLabel = context.getString(R.string.docs_continuation_msg_action_btn);
        Intrinsics.e(actionBtnLabel, "context.getString(R.stri…tinuation_msg_action_btn)");
        // The query carries deviceId only for paths that isOutsideCache reports as outside the app
        // cache directory.
        DocsContinuationMsg message = buildContinuationMessage(relationId, msg, actionBtnLabel, isOutsideCache(context, filePath));
        Object result = MsgSync.syncSendMsg$default(message.getId(), MsgSync.encodeDocsContinuationMsg(message), null, continuation, 4, null);
        // The send's result is passed through only when it is the IntrinsicsKt.f() marker. Any
        // other result becomes Unit.
        return result == IntrinsicsKt.f() ? result : Unit.a;
    }

    private static final boolean isOutsideCache(Context context, String path) {
        String absolutePath = context.getCacheDir().getAbsolutePath();
        Intrinsics.e(absolutePath, "cachePath");
        // True when StringsKt.N on the path and the cache dir's absolute path is false.
        return !StringsKt.N(path, absolutePath, false, 2, null);
    }
}
