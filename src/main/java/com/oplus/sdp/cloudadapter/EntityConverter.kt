/*
 * Converts cloud config rows (ConfigEntity, with string columns data1 to data19) into requested
 * result types, and rewrites query maps from entity field names to those column names. The
 * response factory hands out a converter whenever the input type is ConfigEntity, keyed by the
 * requested output type. convert returns String and primitive results from data1 alone and
 * otherwise builds an entity by reflection, filling each field annotated with ConfigFieldIndex
 * from the matching column. convertQueryMap does the reverse mapping for query filters, using the
 * same annotations. Reflection failures in either direction are logged and rethrown as
 * IllegalArgumentException.
 */
package com.oplus.sdp.cloudadapter

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.sdp.core.Converter
import com.oplus.sdp.core.QueryConverter
import com.oplus.sdp.config.ConfigEntity as ConfigValue
import com.oplus.sdp.config.annotation.ConfigFieldIndex
import android.util.Log as Logger2
import java.lang.reflect.Field
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

class EntityConverter<T>(private val type: Type, private val annotations: Array<Annotation>,
                                  private val cloudConfig: CloudConfigCtrl): Converter<ConfigValue, T>, QueryConverter {

    companion object Factory {
        private val REQUEST_FACTORY = object :
            Converter.RequestFactory() {
            
        }

        private val RESPONSE_FACTORY = object :
            Converter.ResponseFactory() {
            
            @Suppress("UNCHECKED_CAST")
            override fun <In, Out> get(
                retrofit: CloudConfigCtrl,
                inType: Type,
                outType: Type
            ): Converter<In, Out>? {
                // Only ConfigEntity input is handled here; other input types fall back to the base
                // factory.
                if (inType == ConfigValue::class.java) {
                    return EntityConverter<Any?>(outType, emptyArray(), retrofit) as Converter<In, Out>
                }
                return super.get(retrofit, inType, outType)
            }
        }

        fun getResponseFactory(): Converter.ResponseFactory {
            return RESPONSE_FACTORY
        }

        fun getRequestFactory(): Converter.RequestFactory {
            return REQUEST_FACTORY
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun convertQuery(`object`: Any?): Any? {
        // A non-Map argument throws ClassCastException here; the key and value types are not
        // checked by the cast.
        return convertQueryMap(`object` as Map<String, String>)
    }

    @Suppress("UNCHECKED_CAST")
    private fun parseValue(value: String, propertyType: Type): Any? {
        // Matches against Kotlin classes, which for numbers and Boolean are the primitive Java
        // types, so a field declared as a primitive int matches but a boxed java.lang.Integer
        // field does not and yields null. Unparsable numbers also give null, e.g. "12a" for Int,
        // while Boolean gives true only for "true" in any case and false otherwise.
        return when (propertyType) {
            String::class.java -> {
                value
            }

            Short::class.java -> {
                value.toShortOrNull()
            }

            Int::class.java -> {
                value.toIntOrNull()
            }

            Long::class.java -> {
                value.toLongOrNull()
            }

            Float::class.java -> {
                value.toFloatOrNull()
            }

            Double::class.java -> {
                value.toDoubleOrNull()
            }

            Boolean::class.java -> {
                value.toBoolean()
            }

            else -> {
                null
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun convertEntity(value: ConfigValue): T? {

        return try {
            // The target must be a plain Class with a no-argument constructor; a parameterized
            // type or a failing constructor lands in the catch below.
            val clazz: Class<T> = type as Class<T>
            val data = clazz.newInstance()
            data?.let {
                val declaredFields = clazz.declaredFields
                // Only fields declared on this class are scanned, not inherited ones.
                for (declaredField in declaredFields) {
                    declaredField.getAnnotation(ConfigFieldIndex::class.java)?.let { fieldIndex ->
                        val index = fieldIndex.index
                        // The index selects the column, e.g. an index of 3 on an Int field with
                        // data3 "42" sets 42; indices outside 1 to 19 give null.
                        val fieldValue = when (index) {
                            1 -> parseValue(value.data1, declaredField.type)
                            2 -> parseValue(value.data2, declaredField.type)
                            3 -> parseValue(value.data3, declaredField.type)
                            4 -> parseValue(value.data4, declaredField.type)
                            5 -> parseValue(value.data5, declaredField.type)
                            6 -> parseValue(value.data6, declaredField.type)
                            7 -> parseValue(value.data7, declaredField.type)
                            8 -> parseValue(value.data8, declaredField.type)
                            9 -> parseValue(value.data9, declaredField.type)
                            10 -> parseValue(value.data10, declaredField.type)
                            11 -> parseValue(value.data11, declaredField.type)
                            12 -> parseValue(value.data12, declaredField.type)
                            13 -> parseValue(value.data13, declaredField.type)
                            14 -> parseValue(value.data14, declaredField.type)
                            15 -> parseValue(value.data15, declaredField.type)
                            16 -> parseValue(value.data16, declaredField.type)
                            17 -> parseValue(value.data17, declaredField.type)
                            18 -> parseValue(value.data18, declaredField.type)
                            19 -> parseValue(value.data19, declaredField.type)
                            else -> {
                                null
                            }
                        }
                        // A null result leaves the field at the value the constructor gave it, so
                        // unparsable or unsupported data never overwrites defaults.
                        fieldValue?.let {
                            declaredField.isAccessible = true
                            declaredField.set(data, fieldValue)
                        }
                    }

                }
                data
            }
        } catch (e: Exception) {
            Logger2.e(
                "EntityConverterImpl",
                e.message ?: "convertToObjError", e
            )
            throw IllegalArgumentException(e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun convert(value: ConfigValue): T? {

        // Simple result types read only data1, e.g. an Int return with data1 "7" gives 7; the
        // casts are unchecked, so a null from a failed parse is returned as is.
        return when (type) {
            String::class.java -> {
                value.data1 as T
            }

            Short::class.java -> {
                value.data1.toShortOrNull() as T
            }

            Int::class.java -> {
                value.data1.toIntOrNull() as T
            }

            Long::class.java -> {
                value.data1.toLongOrNull() as T
            }

            Float::class.java -> {
                value.data1.toFloatOrNull() as T
            }

            Double::class.java -> {
                value.data1.toDoubleOrNull() as T
            }

            Boolean::class.java -> {
                value.data1.toBoolean() as T
            }

            else -> {
                convertEntity(value)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun convertQueryMap(value: Map<String, String>): Map<String, String>? {
        return try {
            val clazz: Class<T> = type as Class<T>
            // Object is assignable from every non-primitive class, so primitive types and String
            // skip the rewrite and the map is returned unchanged.
            if (Any::class.java.isAssignableFrom(clazz) && clazz != String::class.java) {
                val concurrentHashMap = ConcurrentHashMap<String, String>()

                val declaredFields = clazz.declaredFields
                val fieldName = ArrayList<Field>()
                for (declaredField in declaredFields) {
                    // Map keys with no field of the same name are dropped from the result.
                    if (value.containsKey(declaredField.name)) {
                        fieldName.add(declaredField)
                    }
                }

                // Query keys are mapped onto the "dataN" columns by field index
                for (key in fieldName) {
                    val fieldIndex = key.getAnnotation(ConfigFieldIndex::class.java)
                    if (fieldIndex != null) {
                        // E.g. a field named city with index 2 turns {city=Paris} into
                        // {data2=Paris}; matching fields without the annotation are dropped too.
                        concurrentHashMap.put("data${fieldIndex.index}", value[key.name].toString())
                    }
                }
                concurrentHashMap
            } else {
                value
            }
        } catch (e: Exception) {
            Logger2.e(
                "EntityConverterImpl",
                e.message ?: "convertQueryError", e
            )
            throw IllegalArgumentException(e)
        }
    }
}
