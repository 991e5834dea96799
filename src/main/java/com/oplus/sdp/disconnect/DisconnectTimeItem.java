/*
 * Holds one entry of the disconnect-time config, with its time text bound to config field index 1.
 */
package com.oplus.sdp.disconnect;

import com.oplus.sdp.config.annotation.ConfigFieldIndex;

public final class DisconnectTimeItem {

    @ConfigFieldIndex(index = 1)
    private String time = "";

    public final String getTime() {
        return time;
    }
}
