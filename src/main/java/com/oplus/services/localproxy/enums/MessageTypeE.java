/*
 * Maps message type codes to constants: 1 gives INVOKE, and any other int, including 0, gives
 * NULL. This int overload sits beside the built-in valueOf(String).
 */
package com.oplus.services.localproxy.enums;

public enum MessageTypeE {

    /**
     * 空
     */
    NULL(0),

    /**
     * INVOKE
     */
    INVOKE(1);

    private final int value;

    public static MessageTypeE valueOf(int stub) {
        switch (stub) {
            case 1:
                return INVOKE;
            default:
                return NULL;
        }
    }

    /**
     * MessageType构造方法
     * @param value value
     */
    MessageTypeE(int value) {
        this.value = value;
    }

    /**
     * 获取value
     * @return value
     */
    public int getValue() {
        return value;
    }
}
