/*
 * Downloads a document's latest file by relation id as a raw stream.
 */
package com.oplus.sdp.network;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface KingDocsApi {

    @Streaming
    @GET("owork-server/mobile/king-docs/v1/device/download-last-version-file/by-relation-id")
    Object downloadLastVersionFile(@Query("kingDocRelationId") String relationId,
                                   Continuation<? super Response<ResponseBody>> continuation);

}
