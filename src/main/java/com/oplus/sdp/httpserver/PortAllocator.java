/*
 * Picks a random TCP port in a range by probing which ports do not accept a local connection.
 */
package com.oplus.sdp.httpserver;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public final class PortAllocator {
    public static final PortAllocator INSTANCE = new PortAllocator();

    private PortAllocator() {
    }

    public static int findAvailablePort() {
        return INSTANCE.pickFreePort(8000, 9000);
    }

    /**
     * Connects to the local host address with a 20 ms timeout; success means in use, and any
     * failure, refused or timed out, counts as free.
     */
    private boolean isPortInUse(int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(InetAddress.getLocalHost(), port), 20);
        } catch (Throwable e) {
            Log.v(PortAllocator.class.getName(), "get port "+ port + " "+ e.getMessage());
            try {
                socket.close();
            } catch (IOException ex) {
            }
            return false;
        }

        try {
            socket.close();
        } catch (IOException e) {
        }

        return true;
    }

    /**
     * Draws ports from min to max inclusive and returns the first free one, giving up with -1
     * after min(range size, 10) distinct busy ports; for 8000..9000 that is 1001 candidates, and
     * repeat draws do not count.
     */
    public synchronized int pickFreePort(int min, int max) {
        int random = max - min + 1;
        Set<Integer> ports = new HashSet<>();
        int count = Math.min(random, 10);
        Random r = new Random();
        while (ports.size() < count) {
            int freePort = r.nextInt(random) + min;
            if (!isPortInUse(freePort)) {
                return freePort;
            }
            ports.add(freePort);
        }
        return -1;
    }

}
