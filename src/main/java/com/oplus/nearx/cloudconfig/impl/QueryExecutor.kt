/*
 * Runs a config query against the provider built for configCode, picks a path by the provider's
 * type, logs the query and its result, and hands the entity list to a ResultExtractor that shapes
 * the return type R. On the EntityDBProvider path, buildConverter first looks up a converter for
 * the response type and, once per executor, lets it rewrite the query params in place before the
 * provider reads them. Any exception is logged and the extractor receives an empty list instead.
 * FACTORY.create returns an ObservableQueryExecutor when async is true, else a plain
 * QueryExecutor.
 */
package com.oplus.nearx.cloudconfig.impl

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.sdp.core.Converter
import com.oplus.sdp.core.EntityProvider
import com.oplus.sdp.core.QueryConverter as ParamsTransformer
import com.oplus.sdp.config.ConfigEntity as Entity
import com.oplus.sdp.config.QueryParams
import com.oplus.sdp.core.EntityProvider as DirectQueryProvider
import com.oplus.sdp.cloudadapter.ResultExtractor
import com.oplus.sdp.cloudadapter.TapManifestLoader
import java.util.concurrent.atomic.AtomicBoolean

open class QueryExecutor<T> protected constructor(
    private val cloudConfig: CloudConfigCtrl,
    val configCode: String
) {

    private val observableName: String = "Observable[$configCode]"
    protected fun logTag(): String {
        return observableName
    }
    /**
     * Per-instance flag, set after the first params rewrite, so later queries on this executor
     * skip the rewrite even if their params differ.
     */
    private val paramsApplied = AtomicBoolean(false)
    private fun applyParamsTransform(transformer: Any?, params: MutableMap<String, String>?) {
        // Does nothing when the map is null or empty or the converter is not a ParamsTransformer;
        // otherwise it replaces the map's contents, so the caller's QueryParams carries the
        // rewritten entries.
        if (!params.isNullOrEmpty() && transformer is ParamsTransformer){
            (transformer.convertQuery(params) as Map<String, String>).also {
                params.clear()
                params.putAll(it)
            }
        }
    }
    /**
     * Built once, when the executor is constructed, and shared by every query on it.
     */
    @Suppress("UNCHECKED_CAST")
    private val provider = cloudConfig.createProvider(configCode, 0) as EntityProvider<Any>

    open fun <R> query(queryParams: QueryParams, adapter: ResultExtractor): R {
        return queryEntities(queryParams, adapter)
    }

    @Suppress("UNCHECKED_CAST")
    protected fun <R> queryEntities(queryParams: QueryParams, adapter: ResultExtractor): R {
        try {
            // Branches are tested in order, so a provider matching EntityDBProvider takes the
            // converter path even if it also matches a later type.
            val entities = when (val entityProvider = provider) {
                is EntityDBProvider -> {
                    // Runs before the provider query, so any params rewrite is what the provider
                    // sees.
                    val converter = buildConverter(queryParams, Entity::class.java)
                    // Null entities are dropped; with no converter, or when convert returns null,
                    // the original entity is kept.
                    entityProvider.queryEntities(queryParams).filterNotNull().map { entity ->
                        converter?.let { it.convert(entity) } ?: entity
                    }
                }

                is TapManifestLoader -> entityProvider.queryEntities(queryParams)
                is DirectQueryProvider -> entityProvider.queryEntities(queryParams)
                else -> listOf<Any>()
            }
            cloudConfig.logger.info(
                "Query[$configCode]",
                "\n$queryParams, \nEntityProvider：${provider.javaClass.simpleName}, \nQueryResult：$entities"
            )

            // The cast is unchecked, so element types are only checked when the extractor uses
            // them.
            return adapter.extract<T, R>(queryParams, entities as List<T>)
        } catch (ex: Exception) {
            cloudConfig.logger.error(
                "Query[$configCode]",
                "query entities failed , reason is $ex"
            )
            return adapter.extract<Any, R>(queryParams, listOf<Any>())
        }
    }

    private fun <T> buildConverter(queryParams: QueryParams, targetType: Class<T>): Converter<T, Any>? {
        val converter = cloudConfig.getConverter<T, Any>(targetType, queryParams.responseType)

        // With both param maps empty there is nothing to rewrite, and the flag is left unset for a
        // later query.
        if (queryParams.params.isNullOrEmpty() && queryParams.extraParams.isNullOrEmpty()) {
            return converter
        }
        // Apply params transformations only when needed and once.
        if (!paramsApplied.get()) {
            applyParamsTransform(converter, queryParams.params)
            applyParamsTransform(converter, queryParams.extraParams)
            paramsApplied.set(true)
        }
        return converter
    }
    companion object FACTORY {
        @Suppress("UNCHECKED_CAST")
        fun <T> create(cloudConfig: CloudConfigCtrl, configCode: String, async: Boolean): QueryExecutor<T> {
            return if (async){
                ObservableQueryExecutor(cloudConfig, configCode)
            } else{
                QueryExecutor(cloudConfig, configCode)
            }
        }
    }
}
