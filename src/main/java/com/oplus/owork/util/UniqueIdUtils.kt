/*
 * Caches two device identifiers read from DeviceIdProvider and builds hashed and composite IDs
 * from them and the account SSO id. init fills the cache on a background coroutine, so the getters
 * return empty strings until it finishes. checkAndInit runs init again while either value is still
 * empty.
 */
package com.oplus.owork.util

import android.content.Context
import android.text.TextUtils
import com.oplus.sdp.account4.AccountManager2
import com.oplus.sdp.identity.DeviceIdProvider
import com.oplus.sdp.util.Logger2 as Logger
import com.oplus.sdp.util.Sha256Utils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 安全领域唯一ID生成相关方法工具类
 */
object UniqueIdUtils {
    private var duid: String = ""
    private var guid: String = ""

    @JvmStatic
    fun checkAndInit(context: Context) {
        // Kotlin's `or` evaluates both checks. Because init is asynchronous, the ids may still be
        // empty when this returns.
        if (isGuidEmpty() or isDuidEmpty()) {
            Logger.debug(TAG, "checkAndInit reinit")
            init(context)
        } else {
            Logger.debug(TAG, "checkAndInit init success")
        }
    }

    //对SSO取sha256
    @JvmStatic
    val hashedId: String
        get() = Sha256Utils.sha256(AccountManager2.INSTANCE.getSsoid())

    @JvmStatic
    fun getDuidRaw(): String {
        return duid
    }

    //对服务端下发的设备唯一标识做sha256
    @JvmStatic
    fun getHashedGuid(): String {
        return Sha256Utils.sha256(guid)
    }

    fun getDuid(): String {
        return duid
    }


    fun getGuid(): String {
        return guid
    }

    //设备创建唯一ID：sso-DUID-创建时间戳-随机数
    @JvmStatic
    fun generateUniqueId(): String {
        // The random part is 0..999 because Math.random() is below 1. Example: ssoid "42", duid
        // "d1", millis 5000 and random 0.5678 give "42-d1-5000-567". Before init completes, the
        // DUID segment is empty, giving "42--5000-567".
        return "${AccountManager2.INSTANCE.getSsoid()}-${getDuid()}-${System.currentTimeMillis()}-${(Math.random() * 1000).toInt()}"
    }

    @JvmStatic
    fun init(context: Context) {
        Logger.debug(TAG, "UniqueIdUtils#init stdIds")
        // Runs on GlobalScope, so init returns at once. preInit is called only after the ids have
        // been read.
        GlobalScope.launch {
            DeviceIdProvider.initialize(context)
            val isSupport = DeviceIdProvider.isAvailable()
            Logger.debug(TAG, "isSupport:$isSupport")
            // When the provider is unavailable, both fields keep their previous values, which
            // start empty, so a later checkAndInit retries.
            if (isSupport) {
                setDuid(DeviceIdProvider.getDuid(context))
                setGuid(DeviceIdProvider.getGuid(context))
            }
            Logger.debug(
                TAG,
                "init d:" + TextUtils.isEmpty(getDuid()) + ",s:" + TextUtils.isEmpty(getGuid())
            )
            DeviceIdProvider.preInit(context)
        }
    }

    @JvmStatic
    fun isDuidEmpty(): Boolean {
        return TextUtils.isEmpty(duid)
    }

    @JvmStatic
    fun isGuidEmpty(): Boolean {
        return TextUtils.isEmpty(guid)
    }

    fun setDuid(duid: String) {
        UniqueIdUtils.duid = duid
    }

    fun setGuid(guid: String) {
        UniqueIdUtils.guid = guid
    }

    private const val TAG = "OpenIdUtils"
}
