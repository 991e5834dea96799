/*
 * Keeps one shared link to a cloud key-value sync service that runs over an MQTT message client,
 * and exposes sync and query calls through it. init checks login and device ids, registers
 * callbacks and queues client initialization on a one-thread executor, while a main-thread handler
 * arms a five-second time-out. The client's init callbacks then either open a sender connection,
 * whose state changes drive connectState and the DataSyncListener, or call handleConnectFailure,
 * which retries init a bounded number of times or reports failure and closes. Sync and query calls
 * pass only while connectState counts as connected, and close tears down on the same executor
 * after any queued init work.
 */
package com.oplus.owork.connect.message.clouddata

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.oplus.owork.OWorkApplication
import com.oplus.owork.compat.PropertyCompat
import com.oplus.owork.connect.ConnectManager
import com.oplus.owork.connect.ConnectState
import com.oplus.owork.util.ResettableLazy
import com.oplus.owork.util.UniqueIdUtils
import com.oplus.sdp.helper.ServerConfig
import com.oplus.sdp.util.LazyFactory
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.NamedThreadFactory
import com.oplus.sdp.util.NetworkUtils2
import com.oplus.sdp.account4.AccountManager2
import com.oplus.uclouddata.ExpireType
import com.oplus.uclouddata.Request
import com.oplus.uclouddata.Response
import com.oplus.uclouddata.connection.Connection
import com.oplus.uclouddata.connection.ConnectionManager
import com.oplus.uclouddata.connection.ConnectionState
import com.oplus.uclouddata.connection.SenderConnection
import com.oplus.uclouddata.message.MessageCallback
import com.oplus.uclouddata.message.PahoMessageClient
import com.oplus.uclouddata.network.RequestManager
import com.oplus.uclouddata.syncer.DataSyncer
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Its state is shared by the executor thread, the main-thread handler and the client callbacks,
 * and the flags marked Volatile are the ones read across those threads.
 */
class DataSyncManager {

    private var senderConnection: SenderConnection? = null

    private var dataSyncListener: DataSyncListener? = null

    /**
     * One worker and a queue of three, with DiscardOldestPolicy: while the worker is busy and
     * three tasks wait, submitting another drops the oldest waiting task to admit the new one.
     */
    private val singleThreadExecutor: Lazy<ThreadPoolExecutor> =
        lazy {
            ThreadPoolExecutor(
                1, 1, 0, TimeUnit.MILLISECONDS,
                ArrayBlockingQueue<Runnable>(3),
                NamedThreadFactory("DataSyncThreadPool"),
                ThreadPoolExecutor.DiscardOldestPolicy()
            )
        }


    /**
     * Set by a successful init and cleared by close, so a second init returns false and close does
     * nothing until init runs again.
     */
    @Volatile
    private var isInitialized: Boolean = false

    /**
     * True from the end of the init task until onInitSuccess or onInitFailed clears it, and
     * handleConnectFailure ignores a lost connection while it is true.
     */
    @Volatile
    private var isInitSuccess: Boolean = false

    @Volatile
    var connectState: ConnectState = ConnectState.DISCONNECT
        private set

    /**
     * Counts queued init retries. Both connect and the give-up path set it back to zero, so each
     * new connection starts counting again.
     */
    private val retryCount: AtomicInteger = AtomicInteger(0)

    /**
     * Last library state seen by stateListener, after mapping, so repeated reports of the same
     * state fire no listener calls; close sets it back to START.
     */
    private var clientState: ConnectState = ConnectState.START

    /**
     * Built on the first read of requestOptions, which happens inside the init task, so it holds
     * the auth token and hashed ids current at that moment; resetRequestOptions calls reset on
     * this holder.
     */
    private val requestOptionsLazy: ResettableLazy<RequestManager.RequestOptions> = LazyFactory.create {
        RequestManager.RequestOptions(
            OWorkApplication.sAppContext.packageName,
            CLOUD_APP_ID,
            CLOUD_CLIENT_TYPE,
            PropertyCompat.sColorOSVersion,
            ServerConfig.getInstance().mqttUrl,
            CLOUD_CLIENT_TYPE,
            UniqueIdUtils.hashedId,
            AccountManager2.INSTANCE.getAuthToken(),
            UniqueIdUtils.getHashedGuid(),
            null,
            CONNECT_TIMEOUT,
            false,
        )
    }

