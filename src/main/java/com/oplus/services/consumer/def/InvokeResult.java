/*
 * Carries the outcome of an invocation: an optional bundle payload, a message and a result code
 * from the nested enum. Instances are mutable; the constructor sets all three fields and the
 * setters replace them.
 */
package com.oplus.services.consumer.def;

import com.oplus.sdp.bundle.BundleExtras;

public class InvokeResult {
    private BundleExtras payload;
    private ResultCodeE code;
    private String message;

    public InvokeResult(BundleExtras payload, String message, ResultCodeE code) {
        this.payload = payload;
        this.message = message;
        this.code = code;
    }

    public ResultCodeE getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setPayload(BundleExtras payload) {
        this.payload = payload;
    }

    public void setCode(ResultCodeE code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public enum ResultCodeE {
        OK(0),
        INVALID_PARAM(-1),
        INVOKE_TIME_OUT(-2),
        INNER_ERROR(-3),
        FAILED(-1000);

        private int value;

        ResultCodeE(int i) {
            this.value = i;
        }

        /**
         * Classifies by the sign of the numeric value. OK (0) is the only defined constant that
         * counts as success, while INVALID_PARAM (-1) through FAILED (-1000) count as failures.
         * isSuccess below is the exact complement. Passing null throws NullPointerException.
         */
        public static boolean isFailure(ResultCodeE codeE) {
            return codeE.getValue() < 0;
        }

        public static boolean isSuccess(ResultCodeE codeE) {
            return codeE.getValue() >= 0;
        }

        public int getValue() {
            return value;
        }
    }
}
