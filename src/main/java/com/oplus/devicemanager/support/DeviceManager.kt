/*
 * Keeps one Device record for this installation in sync with the signed-in account, the network
 * state and a WebSocket connection. Construction starts a handler thread for the NetworkPloy,
 * builds the device asynchronously on a single-thread coroutine dispatcher, and registers for
 * account and network changes. Account changes, network changes and updateDevice calls push the
 * device to the NetworkPloy, and it is detached when the account or connectivity goes away. Most
 * pushes first wait up to 10 seconds for registerId, which only cancelCaCertificate sets.
 * startConnect waits for the device to report online before opening the WebSocket.
 */
package com.oplus.devicemanager.support

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.HandlerThread
import android.text.TextUtils
import android.util.Log
import com.oplus.account.support.AccountManager
import com.oplus.devicemanager.ploy.NetworkPloy
import com.oplus.devicemanager.service.model.Device
import com.oplus.devicemanager.service.model.GetCaCertificateEntity
import com.oplus.globalconfig.Tracking
import com.oplus.network.status.INetworkStatusObserver
import com.oplus.network.status.NetworkManager
import com.oplus.network.status.NetworkStatus
import com.oplus.network.status.NetworkUtils
import com.oplus.sdp.account2.Account
import com.oplus.sdp.account2.AccountListener
import com.oplus.sdp.auth.Authenticator
import com.oplus.sdp.device.DeviceTypeResolver
import com.oplus.sdp.device.RetryPolicy
import com.oplus.sdp.devicecallback.CaCertificateCallback
import com.oplus.sdp.devicecallback.CaCertificateService
import com.oplus.sdp.devicecallback.DeviceCallback
import com.oplus.sdp.identity.DeviceIdProvider
import com.oplus.sdp.ploy.DevicePloy
import com.oplus.sdp.report.ConnectStatusReporter
import com.oplus.services.common.broadcast.ConnectStatus
import com.oplus.websocket.entity.ConnectEntity
import com.oplus.websocket.manager.WebSocketManager
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withTimeoutOrNull

