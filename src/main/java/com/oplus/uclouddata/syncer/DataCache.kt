package com.oplus.uclouddata.syncer

import java.util.concurrent.ConcurrentHashMap

/**
 * A two-level cache from package name to key to value. Every write compares against the stored
 * values, then notifies listeners synchronously on the calling thread. The data maps are
 * concurrent, but the listener collections are plain lists and maps.
 */
class DataCache<V> {
    /**
     * 用于比较数据是否相同的比较器。
     */
    fun interface Comparator<V> {
        /**
         * 比较两个值是否相等。
         * @param first 第一个值。
         * @param second 第二个值。
         * @return 如果两个值相等，返回 true；否则返回 false。
         */
        fun equals(first: V, second: V): Boolean
    }

    /**
     * 数据变化监听器。
     */
    interface OnDataChangeListener<V> {
        /**
         * 当数据被添加时调用。
         * @param packageName 包名。
         * @param data 添加的数据。
         */
        fun onDataAdded(packageName: String, data: Map<String, V>)

        /**
         * 当数据被移除时调用。
         * @param packageName 包名。
         * @param data 移除的数据。
         */
        fun onDataRemoved(packageName: String, data: Map<String, V>)

        /**
         * 当数据发生变化时调用。
         * @param packageName 包名。
         * @param data 变化后的数据。
         */
        fun onDataChanged(packageName: String, data: Map<String, V>)
    }

    /**
     * 存储全局数据变化监听器列表。
     */
    private val globalDataChangeListenerList = mutableListOf<OnDataChangeListener<V>>()

    /**
     * 存储每个包名对应的数据变化监听器列表。
     * key: 包名，value: 数据变化监听器列表。
     */
    private val dataChangeListenerMap = HashMap<String, MutableList<OnDataChangeListener<V>>>()

    /**
     * 存储数据的映射，key: 包名，value: 存储数据的映射。
     */
    private val data = ConcurrentHashMap<String, ConcurrentHashMap<String, V>>()

    /**
     * 清空指定包名的数据。
     * @param packageName 包名。
     */
    fun clear(packageName: String) {
        val packageData = getPackageData(packageName)
        // A missing or already empty package returns here, so no removal event is ever sent with
        // an empty map.
        if (packageData.isNullOrEmpty()) {
            return
        }
        // 清空前复制被移除的数据
        val removedData = HashMap(packageData)
        // The copy is taken first because listeners receive it after the live map is emptied. The
        // emptied map stays registered under the package name.
        packageData.clear()
        // 分发数据移除事件
        dispatchDataRemoved(packageName, removedData)
    }

    /**
     * 添加指定包名的数据。
     * @param packageName 包名。
     * @param map 要添加的数据。
     */
    fun putAll(packageName: String, map: Map<String, V>) {
        // 获取或创建该包名对应的存储数据的映射
        val packageData = getOrCreateMap(packageName)
        // 合并数据
        mergeData(packageName, packageData, map, false)
    }

    /**
     * 添加指定包名的数据。
     * @param packageName 包名。
     * @param list 要添加的数据，以键值对列表形式传入。
     */
    fun putAll(packageName: String, list: List<Pair<String, V>>) {
        // 将键值对列表转换为映射
        val map = list.toMap()
        // 获取或创建该包名对应的存储数据的映射
        val packageData = getOrCreateMap(packageName)
        // 合并数据
        mergeData(packageName, packageData, map, false)
    }

    /**
     * 添加指定包名的数据变化监听器。
     * @param packageName 包名。
     * @param listener 数据变化监听器。
     */
    fun addDataChangeListener(packageName: String, listener: OnDataChangeListener<V>) {
        // 获取或创建该包名对应的数据变化监听器列表
        val dataChangeListenerList = dataChangeListenerMap.getOrPut(packageName) {
            mutableListOf()
        }
        // 如果列表已经包含该监听器，则不进行操作
        if (dataChangeListenerList.contains(listener)) {
            // Duplicates are found with equals, so a listener is notified at most once per event
            // for this package.
            return
        }
        // 添加监听器到列表
        dataChangeListenerList.add(listener)
    }

    /**
     * 移除指定包名的数据变化监听器。
     * @param packageName 包名。
     * @param listener 数据变化监听器。
     */
    fun removeDataChangeListener(packageName: String, listener: OnDataChangeListener<V>) {
        // The package entry stays in the map even if its list becomes empty.
        dataChangeListenerMap[packageName]?.remove(listener)
    }

    /**
     * 移除指定包名的所有数据变化监听器。
     * @param packageName 包名。
     */
    fun removeDataChangeListener(packageName: String) {
        dataChangeListenerMap[packageName]?.clear()
    }

