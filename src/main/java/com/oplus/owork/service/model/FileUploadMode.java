/*
 * Selects between an explicitly specified partial upload and a mode chosen by file size.
 */
package com.oplus.owork.service.model;

public enum FileUploadMode {
    SPECIFY_PARTIAL_UPLOAD,
    AUTO_BY_FILE_SIZE
}