    private val requestOptions by requestOptionsLazy

    /**
     * Bound to the main looper, so the time-out handling runs on the main thread rather than on
     * the executor.
     */
    private val messageHandler: MessageHandler = MessageHandler(Looper.getMainLooper())

    private val connectStateListener: Lazy<Connection.StateListener> = lazy(
        LazyThreadSafetyMode.NONE,
    ) {
        object : Connection.StateListener {
            /**
             * Only CONNECTING and CONNECTED call the listener; START and DISCONNECTED update
             * clientState alone and leave connectState as it is.
             */
            override fun onStateChanged(state: ConnectionState) {
                Logger2.debug(TAG, "onStateChanged $state")
                val newClientState = mapConnectionState(state)
                if (clientState != newClientState) {
                    when (state) {
                        ConnectionState.CONNECTING -> {
                            dataSyncListener?.onSyncReady()
                        }
                        ConnectionState.CONNECTED -> {
                            connectState = ConnectState.WEB_CONNECTED
                            dataSyncListener?.onSyncConnected()
                        }
                        else -> {}
                    }
                    clientState = newClientState
                }
            }

        }
    }

    private val clientConnectListener = lazy(
        LazyThreadSafetyMode.NONE,
    ) {
        object : PahoMessageClient.IClientInitListener {
            /**
             * Cancels the pending time-out first so it cannot also give up, then retries or gives
             * up through handleConnectFailure with isFirst true.
             */
            override fun onInitFailed(cause: Throwable?) {
                Logger2.errorWithCause(TAG, "onInitFailed()", cause)
                messageHandler.removeMessages(TIME_OUT_MSG)
                isInitSuccess = false
                handleConnectFailure(true, cause)
            }

            /**
             * connect sets connectState to NETWORK_CONNECTED before onSyncReady, so isConnected
             * already returns true inside that callback.
             */
            override fun onInitSuccess() {
                Logger2.debug(TAG, "onInitSuccess()")
                messageHandler.removeMessages(TIME_OUT_MSG)
                isInitSuccess = false
                connect()
                dataSyncListener?.onSyncReady()
            }

        }
    }

    private val clientInitListener: PahoMessageClient.IClientInitListener by clientConnectListener

    private val stateListener: Connection.StateListener by connectStateListener

    private val messageCallback: Lazy<MessageCallback> = lazy {
        object : MessageCallback {
            /**
             * Handled with isFirst false: with a network, init is queued again with no retry cap,
             * but only when no init task has just finished.
             */
            override fun onConnectionLost(cause: Throwable?) {
                Logger2.errorWithCause(TAG, "onConnectionLost()", cause)
                handleConnectFailure(false, cause)
            }

            override fun onMessageArrived(topic: String, message: String?) {
                Logger2.debug(TAG, "onMessageArrived()")
            }
        }
    }

    private val callback: MessageCallback by messageCallback

    /**
     * CONNECTING maps to NETWORK_CONNECTED, the same value connect sets, so the CONNECTING report
     * after connect can still fire onSyncReady because clientState starts at START.
     */
    private fun mapConnectionState(state: ConnectionState): ConnectState {
        return when (state) {
            ConnectionState.START -> {
                ConnectState.START
            }
            ConnectionState.CONNECTING -> {
                ConnectState.NETWORK_CONNECTED
            }
            ConnectionState.CONNECTED -> {
                ConnectState.WEB_CONNECTED
            }
            ConnectionState.DISCONNECTED -> {
                ConnectState.DISCONNECT
            }
        }
    }

    private fun connect() {
        senderConnection =
            ConnectionManager.openConnection(CLOUD_CLIENT_NAME, CLOUD_BIZ_ID)
        Logger2.debug(TAG, "mMqttConnection state=${senderConnection?.state}")
        senderConnection?.addStateListener(stateListener)
        retryCount.set(0)
        connectState = ConnectState.NETWORK_CONNECTED
    }

