/*
 * Holds a shared Gson instance built with ExcludeStrategy, plus JsonObject helpers that read a
 * member as Int or String and return defaultValue when the read throws.
 */
@file:JvmName("GsonKt")

package com.oplus.uclouddata.utils.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.oplus.uclouddata.utils.gson.ext.ExcludeStrategy

val gsonInstance: Gson =
    GsonBuilder().setExclusionStrategies(ExcludeStrategy()).create()

/**
 * Catches every Exception, so a missing member or a non-numeric value yields defaultValue.
 */
fun JsonObject.getInt(name: String, defaultValue: Int? = null): Int? =
    try {
        get(name).asInt
    } catch (e: Exception) {
        defaultValue
    }

fun JsonObject.getString(name: String, defaultValue: String? = null): String? =
    try {
        get(name).asString
    } catch (e: ClassCastException) {
        defaultValue
    } catch (e: IllegalStateException) {
        defaultValue
    }
