package com.oplus.sdp.source

import com.oplus.sdp.core.ExceptionHandler

/** Told of each config a data source has loaded or updated, and of its errors. */
interface DataSourceListener<T> : ExceptionHandler {
    fun onResult(result: T)
}
