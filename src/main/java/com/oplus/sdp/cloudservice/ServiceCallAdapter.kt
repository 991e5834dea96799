package com.oplus.sdp.cloudservice

import com.oplus.sdp.config.QueryParams
import com.oplus.sdp.util.ReflectUtils
import java.lang.reflect.Method

/** Puts the argument of one parameter of a config service method into the query. */
abstract class ServiceCallAdapter<T> {
    abstract fun handle(params: QueryParams, value: T?)

    /** ConfigParam: the value returned when the query finds nothing. */
    class Default(private val method: Method, private val index: Int) : ServiceCallAdapter<Any>() {
        override fun handle(params: QueryParams, value: Any?) {
            params.defaultValue = value
        }
    }

    /** ConfigFieldNameParam: the named field must equal the argument. */
    class FieldName<T>(private val method: Method, private val index: Int, private val name: String) : ServiceCallAdapter<T>() {
        override fun handle(params: QueryParams, value: T?) {
            if (value == null) {
                throw ReflectUtils.parameterError(method, index, "Field parameter \"%s\" value must not be null.", name)
            }
            params.putParam(name, value.toString())
        }
    }

    /** IgnoredParam: a map of fields and the values they must equal. */
    class Ignored<T>(private val method: Method, private val index: Int) : ServiceCallAdapter<T>() {
        override fun handle(params: QueryParams, value: T?) {
            (value as Map<*, *>?)?.forEach { (k, v) -> if (k != null && v != null) params.params[k.toString()] = v.toString() }
        }
    }

    /** OptionalParam: a map of fields and the text they must contain. */
    class Optional<T>(private val method: Method, private val index: Int) : ServiceCallAdapter<T>() {
        override fun handle(params: QueryParams, value: T?) {
            (value as Map<*, *>?)?.forEach { (k, v) -> if (k != null && v != null) params.extraParams[k.toString()] = v.toString() }
        }
    }
}
