package com.oplus.owork.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches a coroutine block tied to the Fragment's viewLifecycleOwner and re-launches it each
 * time the view lifecycle reaches at least [minActiveState].
 */
inline fun Fragment.launchAndRepeatWithViewLifecycle(
    minActiveState: Lifecycle.State,
    crossinline block: suspend CoroutineScope.() -> Unit
) {
    // This needs a created view, because viewLifecycleOwner throws otherwise. The coroutine ends
    // when the view is destroyed.
    viewLifecycleOwner.lifecycleScope.launch {
        // The block is cancelled below minActiveState and restarted on returning to it.
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(minActiveState) {
            block()
        }
    }
}
