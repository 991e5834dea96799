/*
 * Receives single log strings; CertificateGenerator hands one to its key manager.
 */
package com.oplus.sdp.cert;

public interface LogListener {
    void log(String str);
}
