package com.oplus.sdp.disconnect;

import com.oplus.sdp.cloudconfig.FieldIndex;

public final class DisconnectTimeItem {

    /**
     * Mapped from field index 1 and initialised to an empty string.
     */
    @FieldIndex(index = 1)
    private String time = "";

    public final String getTime() {
        return time;
    }
}
