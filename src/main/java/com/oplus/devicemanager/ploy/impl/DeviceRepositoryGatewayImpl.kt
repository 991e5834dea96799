/*
 * Wraps the device HTTP API for the device-manager service and turns each call's outcome into a
 * nullable result or a Boolean. Calls that carry sensitive fields follow the same sequence: open
 * the authenticator, encrypt outgoing values, send the request with the cipher metadata, decrypt
 * fields of the reply, then close the authenticator. Every catch branch logs the exception and
 * closes the authenticator, so failures come back as null or false. Heartbeat and unregister skip
 * the authenticator and send the device id and account token as they are.
 */
package com.oplus.devicemanager.ploy.impl

import android.util.Log
import com.allawn.cryptography.EncryptException
import com.oplus.devicemanager.service.model.Device
import com.oplus.devicemanager.service.model.GetCaCertificateEntity
import com.oplus.devicemanager.service.model.GetServerEntity
import com.oplus.devicemanager.service.model.TurnServerEntity
import com.oplus.globalconfig.GlobalConfig
import com.oplus.globalconfig.Tracking
import com.oplus.network.RetrofitFactory
import com.oplus.network.exception.BusinessException
import com.oplus.network.exception.HttpException
import com.oplus.network.response.toData
import com.oplus.network.status.NetworkManager
import com.oplus.sdp.api.DeviceApi
import com.oplus.sdp.auth.Authenticator
import com.oplus.sdp.gateway.DeviceRepositoryGateway
import java.io.IOException
import java.net.UnknownHostException

/**
 * The injected authenticator is shared by all methods; its open and close calls bracket each
 * encrypted request in turn.
 */
class DeviceRepositoryGatewayImpl(val authenticator: Authenticator) : DeviceRepositoryGateway {

    companion object {
        private const val TAG = "DeviceManager"
    }

    /**
     * Built on first access, so the base URL is read once, and a later change to it does not reach
     * this instance.
     */
    private val deviceApi: DeviceApi by lazy {
        RetrofitFactory.build(GlobalConfig.getBaseUrl()).create(DeviceApi::class.java)
    }

    /**
     * Returns the certificate entity with its private key decrypted, or null if the reply has no
     * data or any caught exception occurs.
     */
    override suspend fun getCaCertificate(accountToken: String): GetCaCertificateEntity? {
        try {
            authenticator.open()
            val password = authenticator.encrypt("1234")
            val response = deviceApi.getCaCertificate(accountToken, password.cipherInfo)
            // The decrypt call runs inside this block, before close, while the authenticator is
            // still open.
            val data = response.toData()?.run {
                GetCaCertificateEntity(
                    ca,
                    authenticator.decrypt(prikey),
                    userId,
                    id,
                    createTime,
                    updateTime
                )
            }
            authenticator.close()
            if (data != null) {
                Log.d(TAG, "get ca certificate")
            }
            return data
        } catch (e: BusinessException) {
            Log.d(TAG, e.toString(), e)
            authenticator.close()
        } catch (e: HttpException) {
            Log.d(TAG, e.toString(), e)
            authenticator.close()
        } catch (e: UnknownHostException) {
            Log.d(TAG, e.toString(), e)
            authenticator.close()
        } catch (e: EncryptException) {
            Log.d(TAG, e.toString(), e)
            authenticator.close()
        } catch (e: IOException) {
            Log.d(TAG, e.toString(), e)
            authenticator.close()
        }
        return null
    }

    /**
     * Returns the device list with each localIp decrypted in place on the returned objects; an
     * empty list comes back empty, and missing data gives null.
     */
    override suspend fun getDevices(accountToken: String): List<Device>? {
        try {
            authenticator.open()
            val password = authenticator.encrypt("")
            val apiResponse = deviceApi.queryDeviceList(accountToken, password.cipherInfo)
            val devices = apiResponse.toData()
            // Safe call: if toData gives null, no decryption runs and null is returned after
            // close.
            devices?.forEach { device ->
                device.localIp = authenticator.decrypt(device.localIp)
            }
            authenticator.close()
            return devices
        } catch (e: BusinessException) {
            Log.d(TAG, e.toString(), e)
            authenticator.close()
        } catch (e: HttpException) {
            Log.d(TAG, e.toString(), e)
            authenticator.close()
        } catch (e: UnknownHostException) {
            Log.d(TAG, e.toString(), e)
            authenticator.close()
        } catch (e: EncryptException) {
            Log.d(TAG, e.toString(), e)
            authenticator.close()
        } catch (e: IOException) {
            Log.d(TAG, e.toString(), e)
            authenticator.close()
        }
        return null
    }

