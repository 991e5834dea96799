/*
 * Binds one reflected config service method to the call adapter picked for its return type. build
 * parses the method into a ConfigMethod once. Each invoke then passes the string, the parsed
 * method and the arguments to the adapter.
 */
package com.oplus.sdp.cloudservice

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.sdp.cloudconfig4.ConfigMethod
import com.oplus.sdp.core.CallAdapter
import java.lang.reflect.Method

/** A config service method: its parsed key and parameters, run through its call adapter. */
class AdaptedServiceMethod<T> private constructor(
    private val configMethod: ConfigMethod,
    private val callAdapter: CallAdapter<*, T>
) : ServiceMethod<T>() {

    override fun invoke(str: String?, args: Array<out Any>): T = callAdapter.invoke(str, configMethod, args)

    companion object BUILDER {
        // The cast is unchecked, so a wrong result type shows only where the result is used.
        @Suppress("UNCHECKED_CAST")
        fun <T> build(cloudConfigCtrl: CloudConfigCtrl, method: Method, callAdapter: CallAdapter<*, *>): ServiceMethod<T> =
            AdaptedServiceMethod(ConfigMethod.factory.create(cloudConfigCtrl, method), callAdapter as CallAdapter<*, T>)
    }
}
