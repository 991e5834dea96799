/*
 * Turns config service interfaces into objects whose calls are served from cloud config.
 * createProxy returns the shared file service for FileService types and otherwise builds a dynamic
 * proxy. Each proxied call looks up, or builds once and caches, a ServiceMethod for the called
 * method and runs it with the proxy's config code and arguments. The config code and version pair
 * for each class comes from the parser registered through registerConfigParsers, or the default
 * parser, and is cached on first lookup, so a parser must be registered before its class is first
 * resolved.
 */
package com.oplus.nearx.cloudconfig.proxy

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.Env
import com.oplus.nearx.cloudconfig.impl.FileServiceImpl
import com.oplus.sdp.core.ConfigParser
import com.oplus.sdp.core.FileService
import com.oplus.sdp.cloudservice.ServiceCallAdapter
import com.oplus.sdp.cloudservice.ServiceMethod
import com.oplus.sdp.config.annotation.ConfigAnnotationHandler
import com.oplus.sdp.log.Logger as Logger2
import com.oplus.sdp.util.CloudConfigUtils
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.Pair

class ProxyManager(private val cloudConfigCtrl: CloudConfigCtrl) : ConfigParser {

    /**
     * Shared by every proxy this manager creates, so each Method is turned into a ServiceMethod at
     * most once.
     */
    private val methodCache = ConcurrentHashMap<Method, ServiceMethod<Any>>()
    private val adapterFactories = CopyOnWriteArrayList<ConfigAnnotationHandler>()
    private val configParsers = ConcurrentHashMap<Class<*>, ConfigParser>()
    /**
     * Holds the first pair resolved for each class; a later registration does not replace an entry
     * already stored here.
     */
    private val configCodeCache = ConcurrentHashMap<Class<*>, Pair<String, Int>>()

    val fileService: FileServiceImpl by lazy {
        FileServiceImpl(cloudConfigCtrl, cloudConfigCtrl.logger)
    }

    /**
     * Synchronized so that two threads calling the same method for the first time do not both
     * build a ServiceMethod; the check and the store happen as one step.
     */
    @Synchronized
    private fun loadServiceMethod(method: Method): ServiceMethod<Any> {
        var serviceMethod = methodCache[method]
        if (serviceMethod == null) {
            serviceMethod = ServiceMethod.FACTORY.create(cloudConfigCtrl, method)
            methodCache[method] = serviceMethod
        }
        return serviceMethod
    }

    override fun getConfigPair(service: Class<*>): Pair<String, Int> {
        // A hit skips the parser entirely; on a miss the class's registered parser, or the default
        // one, is asked and its answer is stored.
        return if (configCodeCache.containsKey(service)) {
            configCodeCache[service] as Pair<String, Int>
        } else {
            val configParser = configParsers.get(service) ?: ConfigParser.DEFAULT
            val pair = configParser.getConfigPair(service)
            configCodeCache[service] = pair
            pair
        }
    }

    fun <T : Any> createProxy(service: Class<T>, configCode: String? = null, version: Int = 1): T {
        CloudConfigUtils.checkServiceInterface(service)

        // File services are served directly instead of through a proxy
        if (FileService::class.java.isAssignableFrom(service)) {
            return fileService as T
        }

        return Proxy.newProxyInstance(
            service.classLoader, arrayOf(service),
            object : InvocationHandler {
                private val emptyArgs = emptyArray<Any>()

                override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any? {
                    // Reflection passes null for methods with no parameters, so a shared empty
                    // array is used instead.
                    val tempArgs = args ?: emptyArgs
                    // Methods declared on Object are handled by the handler itself
                    if (method.declaringClass == Any::class.java) {
                        // Runs equals, hashCode and toString against the handler object rather
                        // than the proxy.
                        return method.invoke(this, *tempArgs)
                    }
                    val loadServiceMethod = loadServiceMethod(method)
                    return loadServiceMethod.invoke(configCode, tempArgs)
                }
            }) as T
    }


    fun <H> findCallAdapter(
        method: Method, parameterIndex: Int,
        parameterType: Type,
        parameterAnnotations: Array<Annotation>,
        parameterAnnotation: Annotation
    ): ServiceCallAdapter<H>? {
        // The first registered handler that accepts the annotation is used; if none accepts it,
        // null is returned.
        val handler = adapterFactories.firstOrNull { it.isSupported(parameterAnnotation) }

        return handler?.createAdapter(
            cloudConfigCtrl, method, parameterIndex,
            parameterType, parameterAnnotations, parameterAnnotation
        )
    }

    fun registerConfigParsers(configParser: ConfigParser?, apiEnv: Env, logger: Logger2, vararg clazz: Class<*>) {
        // A custom parser is checked for each class: an empty or null config code is only logged,
        // and the class is still registered.
        configParser?.apply {
            clazz.forEach {
                val pair = getConfigPair(it)
                if (pair.first.isNullOrEmpty()) {
                    CloudConfigUtils.logError("custom configParser ${it.name} configCode must not be null or empty !!!",
                        apiEnv, logger)
                }
            }
        }

        // Classes that already have a parser keep it, so the first registration wins; for example,
        // registering A with parser P and then A with Q leaves P.
        val newClazz = mutableListOf<Class<*>>()
        clazz.forEach {
            if (!configParsers.containsKey(it)) newClazz.add(it)
        }

        newClazz.forEach {
            configParsers.put(it, configParser ?: ConfigParser.DEFAULT)
        }
    }

}