    /**
     * Requests a TURN server for the device; all three returned fields arrive encrypted and are
     * decrypted before use.
     */
    suspend fun getService(device: Device, port: Int): TurnServerEntity? {
        // A device with no account token returns null at once, without opening the authenticator
        // or calling the API.
        val token = device.accountToken ?: run {
            authenticator.close()
            return null
        }
        try {
            authenticator.open()
            // The encrypted localIp fills the entity's ip slot, and this same result's cipherInfo
            // goes with the request.
            val password = authenticator.encrypt(device.localIp)
            // The port is sent as its decimal text, so 8080 is encrypted as the string "8080";
            // only its cipher is used.
            val portEncrypt = authenticator.encrypt(port.toString())
            val serverEntity = GetServerEntity(device.deviceId, password.cipher, portEncrypt.cipher)
            val response = deviceApi.getTurnServer(serverEntity, token, password.cipherInfo)

            val data = response.toData()?.run {
                TurnServerEntity(authenticator.decrypt(serverSendPort), authenticator.decrypt(turnServerIp), authenticator.decrypt(turnServerPort))
            }
            authenticator.close()
            Log.d(TAG, "TurnServerEntity $data")
            return data
        } catch (e: BusinessException) {
            Log.d(TAG, e.toString(), e)
            authenticator.close()
        } catch (e: HttpException) {
            Log.d(TAG, e.toString(), e)
            authenticator.close()
        } catch (e: UnknownHostException) {
            Log.d(TAG, e.toString(), e)
            authenticator.close()
        } catch (e: EncryptException) {
            Log.d(TAG, e.toString(), e)
            authenticator.close()
        } catch (e: IOException) {
            Log.d(TAG, e.toString(), e)
            authenticator.close()
        }

        return null
    }

    /**
     * Returns true when the heartbeat call and toData finish without a caught exception; the
     * returned data is discarded. No encryption is involved, so EncryptException is not among the
     * catches.
     */
    override suspend fun keepAlive(device: Device): Boolean {
        return try {
            deviceApi.sendHeartbeat(device.deviceId, device.accountToken!!).toData()
            true
        } catch (e: BusinessException) {
            Log.d(TAG, e.toString(), e)
            false
        } catch (e: HttpException) {
            Log.d(TAG, e.toString(), e)
            false
        } catch (e: UnknownHostException) {
            Log.d(TAG, e.toString(), e)
            false
        } catch (e: IOException) {
            Log.d(TAG, e.toString(), e)
            false
        }
    }

    /**
     * Registers the device with its localIp encrypted and reports success as a Boolean.
     */
    override suspend fun register(device: Device): Boolean {
        return try {
            authenticator.open()
            val password = authenticator.encrypt(device.localIp)
            // copy leaves the caller's device unchanged; only the sent copy holds the encrypted
            // localIp.
            deviceApi
                .registerDevice(
                    device.copy(localIp = password.cipher),
                    device.accountToken!!,
                    password.cipherInfo,
                )
                .toData()
            authenticator.close()
            true
        } catch (e: BusinessException) {
            Log.d(TAG, e.toString(), e)
            // A tracking event is sent only when the network manager does not report being
            // unconnected, so offline failures are logged but not tracked.
            if (!NetworkManager.instance.isUnconnected()) {
                Tracking.trackEvent("exception", "invalid_device_exception", e.message)
            }
            authenticator.close()
            false
        } catch (e: HttpException) {
            Log.d(TAG, e.toString(), e)
            if (!NetworkManager.instance.isUnconnected()) {
                Tracking.trackEvent("exception", "invalid_device_exception", e.message)
            }
            authenticator.close()
            false
        } catch (e: UnknownHostException) {
            Log.d(TAG, e.toString(), e)
            if (!NetworkManager.instance.isUnconnected()) {
                Tracking.trackEvent("exception", "invalid_device_exception", e.message)
            }
            authenticator.close()
            false
        } catch (e: EncryptException) {
            Log.d(TAG, e.toString(), e)
            if (!NetworkManager.instance.isUnconnected()) {
                Tracking.trackEvent("exception", "invalid_device_exception", e.message)
            }
            authenticator.close()
            false
        } catch (e: IOException) {
            Log.d(TAG, e.toString(), e)
            if (!NetworkManager.instance.isUnconnected()) {
                Tracking.trackEvent("exception", "invalid_device_exception", e.message)
            }
            authenticator.close()
            false
        }
    }

    /**
     * Like keepAlive, sends the id and token without encryption and maps the caught exceptions to
     * false.
     */
    suspend fun unregister(device: Device): Boolean {
        return try {
            deviceApi.unregisterDevice(device.deviceId, device.accountToken!!).toData()
            true
        } catch (e: BusinessException) {
            Log.d(TAG, e.toString(), e)
            false
        } catch (e: HttpException) {
            Log.d(TAG, e.toString(), e)
            false
        } catch (e: UnknownHostException) {
            Log.d(TAG, e.toString(), e)
            false
        } catch (e: IOException) {
            Log.d(TAG, e.toString(), e)
            false
        }
    }
}
