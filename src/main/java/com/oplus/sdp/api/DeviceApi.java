/*
 * Declares the cloud device-management endpoints as Retrofit suspend-style calls: each method ends
 * with a Continuation and returns Object, the form Kotlin coroutines use, so a Kotlin caller
 * suspends until the HTTP Response arrives. Every call sends a "token" header, and all but
 * unregister and heartbeat also send "cipherInfo". Request data travels as a converter-serialized
 * body (register, getServer), a URL query parameter (downline) or a form field (heartbeat).
 * Payloads come wrapped in BaseResponse or BaseListResponse inside Retrofit's Response, so callers
 * can check the HTTP status before reading the body.
 */
package com.oplus.sdp.api;

import com.oplus.devicemanager.service.model.Device;
import com.oplus.devicemanager.service.model.GetCaCertificateEntity;
import com.oplus.devicemanager.service.model.GetServerEntity;
import com.oplus.devicemanager.service.model.TurnServerEntity;
import com.oplus.network.response.BaseListResponse;
import com.oplus.network.response.BaseResponse;
import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 设备管理云端接口
 */
public interface DeviceApi {

    /**
     * The whole Device object is serialized as the request body by the converter configured on the
     * Retrofit instance.
     */
    @POST("app/device/v1/registerdevice")
    Object registerDevice(
            @Body Device device,
            @Header("token") String token,
            @Header("cipherInfo") String cipherInfo,
            Continuation<? super Response<BaseResponse<Object>>> continuation);


    @GET("app/device/v1/queryList")
    Object queryDeviceList(
            @Header("token") String token,
            @Header("cipherInfo") String cipherInfo,
            Continuation<? super Response<BaseListResponse<Device>>> continuation);


    @GET("app/getCaCertificate")
    Object getCaCertificate(
            @Header("token") String token,
            @Header("cipherInfo") String cipherInfo,
            Continuation<? super Response<BaseResponse<GetCaCertificateEntity>>> continuation);

    @POST("app/channel/v1/getServer")
    Object getTurnServer(
            @Body GetServerEntity entity,
            @Header("token") String token,
            @Header("cipherInfo") String cipherInfo,
            Continuation<? super Response<BaseResponse<TurnServerEntity>>> continuation);
    
    /**
     * Although this is a POST, deviceId goes into the query string, so the request carries no
     * body.
     */
    @POST("app/device/v1/downline")
    Object unregisterDevice(
            @Query("deviceId") String deviceId,
            @Header("token") String token,
            Continuation<? super Response<BaseResponse<Object>>> continuation);


    @FormUrlEncoded
    @POST("app/heartbeat/v1/check")
    Object sendHeartbeat(
            @Field("deviceId") String deviceId,
            @Header("token") String token,
            Continuation<? super Response<BaseResponse<Object>>> continuation);
}
