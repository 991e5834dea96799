/*
 * Immutable pair of a string value and a boxed timestamp; the no-argument constructor leaves both
 * null.
 */
package com.oplus.sdp.model2;

public class TimedValue {
    private Long timestamp;
    private String value;

    public TimedValue() {
    }

    public TimedValue(Long timestamp, String value) {
        this.timestamp = timestamp;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
