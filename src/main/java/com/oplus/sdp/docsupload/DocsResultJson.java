package com.oplus.sdp.docsupload;

import com.oplus.owork.service.msgsync.MsgSync;
import com.oplus.sdp.ik.Intrinsics;
import com.oplus.sdp.jl.Json;

public final class DocsResultJson {
    public static final String encode(DocsPreInitResult docsResult) {
        Intrinsics.f(docsResult, "docsResult");
        // Encodes with the Json instance shared through MsgSync.
        Json json = MsgSync.getJson();
        json.a();
        return json.b(DocsPreInitResult.Companion.serializer(), docsResult);
    }
}
