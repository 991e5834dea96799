/*
 * Empty type whose package-private constructor limits creation to this package, such as
 * TaskQueueFactory.
 */
package com.oplus.sdp.bootstrap;

public class TaskQueue {
    TaskQueue() {
    }
}
