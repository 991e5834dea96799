/*
 * Tracks one current state and calls the listeners registered for a state when moveToState
 * switches into it. Listeners are kept in a list per state, so registering the same listener twice
 * makes it fire twice.
 */
package com.oplus.uclouddata.utils.state

import com.oplus.uclouddata.utils.logger.LogUtils
import java.util.HashMap
import java.util.LinkedList

class StateManager<S : State>(initState: S) {
    private val logger = LogUtils.withTagAndPrefix(tag = "CloudData", prefix = "[StateManager]")
    private var state: S = initState
    /**
     * Keyed by the state being entered. Listeners are never told when their state is left.
     */
    private val stateListenerMap: MutableMap<S, LinkedList<OnStateChangeListener<S>>> = HashMap()

    fun removeAllListeners(state: S) {
        stateListenerMap[state]?.clear()
    }

    fun removeAllListeners() {
        stateListenerMap.clear()
    }

    fun addListener(state: S, listener: OnStateChangeListener<S>) {
        val listenerList = stateListenerMap.getOrPut(state) { LinkedList() }
        listenerList.add(listener)
    }

    fun getState(): S {
        return this.state
    }

    /**
     * Switches to [newState] and notifies the listeners registered for it.
     * Nothing happens when already in that state.
     */
    fun moveToState(newState: S, args: Any? = null) {
        logger.d("Move to state $newState")
        logger.d("current thread ${Thread.currentThread()}")
        // States are compared with equals, so moving to an equal state changes nothing and calls
        // no listener.
        if (this.state == newState) {
            return
        }
        val before = this.state
        this.state = newState
        val listeners =
            stateListenerMap[newState] ?: return
        // The loop runs over a copy, so a listener may add or remove listeners during its callback
        // without disturbing the loop.
        for (onStateChangeListener in listeners.toList()) {
            onStateChangeListener.onStateChanged(before, newState, args)
        }

    }

    fun removeListener(state: S, listener: OnStateChangeListener<S>) {
        stateListenerMap[state]?.remove(listener)
    }
}
