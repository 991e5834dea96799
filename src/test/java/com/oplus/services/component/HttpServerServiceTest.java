package com.oplus.services.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oplus.sdp.https.HttpServerManager;
import com.oplus.sdp.https.LocalSession;
import com.oplus.sdp.httpserver.PayloadParser;
import com.oplus.services.httpserver.protocols.LoadType;
import com.oplus.websocket.manager.WebSocketManager;

import android.os.Looper;

import com.oplus.devicemanager.service.model.Device;
import com.oplus.owork.AppStartTest;
import com.oplus.owork.connect.ConnectSessionTest;
import com.oplus.sdp.account2.Account;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import testsupport.AppTestRunner;
import testsupport.DataSyncServer;

/**
 * Web-client requests reach the phone as websocket frames (4-byte length, JSON
 * {messageId, path, method, header, body}, raw tail) and are answered on the same session.
 */
@RunWith(AppTestRunner.class)
public class HttpServerServiceTest {
    private final BlockingQueue<byte[]> replies = new ArrayBlockingQueue<>(4);

    private static byte[] frame(String path, String method, JSONObject header, Object body, byte[] tail) throws Exception {
        JSONObject json = new JSONObject().put("messageId", "m-" + path).put("path", path).put("method", method)
                .put("header", header == null ? new JSONObject() : header);
        if (body != null) {
            json.put("body", body);
        }
        byte[] text = json.toString().getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + text.length + tail.length).putInt(text.length).put(text).put(tail).array();
    }

    /** The reply frame: its JSON, with the raw tail under "tail" (Latin-1). */
    private JSONObject reply() throws Exception {
        byte[] bytes = replies.poll(60, TimeUnit.SECONDS);
        assertTrue("a reply frame", bytes != null);
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        int length = buffer.getInt();
        JSONObject json = new JSONObject(new String(bytes, 4, length, StandardCharsets.UTF_8));
        return json.put("tail", new String(bytes, 4 + length, bytes.length - 4 - length, StandardCharsets.ISO_8859_1));
    }

    /** A frame handed to a LocalSession on a server manager that has no access check registered. */
    private JSONObject unchecked(HttpServerManager server, byte[] frame) throws Exception {
        server.dispatch(new LocalSession(frame, server, (bytes, id) -> replies.add(bytes)));
        return reply();
    }

    @Test
    public void websocketRequestWithoutAccountIsRefusedOnItsSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(HttpServerService.class).create();
        WebSocketManager.MessageListener listener = ReflectionHelpers.getField(WebSocketManager.getInstance(app), "listener");

        // the token travels in the query; no account is signed in on the phone
        listener.onMessage(replies::add, frame("/service/call/100005?token=t1", "POST", null, "{}", new byte[0]));
        JSONObject reply = reply();
        assertEquals("m-/service/call/100005?token=t1", reply.getString("messageId"));
        assertEquals("/service/call/100005", reply.getString("path"));
        assertEquals(200, reply.getInt("code")); // the transport answers 200, the body tells
        JSONObject body = new JSONObject(reply.getString("body"));
        assertEquals(401, body.getInt("statusCode"));
        assertTrue(body.getString("message"), body.getString("message").endsWith(":can not get local account"));

        // no token at all
        listener.onMessage(replies::add, frame("/probe", "POST", null, null, new byte[0]));
        body = new JSONObject(reply().getString("body"));
        assertEquals(401, body.getInt("statusCode"));
        assertTrue(body.getString("message"), body.getString("message").endsWith(":access-token is empty"));
    }

    /** A web client on the relay for the device: it sends request frames and keeps the replies. */
    private static final class WebClient extends WebSocketClient {
        final BlockingQueue<byte[]> received = new ArrayBlockingQueue<>(4);

        WebClient(String deviceId) {
            super(URI.create(AppTestRunner.relay().url() + "?deviceid=" + deviceId + "&token=web"));
        }

        /** Sends a request frame with the access token and the given top-level fields; answers the reply as reply() does. */
        JSONObject ask(String token, String path, String method, JSONObject header, byte[] tail, Object... fields) throws Exception {
            JSONObject json = new JSONObject().put("messageId", "w-" + path).put("path", path).put("method", method)
                    .put("header", (header == null ? new JSONObject() : header).put("accesstoken", token));
            for (int i = 0; i < fields.length; i += 2) {
                json.put((String) fields[i], fields[i + 1]);
            }
            byte[] text = json.toString().getBytes(StandardCharsets.UTF_8);
            send(ByteBuffer.allocate(4 + text.length + tail.length).putInt(text.length).put(text).put(tail).array());
            byte[] bytes = null;
            for (int i = 0; i < 600 && bytes == null; i++) { // the phone's replies run through the main looper
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                bytes = received.poll(100, TimeUnit.MILLISECONDS);
            }
            assertTrue("a reply frame for " + path, bytes != null);
            int length = ByteBuffer.wrap(bytes).getInt();
            return new JSONObject(new String(bytes, 4, length, StandardCharsets.UTF_8)).put("tail",
                    new String(bytes, 4 + length, bytes.length - 4 - length, StandardCharsets.ISO_8859_1));
        }

        @Override public void onOpen(ServerHandshake handshake) {}
        @Override public void onMessage(String message) {}
        @Override public void onMessage(ByteBuffer bytes) {
            byte[] copy = new byte[bytes.remaining()];
            bytes.get(copy);
            received.add(copy);
        }
        @Override public void onClose(int code, String reason, boolean remote) {}
        @Override public void onError(Exception ex) {}
    }

    /** Registers another device of the account with the device cloud, as that device's app does. */
    private static void registerOtherDevice(String deviceId, String accountToken) throws Exception {
        byte[] iv = new byte[16];
        Cipher aes = Cipher.getInstance("AES/CTR/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(
                System.getProperty("globalconfig.app_key").getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(iv));
        HttpURLConnection post = (HttpURLConnection) new URL(AppTestRunner.standIn().baseUrl() + "app/device/v1/registerdevice").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("token", accountToken);
        post.setRequestProperty("cipherInfo", Base64.getEncoder().encodeToString(iv));
        post.getOutputStream().write(new JSONObject().put("deviceId", deviceId).put("random", "77").put("localIp",
                Base64.getEncoder().encodeToString(aes.doFinal("10.0.0.9".getBytes(StandardCharsets.UTF_8)))).toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    /** Through the relay: only a token the cloud issued for this device and account is served. */
    @Test
    public void webClientIsServedOnlyWithATokenIssuedForThisDeviceAndAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectSessionTest.switchOn(app);
        DataSyncServer sync = DataSyncServer.start(); // answers the data sync of the session, and ends it
        HttpServerService service = ConnectSessionTest.startSession(app, new ArrayList<>());
        Device[] device = new Device[1];
        for (int i = 0; i < 6 && (device[0] == null || !AppTestRunner.relay().isConnected(device[0].getDeviceId())); i++) {
            AppStartTest.waitFor(() -> (device[0] = ReflectionHelpers.getField(service, "localDevice")) != null
                    && AppTestRunner.relay().isConnected(device[0].getDeviceId()));
        }
        String deviceId = device[0].getDeviceId();
        String accountId = ((Account) ReflectionHelpers.getField(service, "localAccount")).getAccountId();
        long hour = System.currentTimeMillis() + 3600_000L;
        String token = AppTestRunner.standIn().accessToken(deviceId, accountId, hour);
        WebClient web = new WebClient(deviceId);
        assertTrue(web.connectBlocking(10, TimeUnit.SECONDS));
        try {
            // a phone file comes down as the reply's tail; a small file goes up and is written on the phone
            File file = new File(app.getFilesDir(), "b.txt");
            Files.write(file.toPath(), "phone-bytes".getBytes(StandardCharsets.UTF_8));
            assertEquals("phone-bytes", web.ask(token, "/file/download", "GET", null, new byte[0],
                    "body", new JSONObject().put("targetPath", file.getPath())).getString("tail"));
            byte[] content = "from-the-web".getBytes(StandardCharsets.UTF_8);
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
            JSONObject upload = new JSONObject(web.ask(token, "/file/upload", "POST",
                    new JSONObject().put("content-type", "multipart/form-data").put("fileName", "up.txt"), content, "md5", md5).getString("body"));
            assertEquals(upload.toString(), "SUCCESS", upload.getString("code"));
            assertArrayEquals(content, Files.readAllBytes(new File(new String(Base64.getUrlDecoder().decode(
                    upload.getJSONObject("data").getString("path")), StandardCharsets.UTF_8)).toPath()));
            // a service call reaches the gateway, which knows no such service
            assertEquals("SERVICE_DEFINITION_NOT_FOUND", new JSONObject(web.ask(token, "/service/call/424242", "POST",
                    null, new byte[0], "body", "{\"params\":{}}").getString("body")).getString("code"));

            // a token for another device of the account, an expired one, one signed with another key
            registerOtherDevice("other-" + deviceId, device[0].getAccountToken());
            String[] parts = token.split("\\.");
            KeyPairGenerator keys = KeyPairGenerator.getInstance("EC");
            keys.initialize(256);
            Signature forger = Signature.getInstance("SHA256withECDSA");
            forger.initSign(keys.generateKeyPair().getPrivate());
            forger.update((parts[0] + "." + parts[1] + "." + Base64.getUrlEncoder().encodeToString(new JSONObject()
                    .put("accountId", accountId).put("deviceId", deviceId).toString().getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
            String[][] refused = {
                    {AppTestRunner.standIn().accessToken("other-" + deviceId, accountId, hour), "AccessToken auth failed."},
                    {AppTestRunner.standIn().accessToken(deviceId, accountId, System.currentTimeMillis() - 1000), "AccessToken expired."},
                    {parts[0] + "." + parts[1] + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(forger.sign()), "AccessToken auth failed."}};
            for (String[] refusal : refused) {
                JSONObject body = new JSONObject(web.ask(refusal[0], "/probe", "POST", null, new byte[0]).getString("body"));
                assertEquals(401, body.getInt("statusCode"));
                assertTrue(body.getString("message"), body.getString("message").endsWith(":access token denied:" + refusal[1]));
            }
        } finally {
            web.closeBlocking();
            sync.stop();
            ConnectSessionTest.switchOff(app);
            AppStartTest.waitFor(() -> Account.Companion.getEmpty().equals(ReflectionHelpers.getField(service, "localAccount")));
            service.onDestroy();
        }
    }

    @Test
    public void payloadFraming() throws Exception {
        // an upload keeps the bytes after the JSON as its content; a part header makes it a part upload
        byte[] tail = {1, 2, 3};
        PayloadParser.Payload2 upload = PayloadParser.decodePayload(frame("/file/upload", "POST",
                new JSONObject().put("partNumber", "1"), null, tail));
        assertEquals(LoadType.PART_UPLOAD, upload.getType());
        assertArrayEquals(tail, upload.getData());
        // a target path that has "md5" in its name is no md5 field: the upload keeps its content
        byte[] named = new JSONObject().put("messageId", "m-up").put("path", "/file/upload").put("method", "POST")
                .put("header", new JSONObject()).put("targetPath", "/sdcard/Download/md5sum.txt").toString().getBytes(StandardCharsets.UTF_8);
        PayloadParser.Payload2 plain = PayloadParser.decodePayload(ByteBuffer.allocate(4 + named.length + tail.length)
                .putInt(named.length).put(named).put(tail).array());
        assertEquals(LoadType.UPLOAD, plain.getType());
        assertEquals("/sdcard/Download/md5sum.txt", plain.getTargetPath());
        assertArrayEquals(tail, plain.getData());
        assertEquals(LoadType.VERSION, PayloadParser.decodePayload(frame("/service/call/100005", "POST", null, "{}", new byte[0])).getType());
        assertEquals(LoadType.MESSAGE, PayloadParser.decodePayload(frame("/service/call/7", "POST", null, "{}", new byte[0])).getType());
        // a declared length past the end, or a frame without messageId, is not a request
        assertEquals(LoadType.PROBE, PayloadParser.decodePayload(new byte[]{0, 0, 0, 9, '{', '}'}).getType());
        byte[] noId = "{\"path\":\"/file/query\",\"header\":{},\"body\":\"{}\"}".getBytes(StandardCharsets.UTF_8);
        assertEquals(LoadType.PROBE, PayloadParser.decodePayload(ByteBuffer.allocate(4 + noId.length).putInt(noId.length).put(noId).array()).getType());
    }

    @Test
    public void routingDownloadAndPaths() throws Exception {
        HttpServerManager server = new HttpServerManager(RuntimeEnvironment.getApplication());

        // /probe answers POST only; an unknown path is not found
        assertEquals(200, new JSONObject(unchecked(server, frame("/probe", "POST", null, null, new byte[0])).getString("body")).getInt("statusCode"));
        assertEquals(404, new JSONObject(unchecked(server, frame("/probe", "GET", null, null, new byte[0])).getString("body")).getInt("statusCode"));
        assertEquals(404, new JSONObject(unchecked(server, frame("/nothing/here", "POST", null, null, new byte[0])).getString("body")).getInt("statusCode"));
        // the last segment of /service/call/{serviceId} is the service id
        JSONObject call = new JSONObject(unchecked(server, frame("/service/call/abc", "POST", null, "{\"params\":{}}", new byte[0])).getString("body"));
        assertEquals("INVALID_SERVICE_ID", call.getString("code"));

        // a download answers with the file as the raw tail after the JSON
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.txt");
        Files.write(file.toPath(), "file-bytes".getBytes(StandardCharsets.UTF_8));
        JSONObject download = unchecked(server, frame("/file/download", "GET", null,
                new JSONObject().put("targetPath", file.getPath()), new byte[0]));
        assertEquals(200, download.getInt("code"));
        assertEquals("file-bytes", download.getString("tail"));
        assertTrue(download.toString(), !download.has("body"));
        // a range to the end of a file a little over one buffer comes down whole, its last byte too
        byte[] large = new byte[1026];
        for (int i = 0; i < large.length; i++) {
            large[i] = (byte) ('a' + i % 26);
        }
        Files.write(file.toPath(), large);
        JSONObject ranged = unchecked(server, frame("/file/download", "GET", new JSONObject().put("Range", "bytes=1-"),
                new JSONObject().put("targetPath", file.getPath()), new byte[0]));
        assertEquals(new String(large, 1, 1025, StandardCharsets.ISO_8859_1), ranged.getString("tail"));

        // a path that climbs out with ../ is refused, even when it names an existing file
        String climbing = file.getParent() + "/../" + file.getParentFile().getName() + "/a.txt";
        JSONObject refused = unchecked(server, frame("/file/download", "GET", null,
                new JSONObject().put("targetPath", climbing), new byte[0]));
        assertEquals("illegal path", new JSONObject(refused.getString("tail")).getString("message"));
    }
}
