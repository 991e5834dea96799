/*
 * A single process-wide registry that creates, tracks and closes connections and relays their
 * events to Listener objects. init() must run first: it stores the token and client id and
 * subscribes to RequestManager and to global DataSyncer changes. Connections this client starts go
 * into selfStartConnMap through openConnection. An incoming request addressed to this client
 * creates a ReceiverConnection in receivedConnMap and answers it. Each connection gets a
 * StateWatcher that reports a close event when a state change leaves it not alive. Connections
 * call back here to send data and to schedule timed tasks.
 */
package com.oplus.uclouddata.connection

import com.oplus.uclouddata.Response
import com.oplus.uclouddata.network.RequestManager
import com.oplus.uclouddata.syncer.DataCache
import com.oplus.uclouddata.syncer.DataSyncer
import com.oplus.uclouddata.utils.logger.LogUtils
import com.oplus.uclouddata.utils.thread.SingleThreadTaskManager
import com.oplus.uclouddata.Value
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

object ConnectionManager {
    private const val DEFAULT_HEART_BEAT_TIME: Long = 60
    /**
     * These are lateinit, so reading token or clientId before init() throws
     * UninitializedPropertyAccessException. Both openConnection and the incoming-request path
     * depend on init() having run.
     */
    private lateinit var token: String
    private lateinit var clientId: String
    internal val logger = LogUtils.withTagAndPrefix("CloudData", "[ConnManager]")
    var heartBeatInterval: Long = DEFAULT_HEART_BEAT_TIME
        set(value) {
            // Zero or negative values fall back to the default; for example, setting -5 leaves 60.
            field = if (value <= 0) DEFAULT_HEART_BEAT_TIME else value
        }
    /**
     * Only logs; arriving responses are not acted on here.
     */
    private val listener = RequestManager.DataArriveListener { resp: Response ->
        logger.d("Data Arrived")
        if (resp.isSuccess) {
            logger.d("success")
        }
    }
    private val globalDataChangeListener = object : DataCache.OnDataChangeListener<Value> {
        override fun onDataAdded(packageName: String, map: Map<String, Value>) {

        }

        override fun onDataChanged(
            packageName: String,
            map: Map<String, Value>
        ) {
            // Unlike Connection's listener, this one sees changes for every package, so a new
            // receiver connection is bound to the package name of the change.
            val connPayload = parseConnectionPayload(map)

            // A connection is created only for a request (no responseTo) addressed to this client
            // id from a sender that has no receiver connection yet. Replies, and repeated requests
            // from a known sender, fall through.
            connPayload.metaData?.let { metaData ->
                if (metaData.responseTo == null && metaData.target == clientId &&
                    !receivedConnMap.containsKey(metaData.from)
                ) {
                    addReceivedConnection(metaData.from, packageName)
                }
            }

        }

        override fun onDataRemoved(packageName: String, map: Map<String, Value>) {

        }

    }
    private val scheduler: SingleThreadTaskManager = SingleThreadTaskManager("conn-man")
    /**
     * Senders are keyed by otherEnd and receivers by conn.from, so each map holds at most one
     * connection per key.
     */
    private val selfStartConnMap = HashMap<String, SenderConnection>()
    private val receivedConnMap = HashMap<String, ReceiverConnection>()
    private val listenerList = ArrayList<Listener>()

    /**
     * The watcher is attached before open() so the CONNECTING change is seen. The entry is stored
     * before open(). The response goes out only once the connection is open and subscribed.
     */
    private fun addReceivedConnection(otherEnd: String, packageName: String) {
        val conn =
            ReceiverConnection(
                token,
                clientId,
                otherEnd,
                packageName,
                this,
                getHeartBeatTimeout()
            )
        conn.addStateListener(StateWatcher(conn))
        receivedConnMap[conn.from] = conn
        conn.open()
        conn.sendResponse(packageName = packageName, otherEnd)
        dispatchOpenEvent(conn)
    }

