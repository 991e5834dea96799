/*
 * Keeps a per-package key/value cache in step with a cloud event service. Each public call builds
 * a share, query or remove request, sends it through RequestManager and, on success, updates the
 * shared cache before passing the outcome to an optional SyncCallback. Events pushed by the server
 * arrive through one listener, which merges or removes entries in the same cache. init must run
 * before any request, because building a request reads requestOptions and clientId, and both stay
 * unset until then.
 */
package com.oplus.uclouddata.syncer

import com.oplus.uclouddata.Device
import com.oplus.uclouddata.ExpireType
import com.oplus.uclouddata.Request
import com.oplus.uclouddata.RequestPayload
import com.oplus.uclouddata.Response
import com.oplus.uclouddata.ResponsePayload
import com.oplus.uclouddata.Value
import com.oplus.uclouddata.network.RequestManager
import com.oplus.uclouddata.utils.gson.getString
import com.oplus.uclouddata.utils.gson.gsonInstance
import com.oplus.uclouddata.utils.logger.LogUtils
import com.oplus.uclouddata.utils.uniqueId

object DataSyncer {

    /**
     * Read by every RequestItem constructor, so building a request before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var requestOptions: RequestManager.RequestOptions
    /**
     * Copied from the options in init and put into every request payload; it may stay null.
     */
    private var groupId: String? = null
    /**
     * Sent as the hashGuid of every request and used as the seed for each new data version in
     * createDataVersion.
     */
    private lateinit var clientId: String
    internal val logger = LogUtils.withTagAndPrefix("CloudData", "[DataSyncer]")

    /**
     * Shared by the results of local requests and by pushed notifications, and addressed by
     * package name, then key; all the listener methods below register on it.
     */
    internal val cache = DataCache<Value>()

    /**
     * Pairs the request topic path with the method name carried inside the payload.
     */
    private enum class Api(val topic: String, val method: String) {
        SHARE("/client/share-event", "shareEvent"),
        QUERY("/client/query-event", "queryEvent"),
        REMOVE("/client/remove-event", "removeEvent"),
    }

    /**
     * Every request method maps RequestManager's three outcomes onto these, one to one; with a
     * null callback the outcome is dropped, apart from any log line.
     */
    interface SyncCallback {
        /**
         * 指令发送成功
         */
        fun onSuccess(topic: String, request: Request, response: Response)

        /**
         * 指令发送成功或失败, 但服务器返回错误码不等于0
         */
        fun onFailure(topic: String, request: Request, response: Response)

        /**
         * 请求发送失败
         */
        fun onError(topic: String, request: Request, exception: Exception)

    }

    /**
     * Lazy, so init registers one shared instance; the JSON payload is parsed and dispatched by
     * method name, and any other method is ignored.
     */
    private val dataArriveListener by lazy {
        RequestManager.DataArriveListener { resp: Response ->
            logger.d("Data Arrived")
            val payload = gsonInstance.fromJson(resp.payload, ResponsePayload::class.java)
            when (payload.method) {
                "notifyShareEvent" -> {
                    processNotifyShareEvent(resp, payload)
                }
                "notifyRemoveEvent" -> {
                    processNotifyRemoveEvent(resp, payload)
                }
                else -> Unit
            }
            // Returns Unit explicitly, so the lambda's result does not depend on the type of the
            // when expression.
            Unit
        }
    }

    /**
     * Builds the wire payload from the global options plus the per-call fields, then wraps it in a
     * Request for the given topic.
     */
    open class RequestItem(
        topic: String, method: String, token: String, groupId: String?, bizAppPkg: String,
        hashGuid: String, data: Map<String, Value>? = null, deviceId: String? = null, key: String? = null
    ) {
        val topic: String = topic
        val method: String = method
        /**
         * Initializers and init blocks run in declaration order: this payload is created first,
         * filled by the init block below, and only then wrapped into request.
         */
        private val payload: RequestPayload = RequestPayload(
            requestOptions.appPackageName,
            requestOptions.appVersion,
            requestOptions.appKey,
            requestOptions.colorOsVersion,
            method,
            token,
            bizAppPkg,
            hashGuid,
            groupId,
            key
        )

        /**
         * Data is set before the device is added, because the device goes into
         * payload.data.assignDevice.
         */
        init {
            data?.run {
                payload.setData(this)
            }
            deviceId?.run {
                payload.data.assignDevice.add(Device(deviceId))
            }
        }

        val request = Request(topic, payload, -1L)
    }

