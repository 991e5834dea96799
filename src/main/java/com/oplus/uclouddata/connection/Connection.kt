/*
 * Represents one link between this client and a peer for a single package, and tracks its
 * lifecycle state and timestamps. It passes events on to registered listeners. open() moves it to
 * CONNECTING and subscribes to DataSyncer changes for the package. Each later change for that
 * package becomes a ConnectionPayload that is handed to every data listener. close() marks it
 * DISCONNECTED, unsubscribes and asks the manager to drop it. Subclasses send through request()
 * and run timed work through schedule(), and both go through ConnectionManager.
 */
package com.oplus.uclouddata.connection

import com.oplus.uclouddata.connection.ConnectionManager.logger
import com.oplus.uclouddata.Value
import com.oplus.uclouddata.syncer.DataCache
import com.oplus.uclouddata.syncer.DataSyncer
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

open class Connection(
    val token: String,
    val thisEnd: String,
    val otherEnd: String,
    val packageName: String,
    protected val manager: ConnectionManager
) {

    companion object {
        const val TIME_NOT_SET = -1L

    }

    /**
     * Epoch milliseconds stamped by open() and close(); they stay at TIME_NOT_SET (-1) until those
     * calls.
     */
    var openTime: Long = TIME_NOT_SET
        private set
    var closeTime: Long = TIME_NOT_SET
        private set
    open val from: String
        get() = thisEnd
    open val to: String
        get() = otherEnd
    /**
     * Only subclasses can set these; nothing in this class updates them.
     */
    var lastRequest: Long = TIME_NOT_SET
        protected set
    var lastReceive: Long = TIME_NOT_SET
        protected set
    /**
     * START (never opened) and DISCONNECTED both count as not alive; every other state counts as
     * alive.
     */
    val isAlive: Boolean
        get() = state != ConnectionState.DISCONNECTED && state != ConnectionState.START
    val isConnected: Boolean
        get() = state == ConnectionState.CONNECTED
    /**
     * Every assignment, even of the same value, notifies each state listener synchronously in the
     * order they were added. The initial START goes straight to the backing field, so no one is
     * notified of it.
     */
    var state: ConnectionState = ConnectionState.START
        set(value) {
            field = value
            stateListenerList.forEach { it.onStateChanged(value) }
        }
    private val stateListenerList = ArrayList<StateListener>()
    private val dataReceiveListenerList = ArrayList<OnDataReceiveListener>()

    fun addDataReceivedListener(listener: OnDataReceiveListener): Boolean {
        return dataReceiveListenerList.add(listener)
    }

    fun addStateListener(listener: StateListener): Boolean {
        return stateListenerList.add(listener)
    }

    /**
     * Setting DISCONNECTED first lets listeners such as the manager's watcher see the connection
     * as not alive before it is unsubscribed. Only then is it handed to manager.closeConnection,
     * which may call close() again on this object.
     */
    open fun close() {
        logger.d("Close connection from $from to $to")
        state = ConnectionState.DISCONNECTED
        closeTime = System.currentTimeMillis()
        DataSyncer.removeDataChangeListener(packageName, dataChangeListener)
        manager.closeConnection(this)
    }

    /**
     * Removes from the data receive listener list, as the counterpart of addDataReceivedListener.
     */
    fun removeDataChangeListener(listener: OnDataReceiveListener): Boolean {
        return dataReceiveListenerList.remove(listener)
    }

    fun removeStateListener(listener: StateListener): Boolean {
        return stateListenerList.remove(listener)
    }

    /**
     * Leaves the state at CONNECTING; reaching CONNECTED is up to code outside this method.
     */
    open fun open() {
        logger.d("Open connection from $from to $to")
        state = ConnectionState.CONNECTING
        openTime = System.currentTimeMillis()
        DataSyncer.addDataChangeListener(packageName, dataChangeListener)
    }

    /**
     * Goes through ConnectionManager.request, which passes the map to DataSyncer.sendData for the
     * target.
     */
    protected fun request(
        token: String,
        target: String,
        packageName: String,
        data: Map<String, String>
    ) {
        ConnectionManager.request(token, target, packageName, data)
    }

    // Delay is given in seconds.
    protected fun schedule(
        task: () -> Unit,
        delay: Long = 0
    ): ScheduledFuture<*> {
        return ConnectionManager.schedule(
            { task.invoke() },
            delay.toLong(),
            TimeUnit.SECONDS
        )
    }

    override fun toString(): String {
        return "Connection(token='$token', from='$from', target='$to', packageName='$packageName', " +
            "manager=$manager, openTime=$openTime, closeTime=$closeTime, lastRequest=$lastRequest, " +
            "lastReceive=$lastReceive, state=$state, stateListener=$stateListenerList)"
    }

    /**
     * Registered in open() and removed in close() under this connection's packageName.
     */
    private val dataChangeListener = object : DataCache.OnDataChangeListener<Value> {
        override fun onDataAdded(packageName: String, map: Map<String, Value>) {
            logger.d("On Data Added")
        }

        override fun onDataChanged(
            packageName: String,
            map: Map<String, Value>
        ) {
            // Changes for any other package are ignored.
            if (packageName != this@Connection.packageName) return
            // Each Value is reduced to its eventValue string before parsing. A map without the
            // payload keys yields a payload with null parts, and that payload is still passed on.
            val connPayload = ConnectionPayload.fromValueMap(map.mapValues {
                it.value.eventValue
            })
            dataReceiveListenerList.forEach {
                it.onDataReceived(connPayload)
            }
        }

        override fun onDataRemoved(packageName: String, map: Map<String, Value>) {
            logger.d("On Data Removed")
        }

    }

    interface StateListener {
        fun onStateChanged(state: ConnectionState)
    }

    interface OnDataReceiveListener {
        fun onDataReceived(payload: ConnectionPayload)
    }
}
