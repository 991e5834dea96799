package com.oplus.sdp.dbquery

/** A query of one table: columns, selection with its arguments, grouping, order and limit ("": none). */
class QueryParam(
    val isDistinct: Boolean = false,
    val columns: Array<String>? = null,
    val selection: String? = null,
    val selectionArgs: Array<String>? = null,
    val groupBy: String? = null,
    val having: String? = null,
    val orderBy: String? = null,
    val limit: String = ""
)