    /**
     * Share request; it never carries a key, and deviceId is set only by sendData.
     */
    class SyncDataRequestItem(
        token: String, groupId: String?, bizAppPkg: String,
        hashGuid: String, data: Map<String, Value>? = null, deviceId: String? = null
    ) : RequestItem(Api.SHARE.topic, Api.SHARE.method, token, groupId, bizAppPkg, hashGuid, data, deviceId, null)

    /**
     * Query request without data; queryAllData leaves key null, while queryDataByKey sets it.
     */
    class QueryDataRequest(
        token: String, groupId: String?, bizAppPkg: String, hashGuid: String,
        key: String? = null
    ) : RequestItem(
        Api.QUERY.topic,
        Api.QUERY.method,
        token,
        groupId,
        bizAppPkg,
        hashGuid,
        key = key
    )

    /**
     * Remove request. Each key becomes a Value whose key and value are both the key string, with a
     * fresh version and "null" as the previous version, e.g. ["a"] gives {"a" to Value("a", "a",
     * v, "null")}. A null list sends no data.
     */
    class DeleteDataRequestItem(
        token: String,
        groupId: String?,
        bizAppPkg: String,
        hashGuid: String,
        list: List<String>?,
        removeAll: Boolean = false,
    ) : RequestItem(
        Api.REMOVE.topic,
        Api.REMOVE.method,
        token,
        groupId,
        bizAppPkg,
        hashGuid,
        data = list?.associate { it -> it to Value(it, it, createDataVersion(), "null") }
    ) {
        // Runs after the base constructor has built request, so the payload already exists;
        // removeAll selects 0x02, a key list selects 0x01.
        init {
            request.payload.data.removeType = if (removeAll) 0x02 else 0x01
        }
    }

    fun addGlobalDataChangeListener(listener: DataCache.OnDataChangeListener<Value>) {
        cache.addGlobalDataChangeListener(listener)
    }
    fun addDataChangeListener(
        packageName: String,
        listener: DataCache.OnDataChangeListener<Value>
    ) {
        cache.addDataChangeListener(packageName, listener)
    }
    fun removeGlobalDataChangeListener(listener: DataCache.OnDataChangeListener<Value>) {
        cache.removeGlobalDataChangeListener(listener)
    }
    fun removeDataChangeListener(
        packageName: String,
        listener: DataCache.OnDataChangeListener<Value>
    ) {
        cache.removeDataChangeListener(packageName, listener)
    }
    fun removeGlobalDataChangeListener() {
        cache.removeDataChangeListener()
    }
    fun removeDataChangeListener(packageName: String) {
        cache.removeDataChangeListener(packageName)
    }
    fun removeDataChangeListener() {
        cache.removeDataChangeListener()
    }

    /**
     * 创建数据版本
     */
    private fun createDataVersion(): String {
        // Depends on clientId, so it is only usable after init; string2Value and
        // DeleteDataRequestItem call it once for each key.
        return uniqueId(clientId)
    }

    /**
     * Returns the cached value only, with no network call; null when the package or the key is
     * absent.
     */
    fun getData(packageName: String, key: String): String? {
        return cache.get(packageName, key)?.eventValue
    }

    /**
     * Strips each cached Value down to its eventValue string; null when the package has no entry.
     */
    fun getPackageData(packageName: String): Map<String, String>? {
        return cache.getPackageData(packageName)?.mapValues { (_, value) -> value.eventValue }
    }

    /**
     * Logs only when the response, its payload and an errMsg field are all present; otherwise the
     * failure passes silently.
     */
    private fun handlerError(response: Response?) {
        response?.run {
            payload?.getString("errMsg")?.run {
                logger.e(this)
            }
        }
    }

    /**
     * 这里可以对数据进行更精细化的框选操作
     */
    private fun validateDataVersion(key: String, value: Value): Boolean {
        // Always returns true, so mergeDataWithCache currently keeps every event.
        return true
    }

    /**
     * 数据更新，缓存也一起更新
     */
    @Suppress("NAME_SHADOWING")
    internal fun mergeDataWithCache(payload: ResponsePayload, clearFirst: Boolean = false) {
        // Turns the pushed or queried event list into a key map; with duplicate keys, associate
        // keeps the last one, e.g. [k→v1, k→v2] caches v2.
        val bizAppPkg = payload.data.bizAppPkg
        var dataMap = payload.data.eventList.filter {
            validateDataVersion(it.eventKey, it)
        }.associate { it.eventKey to it }
        // queryAllData passes true, so the package goes through clearAndPutAll; pushed share
        // events and keyed queries go through putAll.
        if (clearFirst) {
            cache.clearAndPutAll(bizAppPkg, dataMap)
        } else {

            cache.putAll(bizAppPkg, dataMap)
        }
    }

