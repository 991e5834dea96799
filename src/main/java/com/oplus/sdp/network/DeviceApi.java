/*
 * Declares the device-side HTTP endpoints for Retrofit. Each method takes a Continuation as its
 * last parameter and returns Object, the Java form of a Kotlin suspend function. Retrofit runs the
 * call asynchronously and resumes the coroutine with the body parsed into the BaseResponse type
 * named by the Continuation. Query parameters go into the URL query string, and Body parameters
 * are serialized by the configured converter.
 */
package com.oplus.sdp.network;

import com.oplus.owork.connect.ConnectConfig;
import com.oplus.owork.connect.model.Confirmation;
import com.oplus.owork.connect.model.DisconnectInfo;
import com.oplus.owork.connect.model.PushCallbackConfirm;
import com.oplus.owork.service.data.remote.model.BaseResponse;
import com.oplus.owork.service.data.remote.model.DeviceInfoWithGuid;
import com.oplus.owork.service.data.remote.model.DeviceRegisterRequest;
import com.oplus.owork.service.data.remote.model.DeviceRegisterResponse;
import com.oplus.owork.service.data.remote.model.DocFileInfo;
import com.oplus.owork.service.data.remote.model.FileBaseInfo;
import com.oplus.owork.service.data.remote.model.KingDocsRelationFileBasicInfo;
import com.oplus.owork.service.data.remote.model.MultiPartFileInitRequest;
import com.oplus.owork.service.data.remote.model.MultiPartFileUrlInitResponse;
import com.oplus.owork.service.data.remote.model.MultiPartReportETagRequest;
import com.oplus.owork.service.data.remote.model.MultiPartUploadCompleteRequest;
import com.oplus.owork.service.data.remote.model.MultiPartUrlRequest;
import com.oplus.owork.service.data.remote.model.SaveCompleteRequest;
import com.oplus.owork.service.data.remote.model.SingleFileInitRequest;
import com.oplus.owork.service.data.remote.model.SingleFileInitResponse;
import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DeviceApi {

    /**
     * displayDetail is sent as the text true or false.
     */
    @GET("owork-server/mobile/king-docs/v1/device/relation-basic-info")
    Object getRelationBasicInfo(
            @Query("kingDocRelationId") String relationId,
            @Query("displayDetail") boolean displayDetail,
            Continuation<? super BaseResponse<KingDocsRelationFileBasicInfo>> continuation
    );

    /**
     * Only the file id is sent, as a query parameter on a POST with no body.
     */
    @POST("owork-server/mobile/king-docs/v1/device/upload")
    Object uploadKingDocFile(@Query("fileId") String fileId,
                             Continuation<? super BaseResponse<DocFileInfo>> continuation);

    /**
     * Multi-part init and part-URL init both answer with MultiPartFileUrlInitResponse, so one
     * parser handles both results.
     */
    @POST("owork-server/mobile/file-upload/local-encrypt-multi-part-file-upload-init")
    Object initMultiPartFileUpload(@Body MultiPartFileInitRequest request,
                                   Continuation<? super BaseResponse<MultiPartFileUrlInitResponse>> continuation);

    @POST("owork-server/mobile/file-upload/local-encrypt-single-file-upload-init")
    Object initSingleFileUpload(@Body SingleFileInitRequest request,
                                Continuation<? super BaseResponse<SingleFileInitResponse>> continuation);


    /**
     * BaseResponse<Object> leaves the payload untyped; the converter decides its runtime form.
     */
    @POST("owork-server/mobile/file-upload/local-encrypt-single-file-upload-complete")
    Object completeSingleFileUpload(@Query("fileId") String fileId,
                                    Continuation<? super BaseResponse<Object>> continuation);

    @POST("owork-server/mobile/file-upload/local-encrypt-multi-single-part-url-init")
    Object initMultiPartUrl(@Body MultiPartUrlRequest request,
                            Continuation<? super BaseResponse<MultiPartFileUrlInitResponse>> continuation);

    @POST("owork-server/mobile/file-upload/local-encrypt-multi-single-part-url-report-tag")
    Object reportMultiPartETag(@Body MultiPartReportETagRequest request,
                               Continuation<? super BaseResponse<Object>> continuation);

    @POST("owork-server/mobile/file-upload/multi-part-file-upload-complete")
    Object completeMultiPartUpload(@Body MultiPartUploadCompleteRequest request,
                                   Continuation<? super BaseResponse<Object>> continuation);

    @POST("owork-server/mobile/userDevice/v1/manual-confirmation")
    Object manualConfirmation(@Body Confirmation request,
                              Continuation<? super BaseResponse<String>> continuation);

    /**
     * A GET, so the file id is the only input and goes in the query string.
     */
    @GET("owork-server/mobile/file-upload/file-basic-info")
    Object getFileBasicInfo(@Query("fileId") String fileId,
                            Continuation<? super BaseResponse<FileBaseInfo>> continuation);

    @POST("owork-server/mobile/common/transfer/save-msg")
    Object saveMsg(@Body SaveCompleteRequest request,
                   Continuation<? super BaseResponse<Object>> continuation);

    /**
     * The password change and the connect-switch change post the same ConnectConfig type to
     * different paths.
     */
    @POST("owork-server/mobile/device-config/v1/modifyPassword")
    Object modifyPassword(@Body ConnectConfig config,
                          Continuation<? super BaseResponse<String>> continuation);

    @POST("owork-server/mobile/device-config/v1/modifyConnectSwitch")
    Object modifyConnectSwitch(@Body ConnectConfig config,
                               Continuation<? super BaseResponse<String>> continuation);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL. The other paths are relative to the base URL.
     */
    @POST("/owork-server/mobile/userDevice/v1/disconnect-device")
    Object disconnectDevice(@Body DisconnectInfo disconnectInfo,
                            Continuation<? super BaseResponse<Object>> continuation);

    /**
     * This path is also resolved from the host root because of its leading slash.
     */
    @POST("/owork-server/mobile/userDevice/v1/push-client-metrics")
    Object pushClientMetrics(@Body PushCallbackConfirm pushCallbackConfirm,
                            Continuation<? super BaseResponse<String>> continuation);

    /**
     * Returns a typed DeviceRegisterResponse, while init-device-info below answers with a String
     * payload.
     */
    @POST("owork-server/mobile/device-config/v2/device-basic-info")
    Object registerDevice(@Body DeviceRegisterRequest request,
                          Continuation<? super BaseResponse<DeviceRegisterResponse>> continuation);

    @POST("owork-server/mobile/device-config/v2/init-device-info")
    Object initDeviceInfo(@Body DeviceInfoWithGuid request,
                          Continuation<? super BaseResponse<String>> continuation);


}
