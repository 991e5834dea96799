/*
 * Property delegate that computes its value with initializer on first read, and again after each
 * reset.
 */
package com.oplus.owork.util

import kotlin.LazyThreadSafetyMode
import kotlin.reflect.KProperty

class ResettableLazy<out T>(val initializer: () -> T) {

    private var lazy: Lazy<T> = makeInitBlock()

    /**
     * NONE mode takes no lock.
     */
    private fun makeInitBlock() = lazy(LazyThreadSafetyMode.NONE) { initializer() }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return lazy.value
    }

    fun reset() {
        lazy = makeInitBlock()
    }

}
