/*
 * Packs connection metadata and transferred data into the string map sent through DataSyncer, and
 * rebuilds them when a map is received. Each part is stored as JSON under its own fixed key.
 */
package com.oplus.uclouddata.connection

data class ConnectionPayload(
    val metaData: MetaData?,
    val transferData: TransferData? = null
) {

    /**
     * Null parts are left out, so a payload with neither part gives an empty map.
     */
    fun toStringMap(): Map<String, String> {
        val data = HashMap<String, String>()
        metaData?.let {
            data[META_DATA_KEY] = it.toJsonString()
        }
        transferData?.let {
            data[TRANSFER_DATA_KEY] = it.toJsonString()
        }
        return data
    }

    companion object {
        const val META_DATA_KEY = "__cloud_data_heart_beat_data__"
        const val TRANSFER_DATA_KEY = "__cloud_data_data_transfer_data__"

        /**
         * A missing key yields a null part, so an empty map gives ConnectionPayload(null, null).
         */
        fun fromValueMap(map: Map<String, String>): ConnectionPayload {
            return ConnectionPayload(
                metaData = map[META_DATA_KEY]?.let {
                    MetaData.fromJson(it)
                },
                transferData = map[TRANSFER_DATA_KEY]?.let {
                    TransferData.fromJson(
                        it
                    )
                }
            )
        }
    }

}
