/*
 * Public entry point that wraps a Signature in the package-private update-forwarding stream.
 */
package com.oplus.sdp.signature;

import java.io.OutputStream;
import java.security.Signature;

public class SignatureStreams {
    public static OutputStream forSignature(Signature sig) {
        return new SignatureOutputStream(sig);
    }
}
