/*
 * Contract for a task that can be both run and closed.
 */
package com.oplus.sdp.httpserver;

public interface ClosableRunnable {
    public void close();

    public void run();
}
