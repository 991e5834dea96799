package com.oplus.sdp.download2

import com.oplus.sdp.core.CloudTask

/** Runs its task once, on the first read of [result], and keeps what it returned. */
abstract class LogicBase<IN, OUT>(private val task: CloudTask<IN, OUT>) {
    val result: OUT by lazy { task.execute() }
}
