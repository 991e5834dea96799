package com.oplus.sdp.core

import android.content.Context
import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.impl.EntityDBProvider
import com.oplus.sdp.cloudadapter.TapManifestLoader
import com.oplus.sdp.cloudconfig4.ConfigMethod
import com.oplus.sdp.config.ConfigTrace
import com.oplus.sdp.config.QueryParams
import com.oplus.sdp.config.annotation.ConfigClass
import com.oplus.sdp.log.Logger
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

// The interfaces the parts of the cloud config (com.oplus.nearx.cloudconfig) meet through.

/** A config file that comes with the app (an asset), read whole. */
interface ByteSource {
    @Throws(IOException::class)
    fun readBytes(): ByteArray
}

/** Where the check-update requests of a cloud config go. */
interface ConfigSource {
    fun getConfigUrl(): String

    fun bindCloudConfig(cloudConfig: CloudConfigCtrl)
}

interface ExceptionHandler {
    fun onError(msg: String, throwable: Throwable)
}

/** Told of the statistic events of config tasks. */
interface TaskListener {
    fun onEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>)
}

/** Told when loading a config's data failed. */
interface UpdateListener {
    fun onDataLoadFailure(e: Throwable)
}

interface StatisticHandler {
    fun record(context: Context, appId: Int, categoryId: String, eventId: String, map: Map<String, String>)
}

/** Without a statistics service of the app's own, events go to the log. */
class DefaultStatisticHandler(private val context: Context, private val logger: Logger) : StatisticHandler {
    override fun record(context: Context, appId: Int, categoryId: String, eventId: String, map: Map<String, String>) {
        logger.info("Statistic", "${this.context.packageName}[$appId] $categoryId/$eventId $map")
    }
}

/** A task of the config update: download, verify, unpack. */
interface CloudTask<IN, OUT> {
    fun execute(): OUT
}

/** The entities of one config, queried with the filters of a service method. */
interface EntityProvider<T> {
    fun queryEntities(queryParams: QueryParams): List<T>

    fun onConfigPathChanged(configId: String, configVersion: Int, path: String)

    fun interface EntityProviderFactory<T> {
        fun create(context: Context, configTrace: ConfigTrace): EntityProvider<T>
    }

    /** Plugin archives (type 3) are read as manifests, every other config as a database. */
    object Default {
        @Suppress("UNCHECKED_CAST")
        private val factory = EntityProviderFactory<Any> { context, trace ->
            (if (trace.configType == 3) TapManifestLoader(trace) else EntityDBProvider(context, trace)) as EntityProvider<Any>
        }

        fun create(): EntityProviderFactory<*> = factory
    }
}

interface Converter<IN, OUT> {
    fun convert(value: IN): OUT?

    /** Makes the converters of query results; null where it cannot convert between the types. */
    abstract class ResponseFactory {
        open fun <In, Out> get(retrofit: CloudConfigCtrl, inType: Type, outType: Type): Converter<In, Out>? = null
    }

    /** Makes the converters of query parameters. */
    abstract class RequestFactory
}

/** Turns query filters named after entity fields into filters on the stored columns. */
interface QueryConverter {
    fun convertQuery(`object`: Any?): Any?
}

/** Runs a service method's query and adapts the result to the method's return type. */
interface CallAdapter<T, R> {
    @Throws(IOException::class)
    fun invoke(s: String?, methodParams: ConfigMethod, args: Array<out Any>): R

    abstract class Factory {
        abstract fun get(returnType: Type, annotations: Array<Annotation>, cloudConfig: CloudConfigCtrl): CallAdapter<*, *>?
    }

    companion object RESOLVER {
        fun resolve(cloudConfig: CloudConfigCtrl, method: Method): CallAdapter<*, *> =
            cloudConfig.getCallAdapter(method.genericReturnType, method.annotations)
    }
}

/** Gives the config code and type a service interface is bound to. */
interface ConfigParser {
    fun getConfigPair(service: Class<*>): Pair<String, Int>

    companion object {
        /** Reads them from the interface's ConfigClass annotation ("" and 0 without one). */
        val DEFAULT: ConfigParser = object : ConfigParser {
            override fun getConfigPair(service: Class<*>) =
                service.getAnnotation(ConfigClass::class.java)?.let { it.configCode to it.type } ?: ("" to 0)
        }
    }
}

/** Builds the local path of a config version (types 1 to 3, any other type a temp file). */
interface ConfigTraceUtil {
    fun buildPath(configId: String, version: Int, dataSourceType: Int = 0, endfix: String = ""): String

    companion object {
        fun buildPath(dirConfig: ConfigTraceUtil, configId: String, version: Int, type: Int = 0, tag: String = "") =
            dirConfig.buildPath(configId, version, type, tag)
    }
}

/** A service of config files: asked for with createProxy, served by FileServiceImpl. */
interface FileService

/** The services of one cloud config instance, one implementation per type. */
class ServiceRegistry {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun <T> register(clazz: Class<T>, service: T) {
        services[clazz] = service as Any
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(clazz: Class<T>): T? = services[clazz] as T?
}
