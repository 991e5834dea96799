/*
 * Reads config rows from a database file named after the last segment of the trace's config path.
 * The database is opened lazily on the first query and closed when the last overlapping query
 * finishes. queryEntities checks the trace state and bumps a shared counter, then opens the
 * database through ensureDatabase and createDatabase. It builds a selection with buildQueryFilter
 * and buildSelection, copies each row into a ConfigEntity, and decrements the counter in finally.
 * onConfigPathChanged switches dbName when a different database file that exists is named, and
 * always writes version and path back onto the trace.
 */
package com.oplus.nearx.cloudconfig.impl

import android.content.Context
import com.oplus.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.database.TapDatabase
import com.oplus.sdp.config.ConfigEntity
import com.oplus.sdp.config.ConfigTrace
import com.oplus.sdp.config.QueryParams
import com.oplus.sdp.config.ConfigTypes.isTypeOne as isConfigLoaded
import com.oplus.sdp.database2.DatabaseConfig
import com.oplus.sdp.dbquery.QueryParam as DbQuery
import android.util.Log as Logger2
import com.oplus.sdp.core.EntityProvider
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

internal class EntityDBProvider(private val context: Context, private val configTrace: ConfigTrace) :
    EntityProvider<ConfigEntity> {

    private val tag = "EntityDBProvider"
    @Volatile
    private var database: TapDatabase? = null
    /**
     * Holds only the file name, not the full path; ensureDatabase recomputes it from
     * configTrace.configPath before opening.
     */
    private var dbName: String = getFileName(configTrace.configPath)
    /**
     * Counts queries that are running; the database is closed only when this drops to zero, so one
     * query's cleanup cannot close the database under another query.
     */
    private val activeQueries = AtomicInteger(0)

    override fun queryEntities(queryParams: QueryParams): List<ConfigEntity> {
        val status = configTrace.state
        // Returns early, before the counter is touched, so the finally block never decrements for
        // a query that was not counted.
        if (!isConfigLoaded(status)) return listOf()
        synchronized(this) {
            activeQueries.incrementAndGet() // 增加活跃查询计数
        }
        return try {
            ensureDatabase() // 检查并创建数据库
            val filter = buildQueryFilter(queryParams)
            // Each row's data1 to data20 columns go into a new entity with id 0; if no database
            // was opened (file absent), the result is an empty list.
            database?.query(filter, ConfigEntity::class.java)?.map {
                ConfigEntity(
                    0,
                    it.getAsString("data1"),
                    it.getAsString("data2"),
                    it.getAsString("data3"),
                    it.getAsString("data4"),
                    it.getAsString("data5"),
                    it.getAsString("data6"),
                    it.getAsString("data7"),
                    it.getAsString("data8"),
                    it.getAsString("data9"),
                    it.getAsString("data10"),
                    it.getAsString("data11"),
                    it.getAsString("data12"),
                    it.getAsString("data13"),
                    it.getAsString("data14"),
                    it.getAsString("data15"),
                    it.getAsString("data16"),
                    it.getAsString("data17"),
                    it.getAsString("data18"),
                    it.getAsString("data19"),
                    it.getAsString("data20")
                )
            } ?: listOf()
        } catch (e: Exception) {
            // Any failure is logged and yields an empty list; the finally block still decrements
            // the counter.
            Logger2.e(
                tag,
                "queryEntities error ,message : ${e.message}"
            )
            listOf()
        } finally {
            synchronized(this) {
                // Example: two overlapping queries raise the count to 2; the first to finish drops
                // it to 1 and keeps the database open; the second drops it to 0 and closes it.
                if (activeQueries.decrementAndGet() <= 0) {
                    closeDatabase() // 最后一个查询完成后再销毁数据库
                }
            }
        }
    }

    private fun buildQueryFilter(queryParams: QueryParams): DbQuery {
        val equals = queryParams.params
        // Equality params win; extraParams are used only when params is null or empty, and when
        // both are empty a DbQuery with no selection is returned.
        return if (equals.isNullOrEmpty()) {
            val like = queryParams.extraParams
            if (like.isNullOrEmpty()) {
                DbQuery()
            } else {
                buildSelection("LIKE", like)
            }
        } else {
            buildSelection("=", equals)
        }
    }

    private fun buildSelection(symbol: String, params: Map<String, String>): DbQuery {
        // Example: {a=1, b=2} with "LIKE" gives "a LIKE ? and b LIKE ?" with args "%1%", "%2%";
        // keys go into the selection text and values are bound in map iteration order.
        val selection = params.keys.joinToString(" $symbol ? and ") { it } + " $symbol ?"
        return if (symbol == "LIKE") {
            DbQuery(selection = selection, selectionArgs = params.values.map { "%$it%" }.toTypedArray())
        } else {
            DbQuery(selection = selection, selectionArgs = params.values.toTypedArray())
        }
    }

    /**
     * Called from inside the synchronized block in queryEntities, so closing and nulling happen
     * under the same lock as the counter.
     */
    private fun closeDatabase() {
        database?.close()
        database = null
    }

    override fun onConfigPathChanged(configId: String, configVersion: Int, path: String) {
        val dbFileName: String = getFileName(path)
        // A new name is adopted only if it is non-empty, differs from dbName and its database file
        // exists.
        val databasePath: File? =
            if (!dbFileName.isNullOrEmpty() && dbFileName != dbName) context.getDatabasePath(
                dbFileName
            ) else null
        if (databasePath != null && databasePath.exists()) {
            dbName = dbFileName
        } else if (configVersion == -1) {
            Scheduler.execute { configTrace.fileHandler.onFileChanged(configId, 1, File(path)) }
        }
        // Version and path are written to the trace whether or not dbName changed.
        if (configTrace.version != configVersion || configTrace.configPath != path) {
            configTrace.version = configVersion
            configTrace.configPath = path
        }
    }

    private fun getFileName(path: String): String {
        // Example: "/x/y/cfg.db" gives "cfg.db"; an empty path gives "", which ensureDatabase
        // treats as nothing to open.
        return if (path.isNullOrEmpty()) "" else File(path).name
    }

    // 确保数据库仅在需要时才打开
    private fun ensureDatabase() {
        if (database == null && isConfigLoaded(configTrace.state)) {
            dbName = getFileName(configTrace.configPath)
            if (dbName.isNotEmpty()) {
                val databasePath: File? = context.getDatabasePath(
                    dbName
                )
                // A missing file leaves database null, so queryEntities returns an empty list
                // rather than creating a new file.
                if (databasePath == null || databasePath.exists()) {
                    createDatabase() // 创建数据库
                }
            }
        }
    }

    // 创建数据库实例
    private fun createDatabase() {
        // Double-checked under the lock on this; database is @Volatile, so the inner check sees an
        // instance created by another thread.
        if (database == null) {
            synchronized(this) {
                if (database == null) {
                    database = TapDatabase(
                        context, DatabaseConfig(dbName, 1, arrayOf(ConfigEntity::class.java))
                    )
                }
            }
        }
    }
}
