/*
 * Reads and writes typed values in the app's default SharedPreferences, running each access in
 * runBlocking under a 300 ms withTimeout. Writes go through writeToEditor, which picks the editor
 * method from the value's runtime type. Reads go through get, which picks the getter from the
 * default's type, so the default decides how a key is read. putValue and get log and swallow
 * exceptions, while putAll lets them propagate.
 */
package com.oplus.owork.util

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.oplus.owork.OWorkApplication
import com.oplus.sdp.util.Logger2
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

object PreferencesUtils {

    private const val TAG = "PreferencesUtils"

    @JvmStatic
    @JvmOverloads
    fun <T> putValue(key: String, value: T?, isApply: Boolean = true) {
        Logger2.debug(TAG, "put[$key, $value]")
        try {
            runBlocking {
                withTimeout(300L) {
                    getPreferences().edit()?.also { editor ->
                        writeToEditor(editor, key, value)
                        // apply queues the disk write asynchronously, while commit writes
                        // synchronously and its boolean result is ignored.
                        if (isApply) editor.apply() else editor.commit()
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.warn(TAG, "put failed:[$key, $value], ${e.message}")
        }
    }

    fun putAll(map: Map<String, Any?>)  {
        runBlocking {
            withTimeout(300L) {
                getPreferences().edit()?.apply {
                    map.forEach {
                    writeToEditor(this, it.key, it.value) }
                    apply()
                }
            }
        }
    }

    @JvmStatic
    fun getString(key: String, default: String?=null) = get(key, default)

    @JvmStatic
    fun getInt(key: String, default: Int=0): Int = (get(key, default as Int?)) ?: default

    @JvmStatic
    fun getLong(key: String, default: Long=0L): Long = (get(key, default as Long?)) ?: default

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean =
        (get(key, default as Boolean?)) ?: default

    fun getPreferences(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(OWorkApplication.sAppContext)
    }

    /**
     * Values of unmatched types are stored as text, so a Double 1.5 becomes "1.5". A null value
     * goes to putString with null, which removes the key.
     */
    private fun writeToEditor(editor: SharedPreferences.Editor, key: String, value: Any?) {
        when(value) {
            is Int -> editor.putInt(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Set<*> -> editor.putStringSet(key, value as Set<String>)
            else -> editor.putString(key, value?.toString())
        }
    }

    /**
     * If the stored value has a different type than the default, the getter throws
     * ClassCastException, which is caught below, so reading "5" with getInt(key, 0) yields 0. The
     * result is then cast to T unchecked.
     */
    private fun <T> get(key: String, default: T, isSet: Boolean = false) = try {
        runBlocking {
            withTimeout(300L) {
                getPreferences().run {
                    when (default) {
                        is Int -> getInt(key, default)
                        is Float -> getFloat(key, default)
                        is Boolean -> getBoolean(key, default)
                        is Long -> getLong(key, default)
                        else -> if (isSet && (default == null || default is Set<*>)) getStringSet(key, default as? Set<String>)
                            else getString(key, default?.toString())
                    }
                }
            }
        }
    } catch (e: Exception) {
        Logger2.warn(TAG, "get failed: [$key, $default], ${e.message}")
        default
    }.apply {
        Logger2.debug(TAG, "get: [$key, $this, $default]")
    } as T
}
