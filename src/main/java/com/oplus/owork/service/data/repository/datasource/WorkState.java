/*
 * Two-value flag telling whether a piece of work is running or stopped.
 */
package com.oplus.owork.service.data.repository.datasource;

public enum WorkState {
    RUNNING,
    STOP
}
