/*
 * Feeds every byte written into a java.security.Signature, so any code that writes to an
 * OutputStream can sign or verify data without buffering it. Each write overload maps to the
 * matching update call. A SignatureException, such as one from an uninitialized signature, is
 * rethrown as an IOException carrying its message.
 */
package com.oplus.sdp.signature;

import java.io.IOException;
import java.io.OutputStream;
import java.security.Signature;
import java.security.SignatureException;

class SignatureOutputStream extends OutputStream {
    private Signature signature;

    SignatureOutputStream(Signature sig) {
        this.signature = sig;
    }

    @Override
    public void write(int b) throws IOException {
        try {
            signature.update((byte) b);
        } catch (SignatureException e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        try {
            signature.update(bytes);
        } catch (SignatureException e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public void write(byte[] bytes, int off, int len) throws IOException {
        try {
            signature.update(bytes, off, len);
        } catch (SignatureException e) {
            throw new IOException(e.getMessage());
        }
    }
}
