/*
 * Declares a manager interface that takes HTTP sessions and HandlerProvider registrations, and
 * also covers key checks, long-value storage, an integer state and shutdown.
 */
package com.oplus.sdp.server2;

import com.oplus.sdp.tempfile.FileManager;
import com.oplus.services.httpserver.protocols.HttpSession;

public interface SdpManager {
    void dispatch(HttpSession session);

    FileManager getRecord();

    int getTotal(Long value, int first, int second);

    int getCount(Long value, int first, int second);

    void putLong(String key, long value);

    void register(HandlerProvider provider);

    void setState(int state);

    void stop();

    boolean isActive(int state);

    boolean hasKey(String key);

    boolean verify(String key, String value, String[] values);
}
