package com.oplus.sdp.hiddenapi

import com.oplus.sdp.database3.DbColumn
import com.oplus.sdp.database3.DbTable
import java.lang.reflect.Field
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The table SQL of the registered classes: the table named by DbTable (else the class name), a
 * column per DbColumn field (named by it, else the field), INTEGER for whole numbers, TEXT else.
 */
class DefaultHiddenApiExemptions : HiddenApiExemptions {
    private val classes = CopyOnWriteArrayList<Class<*>>()

    override fun registerExemptions(classes: Array<out Class<*>>) {
        this.classes.addAllAbsent(classes.toList())
    }

    override fun getClassName(clazz: Class<*>): String =
        clazz.getAnnotation(DbTable::class.java)?.tableName?.takeIf { it.isNotEmpty() } ?: clazz.simpleName

    override fun getAllExemptions(): Array<String> = classes.map { clazz ->
        "CREATE TABLE IF NOT EXISTS ${getClassName(clazz)} (" + columns(clazz).joinToString { column(it) } + ")"
    }.toTypedArray()

    /** What a database at version [level] lacks: the tables and columns added after it. */
    override fun getExemptionsByLevel(level: Int): Array<String> = classes.flatMap { clazz ->
        if ((clazz.getAnnotation(DbTable::class.java)?.addedVersion ?: 1) > level) {
            listOf("CREATE TABLE IF NOT EXISTS ${getClassName(clazz)} (" + columns(clazz).joinToString { column(it) } + ")")
        } else {
            columns(clazz).filter { it.getAnnotation(DbColumn::class.java).addedVersion > level }
                .map { "ALTER TABLE ${getClassName(clazz)} ADD COLUMN ${column(it)}" }
        }
    }.toTypedArray()

    private fun columns(clazz: Class<*>) = clazz.declaredFields.filter { it.isAnnotationPresent(DbColumn::class.java) }

    private fun column(field: Field): String {
        val annotation = field.getAnnotation(DbColumn::class.java)
        val type = if (field.type in listOf(Int::class.java, Long::class.java, Short::class.java)) "INTEGER" else "TEXT"
        return annotation.dbColumnName.ifEmpty { field.name } + " " + type + if (annotation.isUnique) " UNIQUE" else ""
    }
}