    /**
     * Worked case with a network and isFirst true: failures seen with retryCount 0, 1, 2 and 3
     * each queue init and count up, so four retries run and the fifth failure sees 4 and gives up.
     * With no network it gives up at once in either case.
     */
    private fun handleConnectFailure(isFirst: Boolean, ex: Throwable?) {
        // Gives up: marks the connection as lost, notifies the listener and closes.
        fun onConnectFailed() {
            connectState = ConnectState.DISCONNECT
            retryCount.set(0)
            dataSyncListener?.onSyncFailed(ex)
            close()
        }

        Logger2.warn(TAG, "handleConnectError isFromInit=$isFirst")
        if (NetworkUtils2.isNetworkConnected(OWorkApplication.sAppContext)) {
            if (isFirst) {
                val time: Int = retryCount.get()
                if (time <= 3) {
                    Logger2.warn(TAG, "ConnectListener handleConnectError time=$time,ex=$ex")
                    scheduleInit()
                    retryCount.incrementAndGet()
                } else {
                    Logger2.error(TAG, "ConnectListener onConnectFailed()")
                    onConnectFailed()
                }
            } else if (!isInitSuccess) {
                Logger2.debug(TAG, "ConnectListener connect lost ex=$ex")
                scheduleInit()
                retryCount.incrementAndGet()
            }
        } else {
            Logger2.error(TAG, "ConnectListener onConnectFailed() network not available")
            onConnectFailed()
        }
    }

    fun resetRequestOptions() {
        requestOptionsLazy.reset()
    }

    fun setDataSyncListener(listener: DataSyncListener) {
        this.dataSyncListener = listener
    }

    /**
     * Returns false with no side effects when the user is not logged in, init already ran, or
     * either id is empty. connectState becomes START, which isConnected treats as not connected
     * until onInitSuccess.
     */
    fun init() : Boolean {
        Logger2.debug(
            TAG,
            "init isInit = $isInitialized,mMqttConnectionState=$connectState,isGuEmpty=${UniqueIdUtils.isGuidEmpty()},isDuidEmpty=${UniqueIdUtils.isDuidEmpty()}")
        if (!AccountManager2.INSTANCE.isLogin() || isInitialized || UniqueIdUtils.isGuidEmpty() || UniqueIdUtils.isDuidEmpty()) {
            Logger2.debug(TAG, "init failed login=${AccountManager2.INSTANCE.isLogin()}")
            return false
        }
        PahoMessageClient.registerCallback(callback)
        PahoMessageClient.setClientInitListener(clientInitListener)
        scheduleInit()
        connectState = ConnectState.START
        isInitialized = true
        return true
    }

    /**
     * The sleep keeps the only worker busy for two seconds after each init, so a close or retry
     * submitted meanwhile waits behind it.
     */
    private fun scheduleInit() {
        singleThreadExecutor.value.submit {
            // The delayed message reports a time-out if the client does not answer in time.
            messageHandler.removeMessages(TIME_OUT_MSG)
            messageHandler.sendEmptyMessageDelayed(TIME_OUT_MSG, CONNECT_TIMEOUT)
            ConnectionManager.init(AccountManager2.INSTANCE.getAuthToken(), UniqueIdUtils.getHashedGuid())
            DataSyncer.init(requestOptions)
            this.isInitSuccess = true
            Thread.sleep(INIT_DELAY)
        }
    }

    /**
     * When not connected, the map is dropped with only a log line and the callback is never
     * called; syncSingle does the same for its one-entry map.
     */
    fun syncMap(map: Map<String, String>, callback: DataSyncer.SyncCallback?, expireType: ExpireType) {
        if (isConnected()) {
            DataSyncer.syncData(AccountManager2.INSTANCE.getAuthToken(), CLOUD_BIZ_ID, map, callback, expireType)
        } else {
            Logger2.debug(TAG, "syncMap failed: not connect $connectState")
        }
    }

    fun syncSingle(key: String, value: String, callback: DataSyncer.SyncCallback?, expireType: ExpireType) {
        if (isConnected()) {
            val map = mapOf(key to value)
            DataSyncer.syncData(AccountManager2.INSTANCE.getAuthToken(), CLOUD_BIZ_ID, map, callback, expireType)
        } else {
            Logger2.debug(TAG, "syncSingle failed: not connect $connectState")
        }
    }

