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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import testsupport.AppTestRunner;

/**
 * Job 22: web-client requests reach the phone as websocket frames (4-byte length, JSON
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

    @Test
    public void payloadFraming() throws Exception {
        // an upload keeps the bytes after the JSON as its content; a part header makes it a part upload
        byte[] tail = {1, 2, 3};
        PayloadParser.Payload2 upload = PayloadParser.decodePayload(frame("/file/upload", "POST",
                new JSONObject().put("partNumber", "1"), null, tail));
        assertEquals(LoadType.PART_UPLOAD, upload.getType());
        assertArrayEquals(tail, upload.getData());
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

        // a path that climbs out with ../ is refused, even when it names an existing file
        String climbing = file.getParent() + "/../" + file.getParentFile().getName() + "/a.txt";
        JSONObject refused = unchecked(server, frame("/file/download", "GET", null,
                new JSONObject().put("targetPath", climbing), new byte[0]));
        assertEquals("illegal path", new JSONObject(refused.getString("tail")).getString("message"));
    }
}
