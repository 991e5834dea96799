/*
 * Builds, caches and runs a cloud configuration controller for one product. Builder.build derives
 * a key from the build parameters and product id, reuses the controller still held in the
 * weak-reference map for that key, or else constructs a new one, registers its handlers, HTTP
 * client, endpoint, retry policy and network callback, binds service modules and calls initialize.
 * initialize validates local configs on the Scheduler, then marks the controller initialized and
 * checks for remote updates, falling back to retrying failed configs. Proxies from createProxy
 * later resolve call adapters and converters through ordered factory lists, while createProvider
 * keeps one EntityProvider per module id that is told when its config path changes. Update checks
 * run at most once per 120 seconds unless forced.
 */
package com.oplus.nearx.cloudconfig

import android.content.Context
import com.oplus.common.LogLevel
import com.oplus.nearx.cloudconfig.api.AreaCode
import com.oplus.nearx.cloudconfig.datasource.DataSourceManager
import com.oplus.nearx.cloudconfig.datasource.DirConfig
import com.oplus.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.cloudconfig.proxy.ProxyManager
import com.oplus.nearx.net.ICloudHttpClient
import com.oplus.sdp.cache.CacheInitializer
import com.oplus.sdp.cloudadapter.CloudCallAdapter
import com.oplus.sdp.cloudadapter.EntityConverter
import com.oplus.sdp.cloudadapter.UrlConfigSource
import com.oplus.sdp.cloudservice.ServiceCallAdapter
import com.oplus.sdp.config.ConfigTrace
import com.oplus.sdp.config.ConfigTypes
import com.oplus.sdp.core.ByteSource
import com.oplus.sdp.core.CallAdapter
import com.oplus.sdp.core.CallAdapter.Factory as CallAdapterFactory
import com.oplus.sdp.core.ConfigSource
import com.oplus.sdp.core.Converter
import com.oplus.sdp.core.Converter.ResponseFactory as ConverterFactory
import com.oplus.sdp.core.Converter.RequestFactory as EntityConverterFactory
import com.oplus.sdp.core.DefaultStatisticHandler
import com.oplus.sdp.core.EntityProvider
import com.oplus.sdp.core.EntityProvider.EntityProviderFactory
import com.oplus.sdp.core.ExceptionHandler
import com.oplus.sdp.core.ConfigParser as ServiceBinder
import com.oplus.sdp.core.StatisticHandler
import com.oplus.sdp.core.TaskListener
import com.oplus.sdp.build.ApkBuildInfo
import com.oplus.sdp.build.BuildKey
import com.oplus.sdp.build.DeviceInfo2 as DeviceInfo
import com.oplus.sdp.device.DeviceInfoBuilder
import com.oplus.sdp.global.GlobalLogger
import com.oplus.sdp.log.Logger
import com.oplus.sdp.log.Logger.Hook
import com.oplus.sdp.network.NetworkCallback
import com.oplus.sdp.core.ServiceRegistry
import com.oplus.sdp.retry.CloudRetryPolicy
import com.oplus.sdp.retry.RetryPolicy
import java.io.IOException
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor is private, so instances come only from Builder.build. Errors and events
 * received through the ExceptionHandler and TaskListener interfaces are forwarded to whichever
 * handlers are registered in serviceRegistry.
 */
