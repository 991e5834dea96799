/*
 * Opens a SQLite database through the AndroidX support open helper and runs row queries against
 * it. At construction, the table classes from the config are registered with the mapper. The
 * schema callback then runs the mapper's SQL statements when the database is created or upgraded.
 * query checks the calling thread, opens the writable database and passes it to RowQuery along
 * with the mapper; if any exception is thrown, it logs it and returns null. close releases the
 * helper.
 */
package com.oplus.nearx.database

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.os.Looper
import com.oplus.sdp.database2.DatabaseConfig
import com.oplus.sdp.database2.RowQuery
import com.oplus.sdp.hiddenapi.DefaultHiddenApiExemptions
import com.oplus.sdp.hiddenapi.HiddenApiExemptions
import com.oplus.sdp.log.Logger2
import com.oplus.sdp.dbquery.QueryParam
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import java.util.concurrent.Executors
import kotlin.LazyThreadSafetyMode

internal open class TapDatabase(context: Context, private var dbConfig: DatabaseConfig) {

    private val mapper: HiddenApiExemptions = DefaultHiddenApiExemptions()

    private val db: SupportSQLiteOpenHelper

    inner class SchemaCallback(version: Int) : SupportSQLiteOpenHelper.Callback(version) {

        override fun onCreate(db: SupportSQLiteDatabase) {
            mapper.getAllExemptions()?.forEach { db.execSQL(it) }
        }

        override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // An equal or lower old version runs nothing: old 3 and new 3 returns at once, while
            // old 2 and new 3 runs the statements the mapper gives for level 2.
            if (oldVersion >= newVersion) {
                return
            }
            mapper.getExemptionsByLevel(oldVersion)?.forEach { db.execSQL(it) }
        }
    }

    init {
        // An Activity is replaced by its application context, so the open helper is not handed the
        // Activity itself.
        val appContext = if (context is Activity) {
            context.applicationContext
        } else {
            context
        }
        mapper.registerExemptions(dbConfig.dbTableClasses)
        val configuration = SupportSQLiteOpenHelper.Configuration.builder(appContext)
            .name(dbConfig.dbName)
            .callback(SchemaCallback(dbConfig.version))
            .build()
        db = FrameworkSQLiteOpenHelperFactory().create(configuration)
    }

    private fun checkMainThread() {
        if (dbConfig.isLogEnabled) {
            // The thread check runs only when logging is enabled in the config, and then it throws
            // on the main looper before the database is touched.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw RuntimeException("should not run sqlite on main thread")
            }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    open fun query(queryParam: QueryParam, classType: Class<*>): MutableList<ContentValues>? {
        checkMainThread()
        try {
            val database = db.writableDatabase
            return RowQuery.INSTANCE.queryRows(mapper, classType, database, queryParam)
        } catch (e: Exception) {
            Logger2.INSTANCE.w("TLog", "", e)
        }
        return null
    }

    open fun close() {
        db.close()
    }

    companion object {
        private val sExecutor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Executors.newSingleThreadExecutor() }
    }
}
