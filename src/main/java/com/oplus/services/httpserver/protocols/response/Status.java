package com.oplus.services.httpserver.protocols.response;

import com.oplus.sdp.status.RequestStatusInfo;

import fi.iki.elonen.NanoHTTPD;

/**
 * HTTP status codes the server answers with; also a status of the served NanoHTTPD, which writes
 * the description in the status line.
 */
public enum Status implements RequestStatusInfo, NanoHTTPD.Response.IStatus {
    OK(200, "OK"),
    PARTIAL_CONTENT(206, "Partial Content"),
    BAD_REQUEST(400, "Bad Request"),
    UNAUTHORIZED(401, "Unauthorized"),
    NOT_FOUND(404, "Not Found"),
    INTERNAL_ERROR(500, "Internal Server Error");

    private final int requestStatus;
    private final String description;

    Status(int requestStatus, String description) {
        this.requestStatus = requestStatus;
        this.description = description;
    }

    /** The status with this code, or null. */
    public static Status lookup(int requestStatus) {
        for (Status status : values()) {
            if (status.requestStatus == requestStatus) {
                return status;
            }
        }
        return null;
    }

    @Override
    public String getDescription() {
        return requestStatus + " " + description;
    }

    @Override
    public int getRequestStatus() {
        return requestStatus;
    }
}
