package com.oplus.sdp.exception;

import java.io.IOException;

/**
 * An SDP encrypted file stream was used wrongly or its data is damaged.
 */
public class SdpFileException extends IOException {
    public SdpFileException(String message) {
        super(message);
    }
}