    /**
     * Removes from the cache every key named in a pushed remove event, for the package given in
     * that event.
     */
    internal fun processNotifyRemoveEvent(response: Response, payload: ResponsePayload) {
        if (response.isSuccess()) {
            val keyList = payload.data.eventList.map { it.eventKey }
            val bizAppPkg = payload.data.bizAppPkg
            cache.removeList(bizAppPkg, keyList)
        } else {
            handlerError(response)
        }
    }

    /**
     * Pushed share events merge into the cache without clearing the package first.
     */
    internal fun processNotifyShareEvent(response: Response, payload: ResponsePayload) {
        if (response.isSuccess()) {
            mergeDataWithCache(payload)
        } else {
            handlerError(response)
        }
    }

    /**
     * @param token The identity token
     * @param packageName Biz App package name
     * @param callback Callback for the request
     *
     */
    fun queryAllData(token: String, packageName: String, callback: SyncCallback? = null) {
        // On success the response is parsed and merged with clearFirst = true, so the cache goes
        // through clearAndPutAll for this package; failure and error only reach the callback.
        RequestManager.request(
            QueryDataRequest(token, groupId, packageName, clientId).request,
            onSuccess = { topic: String, request: Request, response: Response ->
                logger.d("Query data for ${packageName} succeed.")
                val payload = gsonInstance.fromJson(response.payload, ResponsePayload::class.java)
                mergeDataWithCache(payload, true)
                callback?.onSuccess(topic, request, response)
            },
            onFailure = { topic: String, request: Request, response: Response ->
                callback?.onFailure(topic, request, response)
            },
            onError = { topic: String, request: Request, exception: Exception ->
                callback?.onError(topic, request, exception)
            })
    }
    /**
     * Same flow as queryAllData, but the key is set in the payload and the result is merged
     * without clearing.
     */
    fun queryDataByKey(
        token: String,
        packageName: String,
        key: String,
        callback: SyncCallback? = null
    ) {
        RequestManager.request(
            QueryDataRequest(
                token, groupId, packageName, clientId, key = key
            ).request,
            onSuccess = { topic: String, request: Request, response: Response ->
                logger.d("Query data for ${packageName} succeed.")
                val payload = gsonInstance.fromJson(response.payload, ResponsePayload::class.java)
                mergeDataWithCache(payload)
                callback?.onSuccess(topic, request, response)
            },
            onFailure = { topic: String, request: Request, response: Response ->
                callback?.onFailure(topic, request, response)
            },
            onError = { topic: String, request: Request, exception: Exception ->
                callback?.onError(topic, request, exception)
            })
    }

    /**
     * @param token The identity token
     * @param packageName Biz App package name
     * @param callback Callback for the request
     *
     */
    fun removeAllData(token: String, packageName: String, callback: SyncCallback? = null) {
        // Sends a null key list with removeAll = true; only after a successful response is the
        // whole package cleared from the cache.
        RequestManager.request(
            DeleteDataRequestItem(
                token, groupId, packageName, clientId, null, true
            ).request,
            onSuccess = { topic: String, request: Request, response: Response ->
                logger.d("Remove all data for ${packageName} succeed.")
                cache.clear(packageName)
                callback?.onSuccess(topic, request, response)
            },
            onFailure = { topic: String, request: Request, response: Response ->
                callback?.onFailure(topic, request, response)
            },
            onError = { topic: String, request: Request, exception: Exception ->
                callback?.onError(topic, request, exception)
            })
    }
    /**
     * @param token The identity token
     * @param packageName Biz App package name
     * @param data Data to be synced, using key value format
     * @param expireType Set data expire type.
     *        [ExpireType.NEVER] : data available all the time until clear or update by manual.
     *        [ExpireType.ONE_DAY] : data would be cleared in one day.
     * @param callback Callback for the request or response result.
     * @see com.oplus.uclouddata.syncer.DataSyncer.SyncCallback
     */
    fun syncData(
        token: String,
        packageName: String,
        data: Map<String, String>,
        callback: SyncCallback? = null,
        expireType: ExpireType = ExpireType.NEVER
    ) {
        // Converted once, so the same Value objects (same versions) are both sent and cached on
        // success.
        val dataMap = string2Value(packageName, data, expireType)
        // The cache changes only in onSuccess; on failure or error it keeps its old values.
        RequestManager.request(
            SyncDataRequestItem(
                token, groupId, packageName, clientId, dataMap
            ).request,
            onSuccess = { topic: String, request: Request, response: Response ->
                logger.d("Sync data for ${packageName} succeed. ${data}")
                cache.putAll(packageName, dataMap)
                callback?.onSuccess(topic, request, response)
            },
            onFailure = { topic: String, request: Request, response: Response ->
                logger.d("Sync data for ${packageName} failed.")
                callback?.onFailure(topic, request, response)
            },
            onError = { topic: String, request: Request, exception: Exception ->
                logger.d("Sync data for ${packageName} Error.", exception)
                callback?.onError(topic, request, exception)
            })
    }

