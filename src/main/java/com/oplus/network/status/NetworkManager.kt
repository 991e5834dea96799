/*
 * Keeps one process-wide network status and forwards changes to registered observers.
 * startObserverNetwork registers a lazily built receiver for connectivity and hotspot broadcasts,
 * and stopObserverNetwork removes it. On each broadcast the receiver recomputes the status through
 * NetworkUtils, stores it in mStatus and calls onChange. onChange walks the observer list under
 * the same lock that guards registration and removal. Until the first broadcast arrives the status
 * stays INIT, so isInitialized and isUnconnected reflect only what the receiver has seen.
 */
package com.oplus.network.status

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.util.Log

/*
 ***************************************************************
 ** Description:
 ** This class is a global management network connection status class.
 ** Use the observer pattern to trigger the dispatch of
 ** notifications when the network status changes.
 ***************************************************************
 */
class NetworkManager {

    companion object {
        private const val TAG = "NetworkManager"

        /**
         * Used as a modulus: the hotspot state taken mod 10 is compared with 3, so 13 gives 3
         * (enabled) and 11 gives 1 (disabled).
         */
        private const val WIFI_AP_STATE_MASK = 10
        private const val WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED"

        @Volatile
        private var mManager: NetworkManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once created, and the second
         * null check inside synchronized stops two threads both constructing an instance.
         */
        val instance: NetworkManager
            get() = mManager ?: synchronized(this) { mManager ?: NetworkManager().also { mManager = it } }
    }

    private var mIsRegister = false
    private val mObservers by lazy { arrayListOf<INetworkStatusObserver>() }
    /**
     * Baseline for hotspot broadcasts, which notify observers only when the newly computed status
     * differs from it.
     */
    internal var mCurHotSpotStatus = NetworkStatus.CONNECTED_UNKNOWN
    @Volatile
    internal var mStatus = NetworkStatus.INIT

    /*
     * When network status changes, receive system broadcast class
     */
    private val mNetworkReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val status = NetworkUtils.getNetworkStatus(context)
                // Written before the action check, so a hotspot broadcast that triggers no
                // dispatch still refreshes mStatus.
                mStatus = status
                if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                    // Connectivity broadcasts always notify, even when the status is unchanged.
                    onChange(status)
                } else if (WIFI_AP_STATE_CHANGED == intent.action) {
                    val state = intent.getIntExtra("wifi_state", 0)
                    // hotspot state = STATE_ENABLED = 13
                    if (3 == state % WIFI_AP_STATE_MASK) {
                        Log.i(TAG, "hotspot is enabled. state:$state")
                    } else {
                        Log.i(TAG, "hotspot is disabled. state:$state")
                    }

                    if (status != mCurHotSpotStatus) {
                        onChange(status)
                    }
                }

                Log.i(
                    TAG,
                    "network changed. ${mCurHotSpotStatus} to $status."
                )
                // Recorded for both actions, so a connectivity broadcast also moves the baseline
                // for the next hotspot comparison.
                mCurHotSpotStatus = status
            }
        }
    }

    /**
     * 是否初始化
     * @return true[初始化]
     */
    fun isInitialized(): Boolean = mStatus != NetworkStatus.INIT

    /**
     * 当前网络是否未连接
     * @return true表示当前网络状态为[NetworkStatus.UNCONNECTED]
     */
    fun isUnconnected(): Boolean = mStatus == NetworkStatus.UNCONNECTED

    @Synchronized
    internal fun onChange(status: NetworkStatus) = mObservers.forEach {
        it.onChange(status)
    }

    /**
     * 注册观察者
     * @param observer 观察者
     */
    @Synchronized
    fun registerNetworkObserver(observer: INetworkStatusObserver) {
        mObservers.add(observer)
    }

    /**
     * 注册接收粘性广播，监听网络变化
     * @param context 上下文context
     */
    fun startObserverNetwork(context: Context) {
        // The flag makes repeated calls register the receiver only once, and it also makes
        // stopObserverNetwork a no-op when nothing is registered.
        if (!mIsRegister) {
            val filter = IntentFilter().apply {
                addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                addAction(WIFI_AP_STATE_CHANGED)
            }

            mIsRegister = true
            // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, and older
            // releases use the two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mNetworkReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(mNetworkReceiver, filter)
            }
        }
    }

    /**
     * 将当前网络状态转换为字符串
     * 主要用于日志
     * @return 网络状态字符串
     */
    fun statusStr(): String = mStatus.name


    /**
     * 反注册粘性广播
     * @param context 上下文context
     */
    fun stopObserverNetwork(context: Context) {
        if (mIsRegister) {
            mIsRegister = false
            // Android requires unregistering from the same context the receiver was registered
            // with.
            context.unregisterReceiver(mNetworkReceiver)
        }
    }

    /**
     * 移除观察者
     * @param observer 观察者
     */
    @Synchronized
    fun unregisterNetworkObserver(observer: INetworkStatusObserver) {
        mObservers.remove(observer)
    }

}
