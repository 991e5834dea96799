/*
 * Date reader with an 8-byte value that, unlike its parent, treats the number as milliseconds
 * rather than seconds, while keeping the parent's UTC formatting.
 */
package com.oplus.sdp.magic;

import com.j256.simplemagic.endian.EndianType;

import java.util.Date;

public class UnixDateReader
        extends UtcDateReader {


    public UnixDateReader(final EndianType endianType) {
        super(endianType);
    }

    @Override
    public int getSize() {
        return 8;
    }

    @Override
    protected Date toDate(final long someSeconds) {
        // The value is used unscaled, so 1000 gives one second after the epoch.
        return new Date(someSeconds);
    }

}