class CloudConfigCtrl private constructor(val context: Context,
                                          private val env: Env,
                                          val logger: Logger,
                                          pollInterval: Int,
                                          private val dataProviderFactory: EntityProviderFactory<*>,
                                          private val entityConverterFactory: EntityConverterFactory,
                                          private val callAdapterFactories: CopyOnWriteArrayList<CallAdapterFactory>,
                                          private val configSources: List<ByteSource>,
                                          private val serviceClasses: List<Class<*>>,
                                          private val productId: String,
                                          tag: String,
                                          private val requestParams: DeviceInfo,
                                          private val fireUntilFetched: Boolean,
                                          private val cacheEnabled: Boolean) : ExceptionHandler, TaskListener {

    /**
     * findConverter searches this list in order. It holds a single response factory, so every
     * converter lookup goes to that factory.
     */
    private val converterFactories = listOf<ConverterFactory>(EntityConverter.getResponseFactory())

    private val proxyManager = ProxyManager(this)

    private val serviceRegistry = ServiceRegistry()

    /**
     * Keyed by module id. createProvider returns the stored provider unless called with force, in
     * which case a new provider replaces the entry.
     */
    private val moduleProviders = ConcurrentHashMap<String, EntityProvider<*>>()

    /**
     * The device info's string form is passed in with the product id and tag, so directories
     * depend on those request parameters as well.
     */
    private val dirConfig = DirConfig(context, env, productId, tag, requestParams.toString(), logger, cacheEnabled)

    private val dataSourceManager: DataSourceManager = DataSourceManager.create(this, productId, pollInterval, dirConfig, requestParams)

    /**
     * Set only when requestUpdate succeeds. Starting at 0 means the first non-forced check passes
     * the 120-second gate, because the current time minus 0 exceeds 120000.
     */
    private var lastUpdateTime: Long = 0

    /**
     * Gates checkModuleUpdate and the update check in createProvider. Before it turns true,
     * neither of them contacts the data source for a single module.
     */
    private val initialized = AtomicBoolean(false)

    companion object Registry {

        // Weak references let a controller that nothing else holds be collected; build then sees a
        // null referent and creates a fresh controller for the same key.
        val instanceMap: ConcurrentHashMap<BuildKey, WeakReference<CloudConfigCtrl>> by lazy { ConcurrentHashMap<BuildKey, WeakReference<CloudConfigCtrl>>() }
    }

    val isFireUntilFetched: Boolean
        get() = fireUntilFetched

    val isInitialized: Boolean
        get() = initialized.get()

    /**
     * Called only from build, after the services are registered. The ConfigSource is bound
     * synchronously, and everything else runs on the Scheduler, so build returns before local
     * configs are validated.
     */
    private fun initialize() {
        serviceRegistry.get(ConfigSource::class.java)?.bindCloudConfig(this)
        Scheduler.execute(Runnable {
            if (cacheEnabled) {
                CacheInitializer.initCache(context, this, dirConfig)
            }
            serviceRegistry.get(RetryPolicy::class.java)?.init(this, context, requestParams.toMap())
            // Keeps only the config id from each resolved (id, type) pair, in the same order as
            // serviceClasses.
            val configIds = serviceClasses.mapTo(ArrayList(serviceClasses.size), { resolveService(it).first })
            dataSourceManager.validateLocalConfigs(context, configSources, configIds) { _, stateListener ->
                if (!isFireUntilFetched)
                    initialized.set(true)
                stateListener()
                if (isNetworkAvailable()) {
                    val success = requestUpdate(CopyOnWriteArrayList())
                    // compareAndSet makes both the network and the offline branch end with
                    // initialized true, whatever the update result.
                    initialized.compareAndSet(false, true)
                    logDebug("on ConfigInstance initialized , net checkUpdating ${if (success) "success" else "failed"}, and fireUntilFetched[$isFireUntilFetched]\n")
                    if (!success) {
                        // Failed configs are handed to the retry path both when the update fails
                        // and, below, when no network is available.
                        dataSourceManager.retryFailedConfigs()
                    }
                } else {
                    initialized.compareAndSet(false, true)
                    dataSourceManager.retryFailedConfigs()
                }
            }
        })
    }

    /**
     * Collects settings with chained setters. Values not set keep the defaults below: release env,
     * error log level, the CN area code, and a poll interval of 100.
     */
    class Builder {

        private var env = Env.RELEASE

        private var logLevel = LogLevel.LEVEL_ERROR

        private var areaCode: AreaCode = AreaCode.CN

        private var updateEndpoint: ConfigSource? = null

        private var productId: String = ""

        private var tag: String = ""

        private var assetNames: Array<String>? = null

        private var assetSources: CopyOnWriteArrayList<ByteSource> = CopyOnWriteArrayList()

        private var pollInterval: Int = 100

        /**
         * With DEFAULT, bindModule registers no config parsers, both for new instances and in
         * checkConflicts.
         */
        private var configType = ServiceBinder.DEFAULT

        private var dataProviderFactory = EntityProvider.Default.create()

        private var entityConverterFactory = EntityConverter.getRequestFactory()

        private var services: Array<out Class<*>>? = null

        /**
         * Starts with one adapter factory. findCallAdapter asks factories in list order and
         * returns the first non-null adapter.
         */
        private var callAdapterFactories =
                CopyOnWriteArrayList<CallAdapterFactory>(listOf(CloudCallAdapter.getAdapterFactory()))

        private var params = ApkBuildInfo()

        private var httpClient: ICloudHttpClient = ICloudHttpClient.Default.create()

        private var exceptionHandler: ExceptionHandler? = null

        private var statisticHandler: StatisticHandler? = null

        private var logHook: Hook? = null

        private var retryPolicy: RetryPolicy? = null

        private var networkCallback = NetworkCallback.Default.create()

        private var fireUntilFetched: Boolean = false

        private var cacheEnabled: Boolean = false

        /**
         * A debug env also raises the log level to verbose. A later setLogLevel call overrides
         * this, so call order matters.
         */
        fun setEnv(env: Env): Builder {
            this.env = env
            if (env.isDebug) {
                setLogLevel(LogLevel.LEVEL_VERBOSE)
            }
            return this
        }

        fun setAreaCode(areaCode: AreaCode): Builder {
            this.areaCode = areaCode
            return this
        }

        fun setServices(vararg clazz: Class<*>): Builder {
            this.services = clazz
            return this
        }

        /**
         * There is no setter that turns the flag off again on the same Builder.
         */
        fun setFireUntilFetched(): Builder {
            this.fireUntilFetched = true
            return this
        }

        fun setLogHook(hook: Hook): Builder {
            this.logHook = hook
            return this
        }

        fun setLogLevel(logLevel: LogLevel): Builder {
            this.logLevel = logLevel
            return this
        }

        fun setProductId(productId: String): Builder {
            this.productId = productId
            return this
        }

        fun setParams(params: ApkBuildInfo): Builder {
            this.params = params
            return this
        }

        /**
         * Reads the whole asset into memory through the application context's AssetManager. use
         * closes the stream, and an IOException from open or read reaches the caller.
         */
        class AssetConfigSource(private val assetName: String, private val context: Context) : ByteSource {
            @Throws(IOException::class)
            override fun readBytes(): ByteArray {
                val assetManager = context.applicationContext.assets
                return assetManager.open(assetName).use { it.readBytes() }
            }
        }

        /**
         * Runs when build reuses a cached instance. Differing env, factories and services only
         * produce warnings and do not replace what the instance already holds. It does add the log
         * hook, binds modules for a non-default config type, and refreshes the given services,
         * which also triggers updateNow.
         */
        private fun checkConflicts(instance: CloudConfigCtrl) {
            if (env != instance.env) {
                instance.warn("you have set different apiEnv with same cloudInstance[$productId], current env is ${instance.env}")
            }
            if (httpClient != instance.serviceRegistry.get(ICloudHttpClient::class.java)) {
                instance.warn("you have reset httpClient with cloudInstance[$productId]")
            }
            exceptionHandler?.let {
                if (it == instance.serviceRegistry.get(ExceptionHandler::class.java)) {
                    return@let
                }
                instance.warn("you have reset ExceptionHandler with cloudInstance[$productId]")
            }
            statisticHandler?.let {
                if (it == instance.serviceRegistry.get(StatisticHandler::class.java)) {
                    return@let
                }
                instance.warn("you have reset StatisticHandler with cloudInstance[$productId]")
            }
            retryPolicy?.let {
                if (it == instance.serviceRegistry.get(RetryPolicy::class.java)) {
                    return@let
                }
                instance.warn("you have reset IRetryPolicy with cloudInstance[$productId]")
            }
            // networkCallback is never null in the Builder, so this comparison always runs, unlike
            // the nullable handlers above.
            networkCallback.let {
                if (instance.serviceRegistry.get(NetworkCallback::class.java) == it) {
                    return@let
                }
                instance.warn("you have reset INetworkCallback with cloudInstance[$productId]")
            }

            if (dataProviderFactory != instance.dataProviderFactory) {
                instance.warn("you have set different dataProviderFactory with same cloudInstance[$productId]..")
            }
            if (entityConverterFactory != instance.entityConverterFactory) {
                instance.warn("you have set different entityConverterFactory with same cloudInstance[$productId]..")
            }
            // This is list equality, so it compares the factories element by element in order, not
            // the list object itself.
            if (callAdapterFactories != instance.callAdapterFactories) {
                instance.warn("you have set different entityAdaptFactories with same cloudInstance[$productId]..")
            }

            if (logHook != null) {
                instance.logger.addHook(logHook!!)
            }
            if (configType != ServiceBinder.DEFAULT) {
                services?.let {
                    if (it.isNotEmpty())
                        instance.bindModule(configType, *it)
                }
            }
            // Runs even for the DEFAULT config type. refreshServices returns early when services
            // is null or empty.
            instance.refreshServices(services)
            instance.logger.info("CloudConfig", "use cached cloudConfig Instance...")
        }

        /**
         * Throws IllegalArgumentException when productId is blank. The logger tag includes the
         * product id and ends in D for debug envs or R otherwise.
         */
        fun build(context: Context): CloudConfigCtrl {
            if (productId.isBlank()) {
                throw IllegalArgumentException("ensure you have set correct product id before use configs!".toString())
            }
            val logger = Logger(logLevel, "NearX.CloudConfig($productId).${if (env.isDebug) "D" else "R"}")
            logHook?.let {
                logger.addHook(it)
            }

            // The global logger is replaced on every build, including builds that return a cached
            // instance.
            GlobalLogger.setLogger(logger)
            // Without an explicit endpoint, debug envs use the env's test update URL, and other
            // envs use the area code's host.
            if (updateEndpoint == null) {
                updateEndpoint = if (env.isDebug) UrlConfigSource(env.testUpdateUrl()) else areaCode.areaHost()
            }

            // Each asset name becomes an AssetConfigSource appended to assetSources, which is
            // later passed to the constructor as configSources.
            assetNames?.let {
                assetSources.addAll(it.map { AssetConfigSource(it, context) })
            }
            // Controllers are shared per key. Two builds with equal parameters and product id
            // return the same controller while it is still reachable.
            val key = params.createBuildKey(productId)

            var instance = instanceMap[key]?.get()

            // A new controller is created when the key is absent or when its weak referent has
            // been collected.
            if (instanceMap[key] == null || instance == null) {
                val applicationContext = context.applicationContext

                instance = CloudConfigCtrl(applicationContext, env, logger, pollInterval,
                        dataProviderFactory, entityConverterFactory, callAdapterFactories, assetSources,
                        services?.toList() ?: CopyOnWriteArrayList(), productId, tag, DeviceInfoBuilder.build(params, context, logger), fireUntilFetched, cacheEnabled)
                instanceMap[key] = WeakReference(instance)
                // Services must be registered before initialize, because initialize reads
                // ConfigSource, RetryPolicy and NetworkCallback from the registry. A default
                // statistic handler and CloudRetryPolicy are used when none were supplied.
                instance.registerService(StatisticHandler::class.java, statisticHandler
                        ?: DefaultStatisticHandler(context.applicationContext, logger))
                exceptionHandler?.let { instance.registerService(ExceptionHandler::class.java, it) }
                instance.registerService(ICloudHttpClient::class.java, httpClient)
                updateEndpoint?.let {
                    instance.registerService(ConfigSource::class.java, it)
                }
                instance.registerService(RetryPolicy::class.java, retryPolicy ?: CloudRetryPolicy())
                instance.registerService(NetworkCallback::class.java, networkCallback)

                if (services != null && services!!.isNotEmpty()) {
                    instance.bindModule(configType, *services!!)
                }
                instance.initialize()

            } else {
                checkConflicts(instance)
            }
            return instance
        }
    }

    /**
     * Only a successful check moves lastUpdateTime. A failed check leaves the throttle open, so
     * the next call may try again at once.
     */
    private fun requestUpdate(include: List<String>): Boolean {
        val result = dataSourceManager.checkUpdate(context, include)
        if (result) {
            lastUpdateTime = System.currentTimeMillis()
        }
        return result
    }

    /**
     * Example: lastUpdateTime 1,000,000 and now 1,100,000 gives a difference of 100,000 ms, which
     * is not above 120,000. The call is refused and logged unless isForce is true.
     */
    private fun isUpdateAllowed(isForce: Boolean): Boolean {
        if (System.currentTimeMillis() - lastUpdateTime > 120000 || isForce) {
            return true
        } else {
            logInfo("you has already requested in last 120 seconds [Gateway version checker] from CheckUpdate", "Update($productId)")
        }
        return false
    }


    fun <T> registerService(clazz: Class<T>, serviceImpl: T) {
        serviceRegistry.register(clazz, serviceImpl)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> createProxy(service: Class<T>): T {
        return proxyManager.createProxy(service) as T
    }

    /**
     * A null or DEFAULT configType makes this a no-op, so passing service classes alone registers
     * nothing.
     */
    fun bindModule(configType: ServiceBinder?, vararg clazz: Class<*>) {
        if (configType != null && configType != ServiceBinder.DEFAULT)
            proxyManager.registerConfigParsers(configType, env, logger, *clazz)
    }

    /**
     * Maps each service class to its config id, refreshes those configs in the data source, then
     * runs a non-forced update, which is still subject to the network check and the 120-second
     * gate.
     */
    private fun refreshServices(services: Array<out Class<*>>?) {
        if (services == null || services.isEmpty()) {
            return
        }
        val configIds = services.mapTo(ArrayList(services.size)) {
            resolveService(it).first
        }
        dataSourceManager.refreshConfigs(configIds)
        updateNow()
    }

    fun isDebugMode(): Boolean {
        return env.isDebug
    }

    /**
     * skipPast lets a factory delegate to the ones after it. If skipPast is at index 0, the search
     * starts at 1. If skipPast is absent, indexOf returns -1 and the search starts at 0. When
     * nothing matches, the exception message lists the skipped and tried factory class names.
     */
    private fun findCallAdapter(
            skipPast: CallAdapterFactory?,
            returnType: Type,
            annotations: Array<Annotation>
    ): CallAdapter<*, *> {
        require(returnType != null) { "returnType == null" }
        require(annotations != null) { "annotations == null" }

        val start = if (skipPast == null) 0 else callAdapterFactories.indexOf(skipPast) + 1

        for (i in start until callAdapterFactories.size) {
            val adapter = callAdapterFactories[i].get(returnType, annotations, this)
            if (adapter != null) {
                return adapter
            }
        }

        val builder = StringBuilder("Could not locate call adapter for ").append(returnType).append(".\n")
        if (skipPast != null) {
            builder.append("  Skipped:")
            for (i in 0 until start) {
                builder.append("\n   * ").append(callAdapterFactories[i].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        for (i in start until callAdapterFactories.size) {
            builder.append("\n   * ").append(callAdapterFactories[i].javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }


    fun getCallAdapter(returnType: Type, annotations: Array<Annotation>): CallAdapter<*, *> {
        return findCallAdapter(null, returnType, annotations)
    }


    /**
     * Uses the same skip-and-search scheme as findCallAdapter, but over converterFactories, and
     * fails with IllegalArgumentException naming both types.
     */
    private fun <IN, OUT> findConverter(skipPast: ConverterFactory?, inType: Type, outType: Type): Converter<IN, OUT> {
        val start = if (skipPast == null) 0 else converterFactories.indexOf(skipPast) + 1
        for (i in start until converterFactories.size) {
            val converter = converterFactories[i].get<IN, OUT>(this, inType, outType)
            if (converter != null) {
                return converter
            }
        }

        val builder = StringBuilder("Could not locate converter from ").append(inType).append(" to ").append(outType)
                .append(".\n")
        if (skipPast != null) {
            builder.append("  Skipped:")
            for (i in 0 until start) {
                builder.append("\n   * ").append(converterFactories[i].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        for (i in start until converterFactories.size) {
            builder.append("\n   * ").append(converterFactories[i].javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    fun <IN, OUT> getConverter(inType: Type, outType: Type): Converter<IN, OUT> {
        return findConverter(null, inType, outType)
    }

    /**
     * type is used only when the trace has no config type yet (value 0). The provider reacts to
     * config type changes only for URL or asset types, while the registered observer reacts on
     * every notification. Either way, it passes the trace's id, version and path.
     */
    fun createProvider(moduleId: String, type: Int, force: Boolean = false): EntityProvider<*> {
        if (!force && moduleProviders.containsKey(moduleId)) {
            return moduleProviders[moduleId] as EntityProvider<*>
        }
        val configTrace = traceConfig(moduleId)
        if (configTrace.configType == 0) {
            configTrace.configType = type
        }
        // Checks for an update only after initialization and only for traces that report
        // themselves updatable. Before initialization, the provider starts from whatever the trace
        // currently holds.
        if (initialized.get() && configTrace.isUpdatable()) {
            checkModuleUpdate(moduleId)
        }
        val dataProvider = dataProviderFactory.create(context, configTrace)
        configTrace.setOnTypeChanged {
            if (ConfigTypes.isUrlType(configTrace.configType) || ConfigTypes.isAssetType(configTrace.configType))
                dataProvider.onConfigPathChanged(configTrace.configId, configTrace.version, configTrace.configPath)
        }
        configTrace.registerObserver { dataProvider.onConfigPathChanged(configTrace.configId, configTrace.version, configTrace.configPath) }
        moduleProviders.put(moduleId, dataProvider)
        return dataProvider
    }

    fun <H> createServiceMethod(method: Method,
                                index: Int,
                                type: Type,
                                annotations: Array<Annotation>,
                                annotation: Annotation): ServiceCallAdapter<H>? {
        return proxyManager.findCallAdapter(method, index, type, annotations, annotation)
    }

    /**
     * Does nothing before initialization. Otherwise it passes the current network state to the
     * data source instead of skipping when offline.
     */
    fun checkModuleUpdate(configId: String) {
        if (!initialized.get()) return
        dataSourceManager.checkUpdateForConfig(context, configId, isNetworkAvailable())
    }

    fun traceConfig(configId: String): ConfigTrace {
        // Shares the task manager's trace per config id, so createProvider and other callers see
        // the same ConfigTrace object for one id.
        return dataSourceManager.taskManager.getOrCreateTrace(configId)
    }

    fun resolveService(service: Class<*>): Pair<String, Int> {
        return proxyManager.getConfigPair(service)
    }

    /**
     * Returns false when no NetworkCallback is registered, which blocks checkUpdate and the
     * network branch of initialize.
     */
    fun isNetworkAvailable(): Boolean {
        return serviceRegistry.get<NetworkCallback>(NetworkCallback::class.java)?.isAvailable() ?: false
    }

    fun <T> getService(clazz: Class<T>): T? {
        return serviceRegistry.get(clazz)
    }

    /**
     * Non-forced, so it is refused within 120 seconds of the last successful update.
     */
    fun updateNow(): Boolean {
        return checkUpdate(false)
    }

    /**
     * Returns false without contacting the data source when offline or throttled, the same result
     * as a failed update.
     */
    fun checkUpdate(isForce: Boolean): Boolean {
        var result = false
        if (isNetworkAvailable()) {
            if (isUpdateAllowed(isForce)) {
                result = requestUpdate(CopyOnWriteArrayList())
            }
        }
        return result
    }

    /**
     * Pairs the product id with the version reported by dirConfig.
     */
    fun getConfigInfo(): Pair<String, Int> {
        return productId to dirConfig.productVersion
    }

    private fun logDebug(log: Any, tag: String = "CloudConfig") {
        logger.debug(tag, log.toString())
    }

    private fun logInfo(log: Any, tag: String) {
        logger.warn(tag, log.toString())
    }

    private fun warn(log: String) {
        logger.warn("CloudConfig", log)
    }

    /**
     * If no ExceptionHandler is registered (build registers one only when supplied), the error is
     * dropped.
     */
    override fun onError(msg: String, throwable: Throwable) {
        getService(ExceptionHandler::class.java)?.onError(msg, throwable)
    }

    /**
     * Passes the event to the registered StatisticHandler along with a fixed numeric id. build
     * always registers a StatisticHandler, falling back to a default one.
     */
    override fun onEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>) {
        getService(StatisticHandler::class.java)?.record(context, 20246, categoryId, eventId, map)
    }

}
