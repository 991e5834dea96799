/*
 * Reads Android system properties by reflection on android.os.SystemProperties. The class is
 * looked up once, and the get or getBoolean method is looked up on each call. Every failure is
 * logged and turned into null or the caller's default.
 */
package com.oplus.sdp.v7

import com.oplus.sdp.util.Logger2
import java.lang.reflect.Method

object SystemPropertiesReader {
    private const val TAG = "SysteProperty"

    /**
     * Resolved once at class load; if null, every getter returns null or the caller's default.
     */
    private var sysPropsClass: Class<*>? = findClass("android.os.SystemProperties")

    /**
     * Only ClassNotFoundException is caught here. Other errors from Class.forName propagate while
     * the object is being initialised.
     */
    private fun findClass(className: String): Class<*>? {
        try {
            return Class.forName(className)
        } catch (exception: ClassNotFoundException) {
            Logger2.errorWithCause(TAG, exception.message ?: "findClassError", exception)
        }
        return null
    }

    fun getProperty(key: String): String? {
        try {
            val clazz = sysPropsClass
            if (null != clazz) {
                val method: Method = clazz.getMethod("get", String::class.java)
                // A null return from invoke makes this cast throw, and the catch below turns that
                // into null.
                return method.invoke(null, key) as String
            }
            return null
        } catch (tr: Throwable) {
            Logger2.errorWithCause(TAG, tr.message ?: "getError", tr)
        }
        return null
    }

    fun getBooleanProperty(key: String, def:Boolean): Boolean {
        try {
            val clazz = sysPropsClass
            if (null != clazz) {
                val method: Method = clazz.getMethod("getBoolean",
                    *arrayOf(String::class.java, java.lang.Boolean.TYPE))
                // def is boxed to fit the primitive boolean parameter named by Boolean.TYPE in the
                // method lookup.
                return method.invoke(null, key, def) as Boolean
            }
            // Returns def when the class is missing; any thrown error also gives
            // def.
            return def
        } catch (tr: Throwable) {
            Logger2.errorWithCause(TAG, tr.message ?: "getBooleanError", tr)
        }
        return def
    }
}
