package com.oplus.sdp.config

import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * One query of a config interface method: the config code, the types (declared return type, the
 * raw type returned, the element type), the equality filters [params], the substring filters
 * [extraParams] and the value returned when nothing matches.
 */
class QueryParams(val configCode: String, private val types: List<Type>) {
    val params: MutableMap<String, String> = ConcurrentHashMap()
    val extraParams: MutableMap<String, String> = ConcurrentHashMap()
    var defaultValue: Any? = null
    val returnType: Type get() = types[1]
    val responseType: Type get() = types[2]

    fun putParam(key: String, value: String) {
        params[key] = value
    }

    override fun toString() = "QueryParams(configCode=$configCode, types=$types, params=$params, " +
        "extraParams=$extraParams, defaultValue=$defaultValue)"
}
