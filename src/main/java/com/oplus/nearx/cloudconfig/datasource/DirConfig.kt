/*
 * Manages locally cached config data for one product, process and condition set, kept both on disk
 * and in SharedPreferences. The lazily created directories nest as configDir/conditionCode/files
 * and configDir/conditionCode/temp, while database-backed sources sit in the app's database list
 * under filePrefix. listLocalSources scans both places, keeps the newest version of each config id
 * and deletes older copies. refreshConfigs removes data belonging to other condition sets and
 * versions that no longer match the given update items. Config versions and done flags share a
 * single preferences file named by sharedPrefsPrefix.
 */
package com.oplus.nearx.cloudconfig.datasource

import android.content.Context
import android.content.SharedPreferences
import com.oplus.nearx.cloudconfig.Env
import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import com.oplus.sdp.core.ConfigTraceUtil
import com.oplus.sdp.config.ConfigInfo as ConfigEntry
import com.oplus.sdp.log.Logger as Logger2
import com.oplus.sdp.na.ProcessNameResolver
import com.oplus.sdp.util.toFileKey
import java.io.File
import java.io.FileFilter
import java.io.FilenameFilter
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class DirConfig(private val context: Context, env: Env, productId: String, configRootDir: String, conditions: String, private val logger: Logger2?, val enabled: Boolean) : ConfigTraceUtil {

    ///////////////////////////////////////////////////////////////////////////
    // 根目录信息
    ///////////////////////////////////////////////////////////////////////////

    private val conditionCode: String = "Nearx" + conditions.toFileKey()

    /**
     * 缓存的本地数据源状态
     */
    var status: Int = -2

    /**
     * Example: productId "p1", process name "com.app" and a debug env give "p1_com.app_test"; a
     * null process name falls back to "app".
     */
    private val productKey: String = productId + "_" + (ProcessNameResolver.getProcessName(context) ?: "app") + if (env.isDebug) "_test" else ""

    /**
     * Prefix for database names; if conditions.toFileKey() returns K, conditionCode is "NearxK"
     * and the prefix is "Nearx_p1_com.app_test_NearxK_".
     */
    private val filePrefix: String = "Nearx_" + productKey + "_" + conditionCode + "_"

    private val sharedPrefsPrefix: String = "CloudConfig@Nearx_" + productKey.toFileKey() + "_" + conditionCode

    /**
     * Opened on first use; it holds ProductVersion, ConditionsDimen, each configId's version and
     * the "<configId>_<version>" done flags.
     */
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(sharedPrefsPrefix, Context.MODE_PRIVATE)
    }

    private val sharedPrefsDir: File by lazy {
        File(context.dataDir, "shared_prefs")
    }

    /**
     * Uses configRootDir/productKey when a root is given, creating it if it is missing; if mkdirs
     * fails it falls back to the app-private directory from getDir, which is also used when
     * configRootDir is empty.
     */
    private val configDir: File by lazy {
        if (configRootDir.isNotEmpty()) {
            val dataRoot = File(configRootDir + File.separator + productKey)
            if (!dataRoot.exists()) {
                if (!dataRoot.mkdirs()) {
                    log("create Dir[$dataRoot] failed.., use Default Dir")
                    context.getDir(productKey, Context.MODE_PRIVATE)
                } else {
                    dataRoot
                }
            } else {
                dataRoot
            }
        } else {
            context.getDir(productKey, Context.MODE_PRIVATE)
        }
    }

    /**
     * One folder per condition set under configDir; refreshConfigs deletes every sibling whose
     * name starts with "Nearx" except this one.
     */
    private val conditionDir: File by lazy {
        val dataBak = File(configDir.toString() + File.separator + conditionCode)
        if (!dataBak.exists()) {
            dataBak.mkdir()
        }
        dataBak
    }

    private val fileDir: File by lazy {
        val dataFile = File(conditionDir.toString() + File.separator + "files")
        if (!dataFile.exists()) {
            dataFile.mkdir()
        }
        dataFile
    }

    private val tempDir: File by lazy {
        ensureTempDir()
    }

    val productVersion: Int
        get() {
            return prefs.getInt("ProductVersion", 0)
        }

    fun saveProductVersion(version: Int) {
        prefs.edit().putInt("ProductVersion", version).apply()
        log("update product version. {ProductVersion -> $version}", "DataSource")
    }

    /**
     * Done flags are keyed per config and version, so marking version 3 done says nothing about
     * version 4; unknown pairs read as false.
     */
    fun isDone(configId: String, version: Int): Boolean {
        return prefs.getBoolean("${configId}_${version}", false)
    }

    fun markDone(configId: String, version: Int) {
        prefs.edit().putBoolean("${configId}_${version}", true).apply()
    }

    val conditionsDimen: Int
        get() = prefs.getInt("ConditionsDimen", 0)

    fun saveConfigVersion(configId: String, version: Int) {
        prefs.edit().putInt(configId, version).apply()
    }

    /**
     * Returns defaultValue when no version was saved for configId or deleteOldSources removed the
     * key.
     */
    fun getConfigVersion(configId: String, defaultValue: Int = 0): Int = prefs.getInt(configId, defaultValue)

    private fun log(msg: String, tag: String = "DirData") {
        logger?.info(tag, msg)
    }

    /**
     * 列出本地缓存的数据源
     */
    fun listLocalSources(): MutableList<ConfigEntry> {
        val allSource = CopyOnWriteArrayList<ConfigEntry>()
        // Only names matching filePattern are read; plain files register as type 2 and directories
        // as type 3.
        fileDir.listFiles(ConfigFileFilter)?.forEach {
            log(">> local cached fileConfig is $it")
            if (it.isFile) {
                registerSource(2, allSource, it)
            } else {
                registerSource(3, allSource, it)
            }
        }
        val products = ArrayList<String>()
        context.databaseList().forEach {
            // A database counts only when it carries this instance's filePrefix and ends in
            // "@<digits>", e.g. "<filePrefix>cfgA@2".
            if (it.matches(Regex("^$filePrefix\\S+@\\d+$"))) {
                products.add(it)
            }
        }
        products.forEach {
            log(">> find local config database is [$it]")
            registerSource(1, allSource, File(it))
        }
        // allSource can hold several entries per configId, because registerSource puts a newer one
        // at the front without removing the older one; keeping the first entry per id therefore
        // yields the newest.
        return ArrayList<ConfigEntry>().also { configSetEntryList ->
            val keys = HashSet<String>()
            allSource.forEach {
                if (keys.add(it.configId)) {
                    configSetEntryList.add(it)
                }
            }
        }
    }

    /**
     * 注册本地的数据源，同一配置只保留版本较新的数据源
     */
    private fun registerSource(dataSourceType: Int, allSource: MutableList<ConfigEntry>, v: File) {
        // Example: "Nearx_cfgA@3" as type 2 parses to ("cfgA", 3).
        val (configId, version) = parseConfigFile(dataSourceType, v)
        val exist = allSource.firstOrNull { it.configId == configId }
        if (exist == null) {
            allSource.add(ConfigEntry(configId, dataSourceType, version))
        } else {
            // Equal or older versions fall to the else branch, so when two copies share a version
            // the one registered first stays and the new file is deleted.
            if (exist.configVersion < version) {
                val file = File(buildPath(configId, exist.configVersion, dataSourceType))
                removeSource(dataSourceType, file)
                log("delete old data source($dataSourceType): $file")
                // Example: with cfgA@2 registered, finding cfgA@5 deletes the cfgA@2 source and
                // puts cfgA@5 at index 0.
                allSource.add(0, ConfigEntry(configId, dataSourceType, version))
            } else {
                log("delete old data source($dataSourceType): $exist")
                removeSource(dataSourceType, v)
            }
        }
    }

    /**
     * Type 1 sources are databases removed by name through the Context; every other type is
     * treated as a file or folder and deleted recursively.
     */
    private fun removeSource(type: Int, file: File) {
        if (type == 1) {
            context.deleteDatabase(file.name)
        } else {
            deleteRecursively(file)
        }
    }

    private fun parseConfigFile(type: Int, file: File): Pair<String, Int> {
        val name = file.name.substring(if (type == 2 || type == 3) "Nearx_".length else filePrefix.length)
        return name.split("@").let {
            // The text before the first "@" is the id and the text after the last "@" is the
            // version; a missing or non-numeric version becomes 0, e.g. "cfgA" gives ("cfgA", 0).
            Pair(it.first(), it.last().toIntOrNull() ?: 0)
        }
    }

    /**
     * Type 1 maps to a database path named filePrefix + "configId@version" and types 2 and 3 map
     * to entries in fileDir. Any other type gets a temp path whose random UUID makes each call
     * unique, ending in endfix.
     */
    override fun buildPath(configId: String, version: Int, dataSourceType: Int, endfix: String): String {
        val fileName = "$configId@$version"
        return when (dataSourceType) {
            1 -> context.getDatabasePath(filePrefix + fileName).absolutePath
            2 -> fileDir.toString() + File.separator + "Nearx_" + fileName
            3 -> fileDir.toString() + File.separator +
                    File.separator + "Nearx_" + fileName
            else -> ensureTempDir().toString() + File.separator + "Nearx_" + fileName + "_" + UUID.randomUUID() + "_" + endfix
        }
    }

    /**
     * 删除老的数据源，包含文件夹或者本地缓存
     */
    fun deleteOldSources(configId: String, dataSourceType: Int, sourceFile: File) {
        // 删除老版本
        if (dataSourceType != 1) {
            // 其实是删除/取出旧数据
            sourceFile.parentFile?.listFiles(ConfigIdFilter(configId))?.forEach {
                // Every sibling named "Nearx_<configId>@<digits>" is removed whatever its version,
                // including sourceFile itself when its name follows that pattern.
                deleteRecursively(it)
                log("delete old data source($dataSourceType): $it")
            }
        } else {
            // For databases, all versions of configId under this instance's filePrefix are
            // dropped.
            val products = ArrayList<String>()
            context.databaseList().forEach {
                if (it.matches(Regex("^$filePrefix$configId@\\d+$"))) {
                    products.add(it)
                }
            }
            products.forEach {
                context.deleteDatabase(it)
                log("delete old data source($dataSourceType): $it")
            }
        }
        // Afterwards getConfigVersion falls back to its default for this id.
        prefs.edit().remove(configId).apply()
    }

    private class ConfigIdFilter(private val configId: String) : FilenameFilter {
        override fun accept(dir: File?, name: String): Boolean {
            return name.matches(Regex("^Nearx_${configId}@\\d+$"))
        }
    }

    private fun clearPrefs(prefsName: String) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)?.run {
            // commit writes synchronously, so the preferences are cleared before refreshConfigs
            // deletes the file.
            edit().clear().commit()
        }
    }

    private fun ensureTempDir(): File {
        val cacheDir = File(conditionDir.toString() + File.separator + "temp")
        // 这儿如果不存在的话，尝试创建一下
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir
    }

    /**
     * Children go first because File.delete fails on a non-empty directory.
     */
    private fun deleteRecursively(file: File) {
        if (file.isDirectory) {
            file.listFiles()?.forEach { deleteRecursively(it) }
        }
        file.delete()
    }

    /**
     * config must be an UpdateConfigItem or a List of them; dispatchUpdate casts to one or the
     * other, so any other type throws ClassCastException.
     */
    fun refreshConfigs(config: Any) {
        // 删除其他的数据
        configDir.listFiles().let { files ->
            val otherConditions = ArrayList<File>()
            files.forEach {
                // conditionCode itself starts with "Nearx", so the name comparison is what spares
                // the current condition folder.
                if (it.name.startsWith("Nearx") && it.name != conditionCode) {
                    otherConditions.add(it)
                }
            }
            otherConditions.forEach {
                log("delete other conditions file source: $it")
                deleteRecursively(it)
            }
        }

        // 检测版本是否与云端一致，不一致则进行删除
        fileDir.listFiles()?.forEach { subFile ->
            dispatchUpdate(config, subFile)
        }

        // Collects every database for this productKey, whether or not it carries the current
        // condition prefix, so cleanOtherConditions can delete those from other condition sets.
        var productConfigDBs = ArrayList<String>()
        // 这里做一步过滤，只取使用该parentProductId的数据
        context.databaseList().forEach { dbName ->
            if (dbName.matches(Regex("Nearx_" + productKey + "_\\S+@\\d+$"))) {
                // 而db的格式是Nearx_{parentProductId}_xxx
                if (!dbName.matches(Regex("^$filePrefix\\S+@\\d+$"))) {
                    productConfigDBs.add(dbName)
                } else {
                    productConfigDBs.add(dbName)
                }
            }
        }
        productConfigDBs.forEach {
            dispatchUpdate(config, it)
        }

        // Removes preference files of other condition sets for this product; the current set's own
        // "<sharedPrefsPrefix>.xml" is excluded.
        sharedPrefsDir.listFiles(FilenameFilter { _, name -> name.startsWith("CloudConfig@Nearx_" + productKey.toFileKey() + "_") && name != "$sharedPrefsPrefix.xml" })?.forEach {
            log("delete other conditions sharedPreference: $it")
            clearPrefs(it.nameWithoutExtension)
            it.delete()
        }
    }

    private fun dispatchUpdate(config: Any, source: Any) {
        if (config is List<*>) {
            cleanOtherConditionList(config as List<UpdateConfigItem>, source)
        } else {
            cleanOtherConditions(config as UpdateConfigItem, source)
        }
    }

    private fun cleanOtherConditions(config: UpdateConfigItem, source: Any) {
        // Databases are identified by name and files by absolute path; file paths run through
        // conditionDir, so files under fileDir contain conditionCode.
        val sourceFileName = if (source is File) source.absolutePath else source as String
        val (fileName, fileVersion) = if (source is String) parseConfigFile(1, context.getDatabasePath(source)) else parseConfigFile(2, source as File)
        // 如果是当前条件下存储的，则比对版本号
        if (sourceFileName.contains(conditionCode)) {
            // 仅仅比较当前key
            if (config.config_code == fileName && (config.version == null || config.version != fileVersion)) {
                // A current-condition source is deleted only when its id equals config_code and
                // the item has no version or a different one; e.g. item cfgA v4 deletes cfgA@3 but
                // keeps cfgA@4 and cfgB@3.
                log("delete other conditions data source: $source")
                if (source is String) {
                    context.deleteDatabase(source as String)
                } else {
                    deleteRecursively(source as File)
                }
            }
        } else {
            // 如果存储路径中不包含conditionCode，则直接删除
            log("delete other conditions data source: $source")
            // A source whose name or path lacks conditionCode is deleted regardless of the item.
            if (source is String) {
                context.deleteDatabase(source as String)
            } else {
                deleteRecursively(source as File)
            }
        }
    }

    /**
     * Each item is checked against the same source, so the source survives only if no item
     * triggers a delete.
     */
    private fun cleanOtherConditionList(config: List<UpdateConfigItem>, source: Any) {
        config.forEach {
            cleanOtherConditions(it, source)
        }
    }

    companion object {
        /**
         * Accepts "Nearx_" followed by letters, digits, "_" or "-", then "@" and digits, e.g.
         * "Nearx_cfg-A@12".
         */
        private val filePattern = Regex("^Nearx_[A-Za-z0-9_-]+@\\d+$")
    }

    private object ConfigFileFilter : FileFilter {

        override fun accept(pathname: File): Boolean {
            return pathname.name.matches(filePattern)
        }
    }

}
