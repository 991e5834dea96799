/*
 * Contract for a file that reports its name and deletes itself, possibly throwing.
 */
package com.oplus.sdp.tempfile;

public interface ManagedFile {
    void delete() throws Exception;

    String getName();
}
