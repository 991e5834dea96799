/*
 * Adapts a declared config-query method's return type into a cloud config query. The factory
 * inspects the return type, unwraps Observable, and builds an adapter holding the return type, the
 * entity type and whether results are observable. On each call, invoke builds QueryParams tagged
 * with the return, entity and response types and lets the method's parameter handlers fill it from
 * the call arguments. It then hands the query to QueryExecutor with the adapter itself as result
 * extractor, so extract turns result lists into the return value through the default extractor.
 */
package com.oplus.sdp.cloudadapter

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.observable.Observable
import com.oplus.nearx.cloudconfig.impl.QueryExecutor
import com.oplus.sdp.core.CallAdapter
import com.oplus.sdp.cloudconfig4.ConfigMethod as MethodParams
import com.oplus.sdp.config.QueryParams
import com.oplus.sdp.util.ReflectUtils as TypeUtils
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

open class CloudCallAdapter<T, R> protected constructor(private val cloudConfig: CloudConfigCtrl, private val returnType: Type, private val entityType: Type,
                        private val observable: Boolean):
    CallAdapter<T, R>, ResultExtractor {

    companion object Factory {
        private val ADAPTER_FACTORY = object : CallAdapter.Factory() {
            @Suppress("UNCHECKED_CAST")
            override fun get(returnType: Type, annotations: Array<Annotation>, cloudConfig: CloudConfigCtrl): CallAdapter<*, *>? {

                // Any non-Observable return type is used directly, and its raw class becomes the
                // entity type, e.g. Foo for Foo or List for List<Foo>.
                val entityType = TypeUtils.getRawType(returnType)
                if (entityType != Observable::class.java) {
                    return CloudCallAdapter<Any, Any>(cloudConfig, returnType, entityType, false)
                }

                if (returnType !is ParameterizedType) {
                    throw IllegalStateException(("Observable" + " return type must be parameterized" + " as " + "Observable"
                            + "<Foo> or " + "Observable" + "<? extends Foo>"))
                }
                // For Observable<List<Foo>> the entity type is List, for Observable<Foo> it is
                // Foo.
                val entityTypeRx = TypeUtils.getRawType(TypeUtils.getParameterUpperBound(0, returnType))
                return CloudCallAdapter<Any, Any>(cloudConfig, returnType, entityTypeRx, true)
            }
        }

        fun getAdapterFactory(): CallAdapter.Factory = ADAPTER_FACTORY
    }

    override fun <ResultT, ReturnT> extract(queryParams: QueryParams, list: MutableList<out ResultT>): ReturnT? {
        return ResultExtractor.ResultExtractors.defaultExtractor.extract<ResultT, ReturnT>(queryParams, list)
    }

    @Throws(IOException::class)
    override fun invoke(s: String?, methodParams: MethodParams, args: Array<out Any>): R {

        val key = s ?: methodParams.key
        val initConfig = QueryParams(key, types = listOf(returnType, entityType, getResponseType()))

        val adapters = methodParams.parameterHandlers
        if (adapters != null) {
            // Each non-null handler consumes the next call argument in order
            args?.let {
                var index = 0
                for (adapter in adapters) {
                    adapter?.handle(initConfig, it[index++])
                }
            } ?: run {
                for (adapter in adapters) {
                    adapter?.handle(initConfig, null)
                }
            }
        }
        initConfig.putParam("config_code", initConfig.configCode)
        // Passing this makes extract, and so the default extractor, turn the query results into R.
        return QueryExecutor.create<R>(cloudConfig, s ?: methodParams.key, observable).query(initConfig, this)
    }

    open fun getResponseType(): Type {

        var responseType: Type
        when(entityType) {
            java.util.List::class.java -> {
                // Unwraps the List element type: List<Foo> gives Foo, while with observable set
                // returnType is Observable<List<Foo>>, so a second unwrap is needed to reach Foo;
                // both casts require parameterized types.
                responseType = TypeUtils.getParameterUpperBound(0, returnType as ParameterizedType)
                if (observable) {
                    responseType = TypeUtils.getParameterUpperBound(0, responseType as ParameterizedType)
                }
                responseType = TypeUtils.getRawType(responseType)
            }
            else -> {
                responseType = entityType
            }
        }

        return responseType
    }
}
