/*
 * Immutable pair of a numeric code and a description, serialized by Gson as "value" and
 * "description". The fixed codes are reachable through Companion getters and public static fields.
 * Equality and hashing use only the numeric code, so a copy with another description still equals
 * the original. copyWithDefaults reads mask bits to decide which fields come from the source and
 * which from the arguments.
 */
package com.oplus.sdp.transfer;

/**
 * 文件传输状态码结果
 */
public final class StatusCode {
    /** 值 */
    @com.google.gson.annotations.SerializedName("value")
    private final int code;
    /** 描述 */
    @com.google.gson.annotations.SerializedName("description")
    private final String description;

    public StatusCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Getters read the constants when called, so it does not matter that this field is initialized
     * before them.
     */
    public static final Companion Companion = new Companion();
    public static final class Companion {
        public final StatusCode getDoNothing() {
            return DO_NOTHING;
        }

        public final StatusCode getInvalidFileId() {
            return INVALID_FILE_ID;
        }

        public final StatusCode getFileNotExist() {
            return FILE_NOT_EXIST;
        }

        public final StatusCode getStorageNotEnough() {
            return STORAGE_NOT_ENOUGH;
        }

        public final StatusCode getInvalidDocsInfo() {
            return INVALID_DOCS_INFO;
        }

        public final StatusCode getErrorFileStatus() {
            return ERROR_FILE_STATUS;
        }

        public final StatusCode getLowerFileVersion() {
            return LOWER_FILE_VERSION;
        }

        public final StatusCode getEmptyTargetPath() {
            return EMPTY_TARGET_PATH;
        }

        public final StatusCode getDownloadError() {
            return DOWNLOAD_ERROR;
        }

        private Companion() {
        }
    }

    /** 值：100 */
    private static final StatusCode DO_NOTHING = new StatusCode( 100, "Do Nothing");
    /** 值：101 */
    private static final StatusCode INVALID_FILE_ID = new StatusCode( 101, "Invalid File Id");
    /** 值：102 */
    private static final StatusCode FILE_NOT_EXIST = new StatusCode( 102, "File Not Exist");
    /** 值：103 */
    private static final StatusCode STORAGE_NOT_ENOUGH = new StatusCode( 103, "Storage Space Not Enough");
    /** 值：201 */
    private static final StatusCode INVALID_RELATION_ID = new StatusCode( 201, "Invalid Relation Id");
    /** 值：202 */
    private static final StatusCode EMPTY_TARGET_PATH = new StatusCode( 202, "Empty Target Path");
    /** 值：301 */
    private static final StatusCode DOWNLOAD_ERROR = new StatusCode( 301, "Download Error");
    /** 值：401 */
    private static final StatusCode INVALID_DOCS_INFO = new StatusCode(401, "Invalid Docs Info");
    /** 值：402 */
    private static final StatusCode ERROR_FILE_STATUS = new StatusCode(402, "Error File Status");
    /** 值：403 */
    private static final StatusCode LOWER_FILE_VERSION = new StatusCode(403, "Lower File Version");

    /** The same codes under the names Kotlin callers read. */
    public static final StatusCode invalidFileId = INVALID_FILE_ID;
    public static final StatusCode fileNotExist = FILE_NOT_EXIST;
    public static final StatusCode storageNotEnough = STORAGE_NOT_ENOUGH;
    public static final StatusCode emptyTargetPath = EMPTY_TARGET_PATH;
    public static final StatusCode downloadError = DOWNLOAD_ERROR;
    public static final StatusCode invalidDocsInfo = INVALID_DOCS_INFO;
    public static final StatusCode errorFileStatus = ERROR_FILE_STATUS;
    public static final StatusCode lowerFileVersion = LOWER_FILE_VERSION;

    /**
     * Compares codes only: new StatusCode(100, "x") equals DO_NOTHING.
     */
    public boolean equals(Object other) {
        return other instanceof StatusCode && ((StatusCode) other).code == code;
    }

    /**
     * Hashes the code alone, which keeps it consistent with equals.
     */
    public int hashCode() {
        return Integer.hashCode(code);
    }

    /**
     * Bit 1 keeps the source code and bit 2 keeps the source description; marker is ignored.
     * Example: source 301 with mask 1, code 0 and "Busy" gives 301 "Busy". Mask 3 gives an exact
     * copy, and mask 0 uses both arguments.
     */
    public static StatusCode copyWithDefaults(StatusCode source, int code, String description, int mask, Object marker) {
        if ((mask & 1) != 0) {
            code = source.code;
        }

        if ((mask & 2) != 0) {
            description = source.description;
        }

        return source.copy(code, description);
    }

    public String toString() {
        return code + " " + description;
    }

    /**
     * Always returns a new instance, even when both values match this one.
     */
    public final StatusCode copy(int code, String description) {
        return new StatusCode(code, description);
    }

    /**
     * Mask 1 keeps this code: DOWNLOAD_ERROR.withDescription("timeout") gives 301 "timeout", which
     * still equals DOWNLOAD_ERROR.
     */
    public final StatusCode withDescription(String value) {
        return copyWithDefaults(this, 0, value, 1, null);
    }
}
