/*
 * Date reader that treats its number as seconds since the epoch and formats dates in UTC, leaving
 * byte order to the endian type given to the base reader.
 */
package com.oplus.sdp.magic;

import com.j256.simplemagic.endian.EndianType;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date reader that formats in UTC and reads seconds since the epoch.
 */
public class UtcDateReader
        extends BaseDateReader {

    private static final TimeZone UTC =
            TimeZone.getTimeZone("UTC");

    public UtcDateReader(final EndianType endianType) {
        super(endianType);
    }

    @Override
    protected void configureFormat(final DateFormat theDateFormat) {
        theDateFormat.setTimeZone(UTC);
    }

    @Override
    protected Date toDate(final long someSeconds) {
        // Seconds are scaled to the milliseconds Date expects, for example 86400 becomes
        // 86,400,000, one day after the epoch.
        return new Date(someSeconds * 1000);
    }

}
