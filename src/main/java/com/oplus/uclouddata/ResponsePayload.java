/*
 * The body of a response message, a Payload of type RESPONSE. It carries status, code and errMsg,
 * plus a Data block built from bizAppPkg and groupId.
 */
package com.oplus.uclouddata;

public final class ResponsePayload extends Payload {
    private final Integer status;
    private final Integer code;
    private final String errMsg;
    private final Data data;

    public final Integer getStatus() {
        return this.status;
    }

    public final Integer getCode() {
        return this.code;
    }

    public final String getErrMsg() {
        return this.errMsg;
    }

    public final Data getData() {
        return this.data;
    }

    public ResponsePayload(String method, Integer status, Integer code, String errMsg, String bizAppPkg, String groupId) {
        super(MessageType.RESPONSE, method);
        this.status = status;
        this.code = code;
        this.errMsg = errMsg;
        // Has no event key, and uses default codes 0, 1 and 1 as in RequestPayload.
        this.data = new Data(bizAppPkg, groupId, null, 0, 1, 1);
    }
}