    /**
     * 移除所有数据变化监听器。
     */
    fun removeDataChangeListener() {
        // Only per-package listeners are dropped, and global listeners stay registered.
        dataChangeListenerMap.clear()
    }

    /**
     * 清空指定包名的数据，并添加新的数据。
     * @param packageName 包名。
     * @param map 要添加的数据。
     */
    fun clearAndPutAll(packageName: String, map: Map<String, V>) {
        // 获取或创建该包名对应的存储数据的映射
        val packageData = getOrCreateMap(packageName)
        // 合并数据
        mergeData(packageName, packageData, map, true)
    }

    /**
     * 清空所有数据，并分发数据移除事件。
     */
    fun clear() {
        // 复制数据
        val copyData = data.toMap()
        // Packages are detached before dispatch, and listeners get each package's former inner
        // map. A package that was already empty still produces an event with an empty map.
        data.clear()
        copyData.forEach { (packageName, data) ->
            // 分发数据移除事件
            dispatchDataRemoved(packageName, data)
        }
    }

    /**
     * 检查指定包名是否包含指定的键。
     * @param packageName 包名。
     * @param key 要检查的键。
     * @return 如果包含该键，返回 true；否则返回 false。
     */
    fun containsKey(packageName: String, key: String): Boolean {
        // Comparing with true turns an unknown package (null) into false.
        return data[packageName]?.containsKey(key) == true
    }

    /**
     * 获取指定包名和键对应的值。
     * @param packageName 包名。
     * @param key 要获取的键。
     * @return 对应的值，如果不存在则返回 null。
     */
    operator fun get(packageName: String, key: String): V? {
        return data[packageName]?.get(key)
    }

    /**
     * 获取指定包名的数据。
     * @param packageName 包名。
     * @return 该包名对应的数据，如果不存在则返回 null。
     */
    fun getPackageData(packageName: String): ConcurrentHashMap<String, V>? {
        // This returns the live map, not a copy, so writing to it bypasses change detection and
        // listeners.
        return data[packageName]?.let { packageData ->
            packageData
        }
    }

    /**
     * 添加全局数据变化监听器。
     * @param listener 数据变化监听器。
     */
    fun addGlobalDataChangeListener(listener: OnDataChangeListener<V>) {
        if (globalDataChangeListenerList.contains(listener)) {
            return
        }
        globalDataChangeListenerList.add(listener)
    }

    /**
     * 移除全局数据变化监听器。
     * @param listener 数据变化监听器。
     */
    fun removeGlobalDataChangeListener(listener: OnDataChangeListener<V>) {
        globalDataChangeListenerList.remove(listener)
    }

    /**
     * 清空所有全局数据变化监听器。
     */
    fun removeGlobalDataChangeListener() {
        globalDataChangeListenerList.clear()
    }

    /**
     * 分发数据添加事件。
     * @param packageName 包名。
     * @param addedData 添加的数据。
     */
    private fun dispatchDataAdded(packageName: String, addedData: Map<String, V>) {
        // 向全局监听器列表分发数据添加事件
        globalDataChangeListenerList.forEach {
            // Global listeners always run before the package's own listeners. Callbacks should not
            // add or remove listeners, because these lists are being iterated.
            it.onDataAdded(packageName, addedData)
        }
        // 向该包名对应的监听器列表分发数据添加事件
        dataChangeListenerMap[packageName]?.forEach {
            it.onDataAdded(packageName, addedData)
        }
    }

    /**
     * 分发数据移除事件。
     * @param packageName 包名。
     * @param removedData 移除的数据。
     */
    private fun dispatchDataRemoved(packageName: String, removedData: Map<String, V>) {
        // 向全局监听器列表分发数据移除事件
        globalDataChangeListenerList.forEach {
            it.onDataRemoved(packageName, removedData)
        }
        // 向该包名对应的监听器列表分发数据移除事件
        dataChangeListenerMap[packageName]?.forEach {
            it.onDataRemoved(packageName, removedData)
        }
    }

    /**
     * 分发数据变化事件。
     * @param packageName 包名。
     * @param changedData 变化的数据。
     */
    private fun dispatchDataChanged(packageName: String, changedData: Map<String, V>) {
        // 向全局监听器列表分发数据变化事件
        globalDataChangeListenerList.forEach {
            it.onDataChanged(packageName, changedData)
        }
        // 向该包名对应的监听器列表分发数据变化事件
        dataChangeListenerMap[packageName]?.forEach {
            it.onDataChanged(packageName, changedData)
        }
    }

