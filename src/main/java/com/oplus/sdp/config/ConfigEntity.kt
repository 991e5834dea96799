/*
 * Holds one row of the ConfigEntity table for the database config reader. The annotations mark the
 * column fields, with _id unique. toString lists the twenty data values after the id, in column
 * order.
 */
package com.oplus.sdp.config

import com.oplus.sdp.database3.DbColumn
import com.oplus.sdp.database3.DbTable

/**
 * A row of a database config: up to twenty text columns; a NULL column reads as "".
 */
@DbTable(tableName = "ConfigEntity")
class ConfigEntity(
    @field:DbColumn(dbColumnName = "_id", isUnique = true) val id: Int,
    data1: String?, data2: String?, data3: String?, data4: String?, data5: String?,
    data6: String?, data7: String?, data8: String?, data9: String?, data10: String?,
    data11: String?, data12: String?, data13: String?, data14: String?, data15: String?,
    data16: String?, data17: String?, data18: String?, data19: String?, data20: String?
) {
    @field:DbColumn val data1 = data1 ?: ""
    @field:DbColumn val data2 = data2 ?: ""
    @field:DbColumn val data3 = data3 ?: ""
    @field:DbColumn val data4 = data4 ?: ""
    @field:DbColumn val data5 = data5 ?: ""
    @field:DbColumn val data6 = data6 ?: ""
    @field:DbColumn val data7 = data7 ?: ""
    @field:DbColumn val data8 = data8 ?: ""
    @field:DbColumn val data9 = data9 ?: ""
    @field:DbColumn val data10 = data10 ?: ""
    @field:DbColumn val data11 = data11 ?: ""
    @field:DbColumn val data12 = data12 ?: ""
    @field:DbColumn val data13 = data13 ?: ""
    @field:DbColumn val data14 = data14 ?: ""
    @field:DbColumn val data15 = data15 ?: ""
    @field:DbColumn val data16 = data16 ?: ""
    @field:DbColumn val data17 = data17 ?: ""
    @field:DbColumn val data18 = data18 ?: ""
    @field:DbColumn val data19 = data19 ?: ""
    @field:DbColumn val data20 = data20 ?: ""

    /**
     * For example, id 5 with only data1 set to "a" prints ConfigEntity(id=5, data=[a, , , …]),
     * with nineteen empty entries after a.
     */
    override fun toString() = "ConfigEntity(id=$id, data=" + listOf(data1, data2, data3, data4, data5, data6, data7, data8,
        data9, data10, data11, data12, data13, data14, data15, data16, data17, data18, data19, data20) + ")"
}
