package com.oplus.sdp.cursor;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;

/**
 * Single-column matrix cursor; its constructor is protected, so it is created only through
 * subclasses.
 */
public class ExtrasCursor extends MatrixCursor {

    public static final String[] DEFAULT_COLUMNS = { "col" };
    
    /**
     * @return the {@link Bundle} returned by {@link Cursor#getExtras()}. If {@code cursor} is
     *         {@code null} then {@code null} is returned.
     */
    public static Bundle extrasFrom(Cursor cursor) {
        // A null cursor gives null extras instead of an exception.
        if (cursor == null) {
            return null;
        }
        return cursor.getExtras();
    }

    protected ExtrasCursor() {
        super(DEFAULT_COLUMNS);
    }
}
