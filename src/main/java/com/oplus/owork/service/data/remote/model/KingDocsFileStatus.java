/*
 * Lists the stages of a file upload (init, task get, progress query, complete, fail, delete), each
 * with the lowercase string that getValue returns.
 */
package com.oplus.owork.service.data.remote.model;

public enum KingDocsFileStatus {
    UPLOAD_INIT("upload_init"),
    UPLOAD_TASK_GET("upload_task_get"),
    UPLOAD_QUERY_PROCESS("upload_query_process"),
    UPLOAD_COMPLETE("upload_complete"),
    UPLOAD_FAIL("upload_fail"),
    UPLOAD_DELETE("upload_delete");
    
    private final String value;

    KingDocsFileStatus(String str) {
        this.value = str;
    }

    public final String getValue() {
        return this.value;
    }
}
