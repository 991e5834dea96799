package com.oplus.nearx.cloudconfig.bean

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import kotlin.reflect.KClass

/**
 * Protobuf adapter of a message whose fields are numbered in the order of its constructor (field
 * n is constructor argument n). A repeated field is given as its element adapter's asRepeated(),
 * a map field as a map adapter; their values are gathered over all entries read. Unknown fields
 * are skipped.
 */
internal class MessageAdapter<M : Any>(
    type: KClass<M>,
    private val fields: List<ProtoAdapter<*>>,
    private val values: (M) -> List<Any?>,
    private val create: (List<Any?>) -> M
) : ProtoAdapter<M>(FieldEncoding.LENGTH_DELIMITED, type) {

    @Suppress("UNCHECKED_CAST")
    private fun field(tag: Int) = fields[tag - 1] as ProtoAdapter<Any?>

    override fun encodedSize(value: M) =
        values(value).withIndex().sumOf { (i, v) -> field(i + 1).encodedSizeWithTag(i + 1, v) }

    override fun encode(writer: ProtoWriter, value: M) =
        values(value).forEachIndexed { i, v -> field(i + 1).encodeWithTag(writer, i + 1, v) }

    override fun decode(reader: ProtoReader): M {
        val read = arrayOfNulls<Any?>(fields.size)
        reader.forEachTag { tag ->
            if (tag !in 1..fields.size) return@forEachTag reader.readUnknownField(tag)
            read[tag - 1] = when (val v = field(tag).decode(reader)) {
                is List<*> -> (read[tag - 1] as List<*>? ?: emptyList<Any?>()) + v
                is Map<*, *> -> (read[tag - 1] as Map<*, *>? ?: emptyMap<Any?, Any?>()) + v
                else -> v
            }
        }
        return create(read.asList())
    }

    override fun redact(value: M) = value
}
