/*
 * Keeps the connect switch and connect password in step between a remote device service and local
 * storage, and passes each outcome to registered listeners. The public update methods hand a
 * request to postRequest. It runs the request on the IO dispatcher and reports success, meaning
 * response code 0, back on the main thread. notifyConfigSyncReturn then applies the change locally
 * only on success, and informs every listener in either case; config type 1 is the switch and 2 is
 * the password. bindLifecycle must be called for the network callback to be registered and later
 * unregistered on destroy.
 */
package com.oplus.owork.connect

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.oplus.owork.OWorkApplication
import com.oplus.owork.R
import com.oplus.owork.service.data.remote.model.BaseResponse
import com.oplus.owork.service.data.remote.model.DeviceInfoWithGuid
import com.oplus.owork.util.PasswordEncryptor
import com.oplus.owork.util.PreferencesUtils
import com.oplus.sdp.account4.AccountManager2
import com.oplus.sdp.network.DeviceApi
import com.oplus.sdp.network.provider.OWorkNetworkHelper
import com.oplus.sdp.util.EncryptedPasswordStore
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.PermissionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectConfigSyncManager : DefaultLifecycleObserver {

    //配置监听回调数据集
    private val mInstanceListeners = ArrayList<ConfigSyncListener>()

    /**
     * Built on first use, so the OkHttp client and Retrofit objects are created only when the
     * first request runs inside postRequest's IO coroutine.
     */
    private val transferService: DeviceApi by lazy {//Retrofit请求对象
        val remoteDataSource = OWorkNetworkHelper()
        val okHttpClient =
            remoteDataSource.createLoggingOkHttpClient(OWorkApplication.sAppContext)
        val retrofit = remoteDataSource.createRxRetrofit(okHttpClient)

        remoteDataSource.createFileTransferService(retrofit)
    }

    private val connectivityManager = OWorkApplication.sAppContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    /**
     * Not locked, so it relies on bindLifecycle and onDestroy running on one thread; creating it
     * once means the same object is both registered and unregistered.
     */
    private val networkCallback by lazy(LazyThreadSafetyMode.NONE) { NetworkCallbackListener(this) }

    fun updateConnectSwitchLocal(switchOn: Boolean) {
        Logger2.debug(
            "ConnectConfigManager",
            "updateConnectSwitchLocal -> switchOn = $switchOn"
        )
        // Skips the server: passing true as the result makes notifyConfigSyncReturn apply the
        // switch locally and inform listeners as if a sync had succeeded.
        notifyConfigSyncReturn(1, true, switchOn)
    }

    fun updateConnectSwitch(switchOn: Boolean, block: ((Boolean)->Unit)? = null) {
        // The server receives "y" or "n". The switch is applied locally only when the response
        // code is 0, and block gets the same flag on the main thread.
        postRequest(requestCallback = {
            val connectConfig = ConnectConfig()
            connectConfig.connectSwitch = if (switchOn) {
                "y"
            } else {
                "n"
            }
            val response = transferService.modifyConnectSwitch(connectConfig)
            response
        }, responseCallback = {
            Logger2.debug(
                "ConnectConfigManager",
                "updateConnectSwitch -> switchOn = $switchOn  syncConnectSwitch redsult =$it"
            )
            // 开关设置成功，才处理本地开关逻辑
            notifyConfigSyncReturn(1, it, switchOn)
            block?.invoke(it)
        })
    }

    //修改连接密码
    fun updateConnectPassword(psd: String, listener: View.OnClickListener?) {
        // Index 0 holds the salt and index 1 the hash, as used below. If either is null, the
        // change fails at once and listeners get false without any request being sent.
        val encryptedPwd = PasswordEncryptor.hashWithSalt(psd)
        if (encryptedPwd[0] == null || encryptedPwd[1] == null) {
            notifyConfigSyncReturn(2, false, psd)
            return
        }

        // Device info is sent first, and the password request follows whatever that result was, so
        // the two requests run in sequence.
        syncDeviceInfo { result ->
            Logger2.debug(
                "ConnectConfigManager",
                "updateConnectPassword -> syncDeviceInfo result = $result"
            )
            // On success the plain psd is stored locally and the hash is stored separately. The
            // click listener fires with null whether or not the request succeeded.
            postRequest(requestCallback = {
                val connectConfig = ConnectConfig()
                connectConfig.pushPassword = encryptedPwd[1]!!
                connectConfig.salt = encryptedPwd[0]!!
                transferService.modifyPassword(connectConfig)
            }, responseCallback = {
                Logger2.debug(
                    "ConnectConfigManager",
                    "updateConnectPassword -> CONFIG_CONNECT_PSD syncConnectPassword result = $it"
                )
                notifyConfigSyncReturn(2, it, psd, encryptedPwd[1])
                listener?.onClick(null)
            })
        }
    }

    // 返回配置同步结果
    private fun notifyConfigSyncReturn(configType: Int, result: Boolean, newValue: Any?,
                               encryptedPwd: String? = null
    ) {
        // the password value must not be written to the log
        val loggedValue = if (configType == 2) "***" else newValue
        Logger2.debug(
            "ConnectConfigManager",
            "notifyConfigSyncReturn: config=$configType, success=$result newValue=$loggedValue"
        )
        // 设置本地连接开关逻辑
        if (result && newValue != null) {
            // Local state changes only for a successful result with a value; failures still reach
            // the listeners below.
            when (configType) {
                // connect switch
                1 -> {
                    // Only a Boolean true counts as on; a value of any other type turns connect
                    // off.
                    applyConnectSwitch(newValue == true)
                }

                // connect password
                2 -> {
                    saveConnectConfig(newValue.toString(), encryptedPwd)
                }

                else -> {}
            }
        }

        // 返回结果给特定调用处
        if (mInstanceListeners.size > 0) {
            // Walks from the end so a listener that removes itself during its callback does not
            // cause the next one to be skipped.
            for (i in mInstanceListeners.size - 1 downTo 0) {
                val listener = mInstanceListeners[i]
                listener.onConfigSyncReturn(configType, result, newValue)
            }
        }
    }

    // 封装通用的结果处理逻辑
    fun applyConnectSwitch(isOn: Boolean) {
        val sKey = OWorkApplication.sAppContext.getString(R.string.preference_connect_switch)
        PreferencesUtils.putValue(sKey, isOn)

        // Switching on also sends device info again, without waiting on its result.
        if (isOn) {
            //连接开关开启
            ConnectManager.getInstance().startConnect()
            syncDeviceInfo()
        } else {
            //连接开关关闭
            ConnectManager.getInstance().stopConnect()
        }
    }

    // 封装通用的结果处理逻辑
    private fun saveConnectConfig(newValue: String, encryptedPwd: String?) {
        EncryptedPasswordStore.saveConnectPassword(newValue)
        clearConfigCache(encryptedPwd)
    }

    /**
     * Stores the hash next to the plain password that saveConnectConfig saved just before.
     */
    private fun clearConfigCache(encryptedPwd: String?) {
        EncryptedPasswordStore.saveEncryptedPassword(encryptedPwd)
    }

    // 同步设备信息
    private fun syncDeviceInfo(block: ((Boolean) -> Unit)? = null) {
        postRequest(requestCallback = { transferService.initDeviceInfo(DeviceInfoWithGuid()) },
            responseCallback = { block?.invoke(it) })
    }

    // 初始化监听器
    fun addListener(listener: ConfigSyncListener) {
        // Duplicates are ignored, so each listener hears each result once.
        if (mInstanceListeners.contains(listener)) return

        mInstanceListeners.add(listener)
    }

    // 注册Lifecycle生命周期观察者
    fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
        // If the connectivity service could not be obtained, no network callback is registered.
        connectivityManager?.registerDefaultNetworkCallback(networkCallback)
    }

    //删除监听器
    fun removeListener(listener: ConfigSyncListener) {
        if (mInstanceListeners.size > 0) {
            mInstanceListeners.remove(listener)
        }
    }

    /**
     * Ready once a connect password has been stored.
     */
    fun isConfigReady(): Boolean = EncryptedPasswordStore.hasConnectPassword()
    
    //确认密码
    fun verifyPassword(encryptPsd: String): Boolean {
         return EncryptedPasswordStore.verifyEncryptedPassword(encryptPsd)
    }

    //读取连接密码
    fun getConnectPassword(): String {
        // Returns an empty string when no password is stored.
        return EncryptedPasswordStore.getConnectPassword() ?: ""
    }


    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Undoes the registration made in bindLifecycle.
        connectivityManager?.unregisterNetworkCallback(networkCallback)
    }

    fun isConnectSwitchOn(): Boolean {
        // The stored preference counts only when file access, a stored password and login are all
        // present; otherwise the result is off whatever was saved.
        if(isConnectAvailable){
            return PreferencesUtils.getBoolean(
                OWorkApplication.sAppContext.getString(R.string.preference_connect_switch),
                false
            )
        }
        return false
    }

    val isConnectAvailable: Boolean
        get() = PermissionUtils.hasAllFilesAccess() && isConfigReady() && AccountManager2.INSTANCE.isLogin()

    interface ConfigSyncListener {
        fun onConfigSyncReturn(configType: Int, result: Boolean, newValue: Any?)
    }

    private fun postRequest(
        requestCallback: suspend () -> BaseResponse<String>,
        responseCallback: (suspend (Boolean) -> Unit)?
    ) {
        // Not tied to any lifecycle, so a pending request still completes after its caller is
        // gone. A thrown exception leaves response null, so the callback gets false, the same as a
        // non-zero code.
        GlobalScope.launch(Dispatchers.IO) {
            var response: BaseResponse<String>? = null
            try {
                response = requestCallback()
            } catch (e: Exception) {
                Logger2.debug("ConnectConfigManager", "Post request failed: $e")
            }
            withContext(Dispatchers.Main) {
                responseCallback?.invoke(response?.code == 0)
            }
        }
    }

    companion object{
        /**
         * SYNCHRONIZED yields a single instance even if getInstance is first called from several
         * threads at once.
         */
        private val instance: Lazy<ConnectConfigSyncManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ConnectConfigSyncManager() }

        fun getInstance(): ConnectConfigSyncManager = instance.value
    }
}