    /**
     * Unlike the sync calls, it reports code -1 to the listener when not connected, so every call
     * ends in exactly one listener call.
     */
    fun queryDataByKey(key: String, queryListener: QueryDataByKeyListener) {
        if (isConnected()) {
            DataSyncer.queryDataByKey(AccountManager2.INSTANCE.getAuthToken(), CLOUD_BIZ_ID, key, object : DataSyncer.SyncCallback {
                override fun onError(topic: String, request: Request, exception: Exception) {
                    Logger2.debug(TAG, "queryDataByKey onError Exception = $exception and message = ${exception.message}")
                    queryListener.onQueryError(-1, "queryData onError Exception = $exception and message = ${exception.message}")
                }

                override fun onFailure(topic: String, request: Request, response: Response) {
                    Logger2.debug(TAG, "queryDataByKey onFailure ${response.payload.get("code")}")
                    queryListener.onQueryError(-1, "queryData onFailure")
                }

                // The value is read back through DataSyncer.getData for this biz id and key, not
                // from the response, and null is reported as "empty value".
                override fun onSuccess(topic: String, request: Request, response: Response) {
                    val value = DataSyncer.getData(CLOUD_BIZ_ID, key)
                    Logger2.debug(TAG, "queryDataByKey onSuccess key=$key value =$value")
                    if (value != null) {
                        queryListener.onQuerySuccess(key, value)
                    } else {
                        queryListener.onQueryError(-1, "empty value")
                    }
                }
            })
        } else {
            queryListener.onQueryError(-1, "not connect")
            Logger2.debug(TAG, "queryDataByKey failed: not init $connectState")
        }
    }

    /**
     * connectState turns DISCONNECT at once, so isConnected fails right away, while closing the
     * connection and RequestManager.close, given 30000 and 1, run later on the executor.
     * ConnectManager hears of it only when isFromUser is true.
     */
    fun close(isFromUser: Boolean = false) {
        Logger2.debug(TAG, "DataSync close isInitSuccess:$isInitialized mMqttConnectionState:$connectState")
        if (isInitialized) {
            isInitialized = false
            connectState = ConnectState.DISCONNECT
            singleThreadExecutor.value.submit {
                senderConnection?.close()
                RequestManager.close(CLOUD_RELEASE_DELAY, CLOUD_RELEASE_PERIOD)
                if (isFromUser) {
                    ConnectManager.getInstance().onDataSyncStateChanged(ConnectState.DISCONNECT)
                }
            }
            // These run on the calling thread, so the state listener is removed before the queued
            // close task has necessarily run.
            clientState = ConnectState.START
            senderConnection?.removeStateListener(stateListener)
        }
    }

    companion object {
        private const val TAG = "CloudData-DataSyncManager"
        private const val CLOUD_APP_ID = "YOUR_APP_ID"
        private const val CLOUD_CLIENT_TYPE = "client"
        private const val CLOUD_CLIENT_NAME = "ExampleOfficeWebClient"
        private const val CLOUD_BIZ_ID = "owork_sync_data"
        private const val TIME_OUT_MSG = 1
        private const val CONNECT_TIMEOUT = 5000L
        private const val INIT_DELAY = 2000L
        private const val CLOUD_RELEASE_DELAY = 30000L
        private const val CLOUD_RELEASE_PERIOD = 1L
        private const val RETRY_COUNT_INIT_ERROR = 3

        /**
         * The SYNCHRONIZED lazy makes the first getInstance call create the instance, even when
         * threads race, and later calls return that same one.
         */
        private val instantLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DataSyncManager() }

        @JvmStatic
        fun getInstance(): DataSyncManager = instantLazy.value

    }

    fun isConnected(): Boolean {
        Logger2.debug(TAG, "mMqttConnectionState = $connectState")
        return connectState == ConnectState.NETWORK_CONNECTED || connectState == ConnectState.WEB_CONNECTED
    }

    /**
     * Handles only TIME_OUT_MSG, which scheduleInit posts 5000 ms ahead and either init callback
     * cancels; any other message is ignored.
     */
    private inner class MessageHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                TIME_OUT_MSG -> {
                    // Past the retry limit, so the failure is reported instead of retried.
                    retryCount.set(RETRY_COUNT_INIT_ERROR + 1)
                    handleConnectFailure(true, Throwable("init time out"))
                }
            }
        }
    }

    /**
     * onSyncReady can arrive twice for one connection, once from onInitSuccess and again when the
     * connection reports CONNECTING.
     */
    interface DataSyncListener{
        fun onSyncReady()

        fun onSyncFailed(exception: Throwable?)

        fun onSyncConnected()
    }

    interface QueryDataByKeyListener{
        fun onQueryError(code: Int, message: String)
        fun onQuerySuccess(key: String, value: String)
    }
}
