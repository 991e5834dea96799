/*
 * Wraps the device API in three suspend calls: reporting a save result, reading a relation's basic
 * info, and uploading a file to get its relation id. The two lookups return the response's data
 * field directly, so a missing payload comes back as null rather than as an exception.
 */
package com.oplus.owork.service.data.repository.datasource

import com.oplus.owork.service.data.remote.model.KingDocsRelationFileBasicInfo
import com.oplus.owork.service.data.remote.model.SaveCompleteRequest
import com.oplus.sdp.network.DeviceApi
import com.oplus.sdp.util.Logger2

class DocsServiceDataSource(private val service: DeviceApi) {

    companion object {
        private const val TAG = "DocsServiceDataSource"
    }

    suspend fun notifySaveComplete(fileId: String, result:Int) {
        val content = buildSaveCompleteRequest(fileId,result)
        // The response of this call is not read, so nothing about the report's outcome is returned
        // to the caller.
        service.saveMsg(content)
    }

    suspend fun obtainKingDocsRelationFileBasicInfo(
        relationId: String,
        displayDetail: Boolean = false
    ): KingDocsRelationFileBasicInfo? {
        Logger2.debug(
            TAG,
            "obtainKingDocsRelationFileBasicInfo -> " +
                    "relationId = $relationId - displayDetail = $displayDetail"
        )
        // Callers that pass only the relation id send displayDetail = false.
        return service.getRelationBasicInfo(relationId, displayDetail).data
    }

    suspend fun uploadToKingDocs(fileId: String): String? {
        Logger2.debug(
            TAG,
            "uploadToKingDocs -> fileId: $fileId"
        )
        // The safe call yields null both when data is absent and when it has no
        // kingDocsRelationId.
        return service.uploadKingDocFile(fileId).data?.kingDocsRelationId
    }

    /**
     * operation is fixed, so every report built here is tagged "DocsDownload". The caller's
     * result is passed through unchanged as state.
     */
    private fun buildSaveCompleteRequest(fileId:String,result:Int): SaveCompleteRequest {
        return SaveCompleteRequest(
            id = fileId,
            operation = "DocsDownload",
            state = result
        )
    }
}
