/*
 * Reads boolean system properties by reflection on android.os.SystemProperties, which is looked up
 * once when the object is first used. getBoolean returns the caller's default, after logging, when
 * that lookup failed or the reflective call throws.
 */
package com.oplus.sdp.na

import com.oplus.sdp.util.Logger2

object SystemPropertyReader {
    private var systemPropertiesClass: Class<*>? = null
    private val tag = "SysteProperty"

    init {
        try {
            // Resolved once at first use; if absent, the field stays null and every getBoolean
            // returns the caller's default.
            systemPropertiesClass = Class.forName("android.os.SystemProperties")
        }catch (e: ClassNotFoundException) {
            Logger2.errorWithCause(tag, e.message?:"findClass",e)
        }
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        val systemPropertiesClass = systemPropertiesClass ?: return defaultValue
        try {
            // Boolean::class.java is the primitive boolean type, which matches the
            // getBoolean(String, boolean) signature; the method is looked up again on each call.
            val method = systemPropertiesClass.getMethod("getBoolean", String::class.java, Boolean::class.java)
            return method.invoke(null, key, defaultValue) as Boolean
        }catch (e: Throwable){
            Logger2.errorWithCause(tag,"SystemProperties_get",e)
        }
        return defaultValue
    }
}