    /**
     * 获取或创建指定包名对应的存储数据的映射。
     * @param packageName 包名。
     * @return 该包名对应的存储数据的 ConcurrentHashMap。
     */
    private fun getOrCreateMap(packageName: String): ConcurrentHashMap<String, V> {
        // 如果该包名的映射不存在，则创建一个新的 ConcurrentHashMap 并存储到 data 中
        // The package map is created lazily so every write path has one to merge into. A clean
        // merge of an empty map still leaves an empty entry.
        return data.getOrPut(packageName) { ConcurrentHashMap() }
    }

    /**
     * 添加或更新指定包名和键对应的值。
     * @param packageName 包名。
     * @param key 键。
     * @param value 值。
     */
    fun put(packageName: String, key: String, value: V) {
        // 获取或创建该包名对应的存储数据的映射
        val packageData = getOrCreateMap(packageName)
        // 合并数据
        mergeData(
            packageName,
            packageData,
            mapOf(Pair(key, value)),
            false
        )
    }

    /**
     * 移除指定包名和键对应的值。
     * @param packageName 包名。
     * @param key 要移除的键。
     */
    fun remove(packageName: String, key: String) {
        // 获取该键当前对应的值
        val packageData = get(packageName, key)
        // ConcurrentHashMap cannot hold null values, so null here means the key is absent and no
        // event is sent.
        if (packageData != null) {
            data[packageName]?.remove(key)
            // 分发数据移除事件
            dispatchDataRemoved(packageName, mapOf(Pair(key, packageData)))
        }
    }

    /**
     * 移除指定包名和键列表对应的值。
     * @param packageName 包名。
     * @param keys 要移除的键列表。
     */
    fun removeList(packageName: String, keys: List<String>) {
        // 创建一个新的 HashMap 用于存储要移除的数据
        val removeData = HashMap<String, V>()
        // A key listed twice is removed and reported once, because the second lookup returns null.
        keys.forEach {
            val value = get(packageName, it)
            if (value != null) {
                // 将要移除的数据存储到 removeData 中
                removeData[it] = value
                // 移除数据
                data[packageName]?.remove(it)
            }
        }
        // All keys found are sent in one batched removal event, and nothing is sent when none
        // matched.
        if (removeData.isNotEmpty()) {
            // 分发数据移除事件
            dispatchDataRemoved(packageName, removeData)
        }
    }

    /**
     * 合并数据，并处理数据的添加、修改和移除事件。
     * @param packageName 包名。
     * @param packageData 旧数据。
     * @param data 新数据。
     * @param isClean 是否清空旧数据。
     */
    private fun mergeData(
        packageName: String,
        packageData: ConcurrentHashMap<String, V>,
        data: Map<String, V>,
        isClean: Boolean = false
    ) {
        // 用于存储新添加的数据
        val addedData = HashMap<String, V>()
        // 用于存储修改的数据
        val modifiedData = HashMap<String, V>()
        // 遍历新数据
        data.forEach { (key, newValue) ->
            // 判断旧数据中是否存在该键
            if (packageData.containsKey(key)) {
                // 获取旧数据
                val oldValue = packageData[key]
                // 判断新数据和旧数据是否相同
                if (newValue != oldValue) {
                    // 如果不同，添加到 modifiedData 中
                    modifiedData[key] = newValue
                    // 更新旧数据
                    packageData[key] = newValue
                }
            } else {
                // 如果旧数据中不存在该键，添加到 addedData 中
                addedData[key] = newValue
                // 将新数据添加到旧数据中
                packageData[key] = newValue
            }
        }
        // 如果有新添加的数据，分发数据添加事件
        if (addedData.isNotEmpty()) {
            // Events go out in the order added, changed, removed. For example, with {a=1, b=2}
            // stored, a clean merge of {a=1, c=3} sends added {c=3}, no change event, then removed
            // {b=2}.
            dispatchDataAdded(packageName, addedData)
        }
        // 如果有修改的数据，分发数据变化事件
        if (modifiedData.isNotEmpty()) {
            // The change event carries only the new values. Keys whose values are equal by equals
            // send nothing.
            dispatchDataChanged(packageName, modifiedData)
        }
        // 如果需要清空旧数据
        if (isClean) {
            // 复制旧数据
            val copyPackageData = HashMap(packageData)
            // 只保留新数据中不存在的键
            data.forEach { (key, _) ->
                copyPackageData.remove(key)
            }
            // 从旧数据中移除这些键
            copyPackageData.keys.forEach {
                // After a clean merge, the package holds exactly the keys of the new data.
                packageData.remove(it)
            }
            // 如果有需要移除的数据，分发数据移除事件
            if (copyPackageData.isNotEmpty()) {
                // The removal event carries the values as they were before removal.
                dispatchDataRemoved(packageName, copyPackageData)
            }
        }
    }
}
