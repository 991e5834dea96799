/*
 * Manages one WebSocket client connection: it tracks a status, authenticates with headers, sends a
 * heartbeat and passes incoming data to listeners. connect builds fresh headers, makes sure a live
 * single-thread scheduler exists, replaces any open client with a new SocketClient and sets status
 * to CONNECTING. The inner client's callbacks then set status to CONNECTED, CLOSED or FAILED on
 * the library's connection thread. onOpen starts a 15-second ping loop on the scheduler, and
 * onClose, onError and close shut that scheduler down, so connect recreates it. Binary frames go
 * to every registered MessageListener along with a reply function, and a close or an error also
 * deletes cached upload files.
 */
package com.oplus.websocket.manager;

import android.util.Log;

import com.oplus.globalconfig.Tracking;
import com.oplus.network.status.NetworkManager;
import com.oplus.network.utils.NetworkTimeUtil;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.io.File;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WebSocketConnection {

    private static final String TAG = "NewWebSocket";
    private final String serverUri;
    private final com.oplus.sdp.websocket.WebSocketCallback listener;
    private WebSocketClient client;
    /**
     * Set by connect and close on the caller's thread and by SocketClient callbacks on the
     * client's thread; INIT until the first connect.
     */
    private WebSocketManager.Status status;

    /**
     * Refilled by buildHeaders on every connect; the same map instance is handed to each new
     * SocketClient and returned by getHeaders.
     */
    private final Map<String, String> headers;
    /**
     * Copy-on-write so onMessage can iterate on the client thread while listeners are added or
     * cleared elsewhere.
     */
    private final List<WebSocketManager.MessageListener> listeners;

    /**
     * Runs the heartbeat; shut down by onClose, onError and close, and recreated by connect when
     * null or shut down.
     */
    private ScheduledExecutorService scheduler;

    /**
     * connect always sets this back to true, so disableReconnect lasts only until the next
     * connect.
     */
    private volatile boolean reconnectEnabled = true;

    private String deviceId;
    private String token;
    private final String cacheDir;

    public WebSocketConnection(String deviceId, String token,
                               String serverUri, com.oplus.sdp.websocket.WebSocketCallback listener, String cacheDir) {
        this.deviceId = deviceId;
        this.token = token;
        this.serverUri = serverUri;
        this.listener = listener;
        status = WebSocketManager.Status.INIT;
        headers = new ConcurrentHashMap<>();
        listeners = new CopyOnWriteArrayList<>();

        this.cacheDir = cacheDir;
    }

    /**
     * Deletes regular files directly inside cacheDir whose names contain "upload", leaving
     * subdirectories alone; a missing directory or no match returns early, and any exception is
     * only logged.
     */
    private void clearUploadCache() {
        try {
            File cache = new File(cacheDir);
            if (!cache.exists() || (cache.listFiles(WebSocketConnection::isUploadFile).length <= 0))
                return;

            File[] caches = cache.listFiles(WebSocketConnection::isUploadFile);
            for (int i = 0; i < caches.length; i++) {
                if (caches[i].isFile()) {
                    caches[i].delete();
                }
            }
        } catch (Exception e) {
            Log.v(TAG, describeState() + "close-..exception-" + e.getMessage());
        }
    }

    /**
     * Name filter for listFiles; the match is case-sensitive, so "a_upload.tmp" matches and
     * "Upload.tmp" does not.
     */
    private static boolean isUploadFile(File dir, String nm) {
        return nm.contains("upload");
    }

    /**
     * Fills the map with token, deviceId, a network-clock millisecond timestamp and a nonce from 0
     * to 999 (Math.random() is below 1.0, times 1000, truncated), and reports the timestamp and
     * nonce to Tracking. ConcurrentHashMap rejects null values, so a null token or deviceId throws
     * here; connect catches that and sets CLOSED.
     */
    private void buildHeaders() {
        headers.clear();
        String t = String.valueOf(NetworkTimeUtil.INSTANCE.getCurrentTimeMills());
        int nonce = (int) (Math.random() * 1000);

        headers.put("token", token);
        headers.put("nonce", String.valueOf(nonce));
        headers.put("time", t);
        headers.put("deviceid", deviceId);

        Tracking.k("start_connect", "websocket_header_t", t);
        Tracking.k("start_connect", "websocket_nonce", String.valueOf(nonce));
    }

    /**
     * Log prefix, for example "state:CONNECTED ".
     */
    private String describeState() {
        return "state:" + (status != null ? status : "null") + " ";
    }

    public void addListener(WebSocketManager.MessageListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Stops the heartbeat, asks the client to close and forces status to CLOSED at once; the
     * client's own onClose can later also set CLOSED and notify the callback. Reconnect is not
     * disabled and listeners are kept.
     */
    public void close() {
        if (scheduler != null) {
            scheduler.shutdown();
        }
        if (client != null) {
            client.close();
        }

        if (status != WebSocketManager.Status.CLOSED) {
            Log.v(TAG, describeState() + "call close. change state to close.");
            status = WebSocketManager.Status.CLOSED;
        } else {
            Log.v(TAG, describeState() + "call close. already closed.");
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public WebSocketManager.Status getStatus() {
        return status;
    }

    public boolean getReconnectEnabled() {
        return reconnectEnabled;
    }

    public void disableReconnect() {
        reconnectEnabled = false;
    }

    public void enableReconnect() {
        reconnectEnabled = true;
    }

    /**
     * Reuses the stored deviceId and token.
     */
    public void reconnect() {
        updateAndReconnect(deviceId, token);
    }

    /**
     * Stores the credentials for the next header build, and starts a connect only from INIT,
     * CLOSED or FAILED; while connected or connecting, the new token takes effect only on a later
     * connect.
     */
    public void updateAndReconnect(String deviceId, String token) {
        this.deviceId = deviceId;
        this.token = token;
        Log.v(TAG, describeState() + "reconnect.");
        if (status != WebSocketManager.Status.CONNECTED &&
                status != WebSocketManager.Status.CONNECTING) {
            connect();
        }
    }

    /**
     * Unlike updateAndReconnect, this starts a new attempt whatever the current status. Any
     * exception (bad URI, null header value, client start failure) ends with status CLOSED, and it
     * goes to Tracking only when the network manager is initialized and not unconnected, so
     * failures from having no network are not counted.
     */
    public void connect() {
        try {
            buildHeaders();
            reconnectEnabled = true;

            if (scheduler == null || scheduler.isShutdown()) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
            }

            // 释放上一个 client
            if (client != null && client.isOpen()) {
                // Only an open client is closed; one that is still connecting or already closed is
                // simply replaced.
                client.close();
            }

            // Draft_6455 selects the RFC 6455 handshake; the shared headers map becomes the HTTP
            // headers of the upgrade request.
            client = new SocketClient(new URI(serverUri), new org.java_websocket.drafts.Draft_6455(), getHeaders());

            Log.v(TAG, describeState() + "---WebSocketClient connect---");

            // Set before connect() starts the client's thread, so that its onOpen, onClose or
            // onError is not overwritten; a throwing connect() ends CLOSED below.
            status = WebSocketManager.Status.CONNECTING;
            client.connect();

            // Uses the device clock, not the network clock used for the time header.
            Tracking.k("start_connect", "start_websocket_t", String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            NetworkManager.Companion companion = NetworkManager.Companion;
            if (!companion.getInstance().isUnconnected() && companion.getInstance().isInitialized()) {
                // 连接过程发生未知异常(不是网络异常), 需要关注记录
                Tracking.k("exception", "websocket_state", String.valueOf(status));
                Tracking.k("exception", "network_state", companion.getInstance().statusStr());
                Tracking.e("exception", "websocket_exception", e.getMessage());
            }

            Log.e(TAG, "start client failed " + e.getMessage());
            status = WebSocketManager.Status.CLOSED;
        }
    }

    /**
     * Copies the callback into a local before the null check and forwards a payload-less
     * onMessage.
     */
    public void notifyListener() {
        com.oplus.sdp.websocket.WebSocketCallback listener = this.listener;
        if (listener != null) {
            listener.onMessage();
        }
    }

    /**
     * Inner class, so its callbacks, which run on the library's connection thread, update the
     * outer status and scheduler and read the outer listeners directly.
     */
    class SocketClient extends WebSocketClient {
        public SocketClient(URI serverUri, org.java_websocket.drafts.Draft draft, Map<String, String> httpHeaders) {
            super(serverUri, draft, httpHeaders);
            // Enables SO_REUSEADDR on the underlying socket.
            setReuseAddr(true);
        }

        // 通过当前连接发送数据
        private void sendBytes(byte[] data) {
            // Writes through the outer client field, which is the most recently created client.
            client.send(data);
        }

        // 发送心跳数据
        private void sendHeartbeat() {
            // Runs on the scheduler after onOpen: sends a WebSocket ping frame, then tells the
            // callback.
            Log.v(TAG, describeState() + "client send ping." + status);
            sendPing();
            if (listener != null) {
                listener.onHeartbeat();
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {

            Log.v(TAG, describeState() + "---call onClose()--- code:" + code +
                    " reason:" + reason + " remote:" + remote);
            // 关闭连接点埋点
            Tracking.k("stop_connect", "websocket_state", String.valueOf(status));
            Tracking.k("stop_connect", "websocket_close_t", String.valueOf(System.currentTimeMillis()));

            // Only a close that happens before onOpen is recorded as an exception; a close after
            // CONNECTED, or after close() already set CLOSED, is not.
            if (status == WebSocketManager.Status.CONNECTING) {
                // 正在连接过程中关闭, 发生异常, 需要关注记录
                Tracking.k("exception", "websocket_state", String.valueOf(status));
                // 将异常原因(code和reason)组装成字符串上传
                Tracking.k("exception", "websocket_exception", code + ":" + reason);
            }
            // Becomes CLOSED even if onError had set FAILED.
            status = WebSocketManager.Status.CLOSED;

            if (scheduler != null) {
                scheduler.shutdown();
            }

            if (listener != null) {
                listener.onClosed();
            }

            clearUploadCache();
        }

        @Override
        public void onError(Exception e) {
            Log.v(TAG, describeState() + "--call onError()---", e);
            // 异常信息填到websocket_exception字段中
            Tracking.k("exception", "websocket_state", String.valueOf(status));
            Tracking.e("exception", "websocket_exception", e.getMessage());

            Log.e("Tracking", "", e);

            status = WebSocketManager.Status.FAILED;
            if (scheduler != null) {
                scheduler.shutdown();
            }
            if (listener != null) {
                listener.onFailure();
            }

            clearUploadCache();
        }

        @Override
        public void onMessage(String message) {
            // Text frames are only logged and never reach listeners.
            Log.v(TAG, describeState() + "--call onMessage()---");
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            super.onMessage(bytes);
            Log.v(TAG, describeState() + "---call onMessage()---");
            // Each listener, in registration order, gets the buffer's backing array and sendBytes
            // as its reply function.
            for (WebSocketManager.MessageListener l : listeners) {
                l.onMessage(this::sendBytes, bytes.array());
            }
        }

        @Override
        public void onOpen(ServerHandshake handShake) {
            Log.v(TAG, describeState() + "--call onOpen()---" + (handShake == null ? "" : (" http status:" + (int) handShake.getHttpStatus()) + " http message:" + handShake.getHttpStatusMessage()));
            status = WebSocketManager.Status.CONNECTED;

            if (listener != null) {
                listener.onOpen();
            }

            if (scheduler != null) {
                // A delay of 0 sends the first ping right after opening; each later ping follows
                // 15 seconds after the previous one finishes.
                scheduler.scheduleWithFixedDelay(this::sendHeartbeat, 0, 15, TimeUnit.SECONDS);
            }

            Tracking.k("start_connect", "websocket_open_t", String.valueOf(System.currentTimeMillis()));
        }

        @Override
        public void onWebsocketPong(org.java_websocket.WebSocket conn, Framedata fres) {
            super.onWebsocketPong(conn, fres);
            Log.v(TAG, describeState() + "--call onPong()---" + conn.isOpen());
            // Every pong received is forwarded to the callback's onClosing.
            if (listener != null) {
                listener.onClosing();
            }
        }
    }
}
