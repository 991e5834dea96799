/*
 * Provider whose get returns a new TaskQueue each time; the factory itself is a lazily built
 * singleton held by a nested class.
 */
package com.oplus.sdp.bootstrap;

import javax.inject.Provider;

/**
 * An instance of {@link Provider} to provide instances of {@link TaskQueue}.
 */
@SuppressWarnings("rawtypes")
public final class TaskQueueFactory implements Provider<TaskQueue> {

    private static final class SingletonHolder {
        private static final TaskQueueFactory INSTANCE = new TaskQueueFactory();
    }

    public static TaskQueueFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static TaskQueue createTaskQueue() {
        return new TaskQueue();
    }

    @SuppressWarnings("unchecked")
    @Override
    public TaskQueue get() {
        // No caching here: two get calls return two distinct TaskQueue objects.
        return createTaskQueue();
    }
}
