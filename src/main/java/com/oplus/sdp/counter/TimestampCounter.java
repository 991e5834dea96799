/*
 * Mutable holder pairing an int count with a long timestamp; the constructor takes the timestamp
 * first, and each setter replaces one field independently.
 */
package com.oplus.sdp.counter;

/**
 * 带时间戳的计数器数据类
 */
public class TimestampCounter {
    private int count;
    private long timestamp;

    public TimestampCounter(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }

    public long getTimestamp() { return timestamp; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public void setTimestamp(long t) { this.timestamp = t; }
}
