/*
 * Each constant names a system property plus older names for it. Its getters read the property
 * through SystemPropertyAccessor and fall back to the older names, in order, when the current name
 * yields nothing. String reads treat an empty result as unset, and typed reads treat a result
 * equal to the passed default as unset.
 */
package com.oplus.uclouddata.utils.system

enum class SystemPropertyUtils(
    private val propName: String,
    private val legacyNames: List<String>? = null
) {
    LOG_ON("persist.sys.assert.panic", "persist.sys.assert.enable");

    /**
     * Lets a constant list its legacy names inline, as LOG_ON does with its single older name.
     */
    constructor(propName: String, vararg legacyNames: String) : this(propName, legacyNames.asList())

    fun getString(): String {
        var result = SystemPropertyAccessor.Companion.get(propName)
        // Legacy names are tried only when the primary read is empty. If every read is empty, the
        // empty string is returned.
        if (result.isEmpty()) {
            legacyNames?.forEach { legacyName ->
                result = SystemPropertyAccessor.Companion.get(legacyName)
                if (result.isNotEmpty()) {
                    return result
                }
            }
        }
        return result
    }

    fun getString(def: String): String {
        return getTypedValue(def) { name ->
            SystemPropertyAccessor.Companion.get(name, def)
        }
    }

    /**
     * Reads the property under its current name, then under each legacy name,
     * returning the first value that differs from [defaultValue].
     */
    private fun <T> getTypedValue(defaultValue: T, action: (String) -> T): T {
        val primaryValue = action(propName)
        // A value equal to the default counts as unset. For example, getBoolean(false) with the
        // primary set to false and a legacy name set to true returns true.
        if (primaryValue != defaultValue) {
            return primaryValue
        }
        legacyNames?.forEach { legacyName ->
            val fallbackValue = action(legacyName)
            if (fallbackValue != defaultValue) {
                return fallbackValue
            }
        }
        return defaultValue
    }

    private fun withAllNames(action: (String) -> Unit) {
        action(propName)
        legacyNames?.forEach(action)
    }

    @JvmOverloads
    fun getBoolean(defaultValue: Boolean = false): Boolean {
        return getTypedValue(defaultValue) { name ->
            SystemPropertyAccessor.Companion.getBoolean(name, defaultValue)
        }
    }

    @JvmOverloads
    fun getInt(defaultValue: Int = 0): Int {
        return getTypedValue(defaultValue) { name ->
            SystemPropertyAccessor.Companion.getInt(name, defaultValue)
        }
    }

    @JvmOverloads
    fun getLong(defaultValue: Long = 0L): Long {
        return getTypedValue(defaultValue) { name ->
            SystemPropertyAccessor.Companion.getLong(name, defaultValue)
        }
    }
}
