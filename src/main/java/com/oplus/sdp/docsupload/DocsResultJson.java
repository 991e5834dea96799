/*
 * Turns a DocsPreInitResult into a JSON string using the shared Json instance from MsgSync, so
 * whether empty fields appear follows that instance's settings.
 */
package com.oplus.sdp.docsupload;

import com.oplus.owork.service.msgsync.MsgSync;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.json.Json;

public final class DocsResultJson {
    public static final String encode(DocsPreInitResult docsResult) {
        Intrinsics.checkNotNullParameter(docsResult, "docsResult");
        Json json = MsgSync.getJson();
        json.getSerializersModule();
        return json.encodeToString(DocsPreInitResult.Companion.serializer(), docsResult);
    }
}