    /**
     * Each key gets a new version, and the cached entry's version becomes its previous version, or
     * "null" when nothing is cached, e.g. cached "a" at version v1 gives Value("a", new, v2, v1).
     */
    private fun string2Value(
        packageName: String,
        data: Map<String, String>,
        type: ExpireType
    ): Map<String, Value> {
        return data.mapValues {
            val oldValue = cache.get(packageName, it.key)
            if (oldValue == null) Value(
                it.key,
                it.value,
                createDataVersion(),
                "null",
                expireType = type
            ) else
                Value(it.key, it.value, createDataVersion(), oldValue.version, expireType = type)
        }
    }

    /**
     * 删除指定key的数据
     */
    fun removeData(
        token: String,
        packageName: String,
        key: String,
        callback: SyncCallback? = null
    ) {
        // Wraps the single key in a one-element list; the key leaves the cache only after a
        // successful response.
        RequestManager.request(
            DeleteDataRequestItem(token, groupId, packageName, clientId, listOf(key)).request,
            onSuccess = { topic: String, request: Request, response: Response ->
                logger.d("Remove data with key ${key} for ${packageName} succeed.")
                cache.remove(packageName, key)
                callback?.onSuccess(topic, request, response)
            },
            onFailure = { topic: String, request: Request, response: Response ->
                callback?.onFailure(topic, request, response)
            },
            onError = { topic: String, request: Request, exception: Exception ->
                callback?.onError(topic, request, exception)
            })
    }
    fun removeData(
        token: String,
        packageName: String,
        keys: List<String>,
        callback: SyncCallback? = null
    ) {
        // Same as the single-key form, but all the given keys are sent and removed from the cache
        // through removeList.
        RequestManager.request(
            DeleteDataRequestItem(token, groupId, packageName, clientId, keys).request,
            onSuccess = { topic: String, request: Request, response: Response ->
                logger.d("Remove data with key ${keys} for ${packageName} succeed.")
                cache.removeList(packageName, keys)
                callback?.onSuccess(topic, request, response)
            },
            onFailure = { topic: String, request: Request, response: Response ->
                callback?.onFailure(topic, request, response)
            },
            onError = { topic: String, request: Request, exception: Exception ->
                callback?.onError(topic, request, exception)
            })
    }

    /**
     * 向云端提交本次变更的数据
     * 云端只保存, 不更新本地缓存
     */
    fun sendData(token: String,
                 packageName: String,
                 data: Map<String, String>,
                 deviceId: String?,
                 callback: SyncCallback? = null) {
        // Always uses ExpireType.ONE_DAY and can target one device; the previous versions come
        // from the cache, but the cache itself is never updated, even on success.
        val dataMap = string2Value(packageName, data, ExpireType.ONE_DAY)
        RequestManager.request(
            SyncDataRequestItem(token, groupId, packageName, clientId, dataMap, deviceId).request,
            onSuccess = { topic: String, request: Request, response: Response ->
                logger.d("Send data for ${packageName} succeed. ${data}")
                callback?.onSuccess(topic, request, response)
            },
            onFailure = { topic: String, request: Request, response: Response ->
                logger.d("Sync data for ${packageName} failed.")
                callback?.onFailure(topic, request, response)
            },
            onError = { topic: String, request: Request, exception: Exception ->
                logger.d("Sync data for ${packageName} Error.", exception)
                callback?.onError(topic, request, exception)
            })
    }


    /**
     * Stores the options and ids before starting RequestManager and registering the push listener;
     * this must run before any request method or createDataVersion.
     */
    fun init(requestOptions: RequestManager.RequestOptions) {
        DataSyncer.requestOptions = requestOptions
        groupId = requestOptions.groupId
        clientId = requestOptions.clientId
        RequestManager.init(requestOptions)
        RequestManager.addOnDataArrivedListener(dataArriveListener)
    }

}