    private fun dispatchCloseEvent(connection: Connection) {
        listenerList.forEach {
            it.onClosed(connection)
        }
    }

    private fun dispatchOpenEvent(connection: Connection) {
        listenerList.forEach {
            it.onOpened(connection)
        }
    }

    /**
     * Equals 2.5 heartbeat intervals, truncated: 60 gives 150, and 7 gives 17 (17.5 rounded down).
     */
    private fun getHeartBeatTimeout() = (heartBeatInterval * 2.5).toLong()

    private fun parseConnectionPayload(map: Map<String, Value>) =
        ConnectionPayload.fromValueMap(map.mapValues {
            it.value.eventValue
        })

    fun addListener(listener: Listener): Boolean {
        return listenerList.add(listener)
    }

    fun closeConnection(connection: Connection): Boolean {
        // Uses identity (===) rather than equality, so a connection that is no longer the stored
        // one returns false here and is not closed.
        val isSender = selfStartConnMap[connection.otherEnd] === connection
        val isReceiver = receivedConnMap[connection.from] === connection
        if (isSender || isReceiver) {
            // Only this connection's own entry is removed before connection.close(), so another
            // connection to the same peer stays. That call comes back here, finds no entry of its
            // own and returns false.
            if (isSender) selfStartConnMap.remove(connection.otherEnd)
            if (isReceiver) receivedConnMap.remove(connection.from)
            connection.close()
            return true
        }
        return false
    }

    fun dispatchReceiveEvent(
        connection: Connection,
        payload: ConnectionPayload
    ) {
        listenerList.forEach {
            it.onReceived(connection, payload)
        }
    }

    /**
     * Builds a new list on each call, with senders first and then receivers.
     */
    fun getConnections(): List<Connection> {
        return selfStartConnMap.values + receivedConnMap.values
    }

    fun init(
        token: String,
        clientId: String
    ) {
        this.token = token
        this.clientId = clientId
        RequestManager.addOnDataArrivedListener(listener)
        DataSyncer.addGlobalDataChangeListener(globalDataChangeListener)
        logger.d("Initialized")
    }

    /**
     * Any existing sender to the same target is closed first. That fires its close event and
     * removes its entry, so the map keeps only the newest sender.
     */
    internal fun openConnection(
        target: String,
        packageName: String
    ): SenderConnection {
        selfStartConnMap[target]?.close()
        val conn = SenderConnection(
            token,
            clientId,
            target,
            packageName,
            this,
            heartBeatInterval,
            getHeartBeatTimeout()
        )
        conn.addStateListener(StateWatcher(conn))
        selfStartConnMap[conn.otherEnd] = conn
        conn.open()
        dispatchOpenEvent(conn)
        return conn
    }

    fun removeListener(listener: Listener): Boolean {
        return listenerList.remove(listener)
    }

    /**
     * Uses the token passed in, not the manager's own.
     */
    fun request(
        token: String,
        target: String,
        packageName: String,
        data: Map<String, String>
    ) {
        DataSyncer.sendData(token, packageName, data, target)
    }

    /**
     * Every connection's timers share this one scheduler.
     */
    fun schedule(
        task: Runnable,
        delay: Long,
        timeUnit: TimeUnit
    ): ScheduledFuture<*> {
        return scheduler.schedule(task, delay, timeUnit)
    }

    private class StateWatcher(val connection: Connection) :
        Connection.StateListener {
        /**
         * A change to a not-alive state reports a close; changes between alive states are only
         * logged.
         */
        override fun onStateChanged(state: ConnectionState) {
            logger.d(
                "Connection $connection state isAlive " +
                    "change to ${connection.isAlive}"
            )
            if (!connection.isAlive) {
                dispatchCloseEvent(connection)
            }
        }

    }

    /**
     * Callbacks run synchronously on whichever thread triggers the event, in the order the
     * listeners were added.
     */
    interface Listener {
        fun onClosed(connection: Connection)
        fun onOpened(connection: Connection)
        fun onReceived(
            connection: Connection,
            payload: ConnectionPayload
        )
    }
}
