/*
 * Turns state changes of one config's trace into emissions of the config code, and maps each
 * emission into a query result. query registers this executor on the trace as a state observer,
 * then returns the observable subscribed on the IO scheduler and mapped through queryEntities.
 * State changes arrive through invoke and onConfigStateChanged, which decide whether to emit.
 * logAndFire emits and sets the fired flag, which suppresses later first-time emissions once the
 * controller is initialized. Disposing the observable unregisters the executor from the trace, and
 * null results are pushed out through onError.
 */
package com.oplus.nearx.cloudconfig.impl

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.observable.Observable
import com.oplus.nearx.cloudconfig.observable.Scheduler
import com.oplus.sdp.cloudadapter.ResultExtractor
import com.oplus.sdp.config.QueryParams
import com.oplus.sdp.config.ConfigTypes.isHighType as isConfigFailed
import com.oplus.sdp.config.ConfigTypes.isTypeOne as isConfigLoaded
import com.oplus.sdp.config.ConfigTypes.isMidType as isConfigUpdated
import com.oplus.sdp.reactive.ObservableOnSubscribe as OnSubscribe
import com.oplus.sdp.reactive.ErrorObserver as QueryObserver
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 命名查询方式，通过ObservableQuery来实现
 */
internal class ObservableQueryExecutor<T> constructor(
    private val cloudConfig: CloudConfigCtrl,
    configCode: String
) : QueryExecutor<T>(cloudConfig, configCode),
    (Int) -> Unit, QueryObserver {

    private val configTrace = cloudConfig.traceConfig(configCode)
    /**
     * Set by every emission; onConfigStateChanged consults it only for states that are not updated
     * or changed while the controller is initialized.
     */
    private val fired = AtomicBoolean(false)

    /**本地配置缓存状态变化后的回调*/
    override fun invoke(p1: Int) {
        // The trace calls this executor as an (Int) -> Unit observer with the new state.
        onConfigStateChanged(p1)
    }

    private val observable: Observable<String> = Observable.create(
        object : OnSubscribe<String> {

            // Before initialization, only an updated or failed state emits at once; otherwise
            // nothing is emitted until a later state change triggers onConfigStateChanged.
            override fun subscribe(subscriber: (String) -> Unit) {
                val currentState = configTrace.state
                if (cloudConfig.isInitialized) {
                    if (isConfigLoaded(currentState) || isConfigFailed(currentState)) {
                        // 立即通知本地配置
                        logAndFire(
                            "onConfigSubscribed, fireEvent user localResult ${
                                configTrace.stateInfo()
                            }"
                        )
                    }
                } else {
                    if (isConfigUpdated(currentState) || isConfigFailed(
                            currentState
                        )
                    ) {
                        logAndFire("onConfigSubscribed, fireEvent with netResult $currentState")
                    } else {
                        cloudConfig.logger.info(
                            logTag(),
                            "onConfigSubscribed, wait for Init ..."
                        )
                    }


                }
            }

        },
        {
            // Dispose callback: stops the trace from calling this executor once the subscriber is
            // gone.
            configTrace.unregisterObserver(this@ObservableQueryExecutor)
            cloudConfig.logger.info(
                logTag(), "onDisposed, unregister current observable ... "
            )
        })

    private fun logAndFire(tips: String) {
        // Emission comes first, so the flag is set only after subscribers have been notified.
        observable.emit(configCode)
        fired.set(true)
        cloudConfig.logger.info(logTag(), tips)
    }

    override fun <R> query(queryParams: QueryParams, adapter: ResultExtractor): R {
        // Each call to query registers this executor again before the observable is returned.
        configTrace.registerObserver(this@ObservableQueryExecutor)
        // The mapped observable is returned through an unchecked cast to R.
        return observable.subscribeOn(Scheduler.obtainIoScheduler())
            .map {
                // A null result sends an IllegalStateException (message: no matching data) through
                // onError, and the mapping yields null.
                queryEntities<R>(queryParams, adapter) ?: run {
                    onError(IllegalStateException("未匹配到符合条件的数据"))
                    null
                }
            } as R
    }

    fun onConfigStateChanged(configState: Int) {
        // An updated state, or a change the trace reports, always emits, whatever the fired flag
        // or initialization status.
        if (isConfigUpdated(configState) || configTrace.hasChanged(configState)) {
            logAndFire("onConfigChanged, fireEvent with state: ${configTrace.stateInfo()}...")
        } else {
            if (cloudConfig.isInitialized) {
                if (fired.get()) {
                    cloudConfig.logger.info(
                        logTag(),
                        "onConfigStateChanged,  needn't fireEvent, state: ${configTrace.stateInfo()}",
                    )
                    return
                }
                // Example: initialized, not yet fired, loaded state, isFireUntilFetched true: this
                // branch is skipped; the state is not failed, so only the no-fire message is
                // logged.
                if (!cloudConfig.isFireUntilFetched && isConfigLoaded(configState)) {
                    logAndFire(
                        "onConfigLoaded, fireEvent for first time, state: " + configTrace.stateInfo()
                    )
                } else if (isConfigFailed(configState)) {
                    logAndFire(
                        "onConfigFailed, fireEvent for first time, state: ${
                            configTrace.failureInfo(
                                true
                            )
                        }"
                    )
                } else {
                    cloudConfig.logger.info(
                        logTag(),
                        "onConfigStateChanged,  need not fireEvent, state: " + configTrace.stateInfo()
                    )
                }
            } else {
                // Before initialization, states that are neither updated nor changed never emit
                // here.
                cloudConfig.logger.info(
                    logTag(),
                    "onConfigStateChanged,  needn't fireEvent, state: " + configTrace.stateInfo()
                )
            }
        }
    }

    override fun onError(e: Throwable) {
        // Errors reach subscribers through the same observable that carries the config code.
        observable.emitError(e)
    }
}
