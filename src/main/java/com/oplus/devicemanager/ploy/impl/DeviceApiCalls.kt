package com.oplus.devicemanager.ploy.impl

import com.oplus.devicemanager.service.model.Device
import com.oplus.devicemanager.service.model.GetCaCertificateEntity
import com.oplus.devicemanager.service.model.GetServerEntity
import com.oplus.devicemanager.service.model.TurnServerEntity
import com.oplus.network.response.BaseListResponse
import com.oplus.network.response.BaseResponse
import com.oplus.sdp.api.DeviceApi
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import retrofit2.Response

/*
 * DeviceApi is declared in Java with a trailing continuation on each method (Retrofit runs such a
 * method as a coroutine); these are the suspend forms the gateway calls.
 */

internal suspend fun DeviceApi.registerDevice(
    device: Device,
    accountToken: String,
    passwordInfo: String,
): Response<BaseResponse<Any>> = suspendCoroutineUninterceptedOrReturn {
    registerDevice(device, accountToken, passwordInfo, it)
}

internal suspend fun DeviceApi.queryDeviceList(token: String, cipherInfo: String): Response<BaseListResponse<Device>> =
    suspendCoroutineUninterceptedOrReturn { queryDeviceList(token, cipherInfo, it) }

internal suspend fun DeviceApi.getCaCertificate(token: String, cipherInfo: String): Response<BaseResponse<GetCaCertificateEntity>> =
    suspendCoroutineUninterceptedOrReturn { getCaCertificate(token, cipherInfo, it) }

internal suspend fun DeviceApi.getTurnServer(
    entity: GetServerEntity,
    token: String,
    cipherInfo: String,
): Response<BaseResponse<TurnServerEntity>> = suspendCoroutineUninterceptedOrReturn {
    getTurnServer(entity, token, cipherInfo, it)
}

internal suspend fun DeviceApi.unregisterDevice(deviceId: String, token: String): Response<BaseResponse<Any>> =
    suspendCoroutineUninterceptedOrReturn { unregisterDevice(deviceId, token, it) }

internal suspend fun DeviceApi.sendHeartbeat(deviceId: String, token: String): Response<BaseResponse<Any>> =
    suspendCoroutineUninterceptedOrReturn { sendHeartbeat(deviceId, token, it) }
