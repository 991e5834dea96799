/*
 * Names each thread it creates with a fixed prefix plus a running counter, giving "name#0",
 * "name#1" and so on.
 */
package com.oplus.sdp.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    private final String getName;
    private final AtomicInteger threadNumber = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.getName = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getName);
        sb.append('#');
        // getAndIncrement keeps the numbers distinct when several threads create threads at once.
        sb.append(this.threadNumber.getAndIncrement());
        return new Thread(r, sb.toString());
    }
}
