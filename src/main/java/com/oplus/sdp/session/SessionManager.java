package com.oplus.sdp.session;

import com.oplus.sdp.httpserver.ClosableRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs each accepted client connection of the embedded server on its own daemon thread and keeps
 * the open ones, so that the server can close them all when it stops.
 */
public class SessionManager {
    private final List<ClosableRunnable> sessions = Collections.synchronizedList(new ArrayList<>());
    private long requestCount;

    public void execute(ClosableRunnable session) {
        requestCount++;
        sessions.add(session);
        Thread thread = new Thread(session::run);
        thread.setDaemon(true);
        thread.setName("NanoHttpd Request Processor (#" + requestCount + ")");
        thread.start();
    }

    /** Called by a connection when it ends. */
    public void remove(ClosableRunnable session) {
        sessions.remove(session);
    }

    public void closeAll() {
        for (ClosableRunnable session : new ArrayList<>(sessions)) {
            session.close();
        }
    }

    /** The connections still open. */
    public List<ClosableRunnable> getSessions() {
        return sessions;
    }
}
