/*
 * Holds a run state shared across threads, with every access synchronized on the instance. It
 * starts RUNNING, and start and resume both return it to RUNNING after stop.
 */
package com.oplus.sdp.work;

import com.oplus.owork.service.data.repository.datasource.WorkState;

public final class WorkStateHolder {

    private WorkState state = WorkState.RUNNING;

    public final synchronized boolean isStopped() {
        return this.state == WorkState.STOP;
    }

    public final synchronized void stop() {
        this.state = WorkState.STOP;
    }

    public final synchronized void start() {
        this.state = WorkState.RUNNING;
    }

    public final synchronized void resume() {
        this.state = WorkState.RUNNING;
    }
}
