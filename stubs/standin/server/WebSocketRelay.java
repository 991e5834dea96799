// Stand-in for the websocket relay between the web client and the phone (the relay is not
// rebuilt). A connection names its device in the "deviceid" header (what the phone sends) or in a
// "deviceid" query parameter (a test's web client); each frame one connection sends goes to the
// other connections of the same device. A connection with no device or no "token" header/query
// parameter is refused. Tests start it on a loopback port and point the system property
// globalconfig.server_url (read by the global-config stand-in) at url().
package standin.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class WebSocketRelay extends WebSocketServer {
    private final Map<WebSocket, String> devices = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    private WebSocketRelay() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    public static WebSocketRelay startRelay() throws InterruptedException {
        WebSocketRelay relay = new WebSocketRelay();
        relay.start();
        if (!relay.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("relay did not start");
        }
        return relay;
    }

    /** "ws://127.0.0.1:PORT/". */
    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/";
    }

    /** Whether a connection of this device is open. */
    public boolean isConnected(String deviceId) {
        return devices.containsValue(deviceId);
    }

    private static String field(ClientHandshake handshake, String name) {
        String value = handshake.getFieldValue(name);
        if (value != null && !value.isEmpty()) {
            return value;
        }
        String query = URI.create(handshake.getResourceDescriptor()).getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String device = field(handshake, "deviceid");
        if (device.isEmpty() || field(handshake, "token").isEmpty()) {
            conn.close(1008, "no device or token");
            return;
        }
        devices.put(conn, device);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        devices.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        String device = devices.get(conn);
        devices.forEach((other, id) -> {
            if (other != conn && id.equals(device)) {
                other.send(message);
            }
        });
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        String device = devices.get(conn);
        devices.forEach((other, id) -> {
            if (other != conn && id.equals(device)) {
                other.send(message.duplicate());
            }
        });
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