class DeviceManager(application: Application, private val accountManager: AccountManager,
                    authenticator: Authenticator) : CaCertificateService,
    INetworkStatusObserver {
    private val context = application.applicationContext
    private val handlerThread = HandlerThread("#DeviceManager_Thread")
    /**
     * Single thread for device creation, account updates and updateDevice; coroutines on it still
     * interleave at each suspension, such as the registerId polling.
     */
    private val dispatcher: ExecutorCoroutineDispatcher = newSingleThreadContext("#DeviceManager")
    private var networkPloy: DevicePloy
    /**
     * Written from dispatcher coroutines and read from IO coroutines and observer callbacks; stays
     * null until createDevice's coroutine finishes.
     */
    @Volatile
    private var device: Device? = null
    private val webSocketManager: WebSocketManager
    /**
     * INIT means no network callback has arrived yet; onChange uses it to treat the first report
     * as a baseline.
     */
    private var networkStatus = NetworkStatus.INIT
    /**
     * Filled only by cancelCaCertificate; awaitRegisterId polls it.
     */
    private var registerId: String? = null
    private val retryPolicy = RetryPolicy(0L, 0L)
    private val accountCallback = object: AccountListener {
        override fun onAccountChanged(account: Account) {
            // Moves the work onto dispatcher so account updates run on the same thread as device
            // creation.
            MainScope().launch(dispatcher) {
                Log.i(TAG, "updateAccount...")
                updateAccount(account)
            }
        }
    }

    init {
        // The thread must be started before its looper is handed to NetworkPloy, since an
        // unstarted HandlerThread has no looper.
        handlerThread.start()
        networkPloy = NetworkPloy(application.applicationContext, handlerThread.looper, authenticator)
        // Returns at once; the device field is set later, when the launched coroutine finishes.
        createDevice()
        accountManager.registerAccountCallback(accountCallback)
        webSocketManager = WebSocketManager.getInstance(context)
        NetworkManager.instance.registerNetworkObserver(this)
        NetworkManager.instance.startObserverNetwork(application.applicationContext)
    }

    /**
     * Emits one id: the stored one if present, otherwise the provider's DUID, which is then
     * stored. A random UUID is used when the DUID is empty and is not stored, so the next call
     * with an empty store yields a different id.
     */
    private fun getDeviceId(context: Context) = flow{
        val sharedPreferences =
            context.getSharedPreferences("device_manager", Context.MODE_PRIVATE)
        var deviceId = sharedPreferences.getString("device_id", "")
        if (TextUtils.isEmpty(deviceId)) {
            DeviceIdProvider.initialize(context)
            deviceId = DeviceIdProvider.getDuid(context.applicationContext)
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString()
            } else {
                val editor = sharedPreferences.edit()
                editor.putString("device_id", deviceId)
                editor.apply()
            }
            DeviceIdProvider.preInit(context)
        }
        emit(deviceId!!)
    }

    /**
     * Reconciles the current device with a new account. If the token is unchanged, it only
     * re-attaches. An empty account detaches a device that had a token. A new token is copied, and
     * the device is pushed only if a registerId arrives within 10 seconds. Only logs while no
     * device exists yet.
     */
    private suspend fun updateAccount(account: Account) {
        val cur = device
        if (cur != null) {
            networkPloy.attachDevice(cur)
            if (account.accountToken == cur.accountToken) {
                Log.v(TAG, "updateAccount, same accountToken.")
                return
            }
            if (account == Account.empty) {
                Log.v(TAG, "updateAccount, account is null.")
                if (cur.accountToken != null) {
                    networkPloy.detachDevice(cur)
                }
            } else {
                cur.accountToken = account.accountToken
                cur.registerId = awaitRegisterId()
                if (cur.registerId != null) {
                    networkPloy.updateDevice(cur) { updateDeviceSync(it) }
                }
                Log.v(TAG, "updateAccount success.")
            }
        }
        if (device == null) {
            Log.v(TAG, "updateAccount, current device is null.")
        }
    }


    /**
     * Refresh hook also passed to NetworkPloy.updateDevice. It refreshes the local IP and copies
     * the token when signed in, keeping any earlier token when signed out. It then waits for
     * registerId, which becomes null again on timeout.
     */
    private suspend fun updateDeviceSync(device: Device) {
        device.localIp = NetworkUtils.getLocalIP(context)
        val account: Account = accountManager.getAccount() ?: Account.empty
        if (account != Account.empty) {
            device.accountToken = account.accountToken
        }
        device.registerId = awaitRegisterId()
    }

    /**
     * 创建设备
     */
    private fun createDevice() {
        val type = DeviceTypeResolver.resolve(context)
        if (device != null) {
            return
        }
        MainScope().launch(dispatcher){
            getDeviceId(context).collect{ deviceId -> run {
                Tracking.setProperty("device_id", deviceId)
                // The fourth argument is the first value from retryPolicy, as text.
                val device = Device(
                    deviceId,
                    Build.MODEL,
                    type.name,
                    retryPolicy.next().toString(),
                    NetworkUtils.getLocalIP(context)
                )
                networkPloy.attachDevice(device)
                val account = accountManager.getAccount() ?: Account.empty
                if (account == Account.empty) {
                    if (device.accountToken != null) {
                        networkPloy.detachDevice(device)
                    }
                    // In the signed-out case the device is published without being pushed.
                    this@DeviceManager.device = device
                    return@run;
                }
                device.accountToken = account.accountToken
                // Suspends up to 10 seconds; the device is published only afterwards, so
                // updateAccount sees null until then.
                device.registerId = awaitRegisterId()
                if(device.registerId != null){
                    networkPloy.updateDevice(device) { updateDeviceSync(it) }
                }else{
                    Log.e(TAG, "create device fail. register id is null.")
                }
                this@DeviceManager.device = device
            }}
        }
    }

    /**
     * Polls every 100 ms and returns the id once it is set, or null after 10 seconds. For example,
     * an id set at 2.35 s is returned on the next poll at about 2.4 s.
     */
    suspend fun awaitRegisterId(): String? = withTimeoutOrNull(10000) {
        while (registerId == null && isActive) {
            delay(100)
        }
        registerId
    }

    override fun fetchCaCertificate(token: String, caCertCallback: CaCertificateCallback): GetCaCertificateEntity? {
        return networkPloy.fetchCaCertificate(token, caCertCallback)
    }

    override fun cancelCaCertificate(registerId: String) {
        // Supplies the value awaitRegisterId is polling for; a later call overwrites it.
        this.registerId = registerId
    }

    override fun addListener(callback: DeviceCallback) {
        networkPloy.addListener(callback)
    }

    override fun removeListener(callback: DeviceCallback) {
        networkPloy.removeListener(callback)
    }

    /**
     * 打开WebSocket, 等待外部调用
     */
    override fun startConnect() {
        // Waits up to 10 seconds for the device to exist and report isOnline == 1, re-syncs the
        // account, then connects with the device id and token.
        MainScope().launch(Dispatchers.IO) {
            withTimeoutOrNull(10 * 1000L) {
                while (device?.isOnline != 1 && isActive) {
                    delay(100)
                }
                val device = device ?: return@withTimeoutOrNull null
                Log.i(TAG, "start connect.")
                updateAccount(accountManager.getAccount() ?: Account.empty)
                webSocketManager.connect(
                    ConnectEntity(device.deviceId, device.accountToken)
                )
            } ?: run {
                // A null block result, from the timeout or a missing device, is reported as no
                // network when the last status was UNCONNECTED, and as a connect failure
                // otherwise.
                val device = device
                Tracking.onEvent("exception", "invalid_device_exception",device?.deviceId)
                if (networkStatus == NetworkStatus.UNCONNECTED) {
                    // 设备未联网
                    ConnectStatusReporter.getInstance(context).report(ConnectStatus.ERROR_NO_NETWORK.code)
                    Tracking.onEvent("start_connect", "result",ConnectStatus.ERROR_NO_NETWORK.toString())
                } else {
                    // ws连接过程的其它错误
                    ConnectStatusReporter.getInstance(context).report(ConnectStatus.ERROR_CONNECT_FAIL.code)
                    Tracking.onEvent("start_connect", "result",ConnectStatus.ERROR_CONNECT_FAIL.toString())
                }
            }
        }
    }

    /**
     * 断开WebSocket, 等待外部调用
     */
    override fun stopConnect() {
        webSocketManager.stop()
    }

    override fun updateDevice() {
        val device = this.device ?: return
        // Marks the device offline, so a following startConnect waits again until isOnline reads
        // 1.
        device.isOnline = 0
        MainScope().launch(dispatcher){
            // Refreshes IP, token and registerId before the push; NetworkPloy also receives the
            // same refresh as a callback.
            updateDeviceSync(device)
            networkPloy.updateDevice(device) { updateDeviceSync(it) }
        }
    }

    override fun getConnectStatus(): Int {
        return webSocketManager.getConnectStatus().code
    }

    override fun onChange(type: NetworkStatus) {
        Tracking.onEvent("state_change", "network_state",type.name)
        // The first report after construction only records the baseline, so the initial state
        // neither detaches nor reconnects.
        if (networkStatus != NetworkStatus.INIT) {
            Log.d(TAG, "network on change $networkStatus to $type.")
            networkStatus = type
            if (type == NetworkStatus.UNCONNECTED) {
                device?.let {
                    networkPloy.detachDevice(it)
                    Log.v(TAG, "stop connect delay. 10000")
                    // The delayed stop gives a short outage 10 seconds to recover; a later
                    // connected report cancels it in the branch below.
                    webSocketManager.stopDelayed(10 * 1000L) // 无网络延迟 10 秒
                }
            } else {
                webSocketManager.cancelStopMessage()
                device?.let { device ->
                    val netIp = NetworkUtils.getLocalIP(context)
                    // Re-pushes only when the IP changed or the socket is STOPPED. For example,
                    // moving from Wi-Fi to mobile data gives a new IP and a push, while the same
                    // IP with a socket that is not STOPPED does nothing.
                    if (netIp != device.localIp
                        || webSocketManager.getConnectStatus() == ConnectStatus.STOPPED
                    ) {
                        // 网络IP发生变化 或 WebSocket未连接，尝试建立连接
                        device.localIp = netIp
                        networkPloy.updateDevice(device) { updateDeviceSync(it) }
                    }
                }
            }
        } else {
            Log.d(TAG, "network on change init to $type.")
            networkStatus = type
        }
    }

    companion object {
        private const val TAG = "DeviceManager"
    }
}
