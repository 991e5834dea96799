package com.oplus.owork.service.docs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.owork.connect.ConnectManager;
import com.oplus.owork.connect.ConnectSessionTest;
import com.oplus.owork.service.docs.download.DocsDownloadService;
import com.oplus.owork.service.docs.download.InternalDocsDownloadService;
import com.oplus.owork.service.docs.upload.DocsUploadService;
import com.oplus.owork.service.docs.upload.InternalDocsUploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import testsupport.AppTestRunner;
import testsupport.DataSyncServer;

/** Jobs 27 and 28: other apps ask, over a Messenger, to pre-init a document upload or to download a document. */
@RunWith(AppTestRunner.class)
public class DocsIpcTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // sharedDoc sends the same token, "token-docs", in its request header.
        AccountAgent.signIn(app, "user-docs", "token-docs", "device-docs");
    }

    @After
    public void signOut() {
        AccountAgent.signOut(app);
    }

    @Test
    public void preInitRepliesTheFileIdAndHandsANewDocumentToUpload() throws Exception {
        File doc = new File(Environment.getExternalStorageDirectory(), "Documents/plan.docx");
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), "plan v1".getBytes(StandardCharsets.UTF_8));
        // The service reads the file path from the bind intent, as a HashMap under
        // "docsUploadInfo"; the message itself carries only what 1.
        Intent bind = new Intent(app, DocsUploadService.class).putExtra("docsUploadInfo", map("filePath", doc.getPath()));

        // onBind of a freshly created service gives the binder that ask wraps in a Messenger.
        Bundle reply = ask(Robolectric.buildService(DocsUploadService.class, bind).create().get().onBind(bind));

        JsonObject result = JsonParser.parseString(reply.getString("result")).getAsJsonObject();
        assertFalse(result.get("fileId").getAsString().isEmpty());
        // An empty relation means the file is not yet known to the cloud.
        assertEquals("", result.get("kingDocsRelationId").getAsString());
        // started returns the start intent for that class, or null when there is none, as the
        // later assertNull relies on.
        Intent upload = DataSyncServer.started(InternalDocsUploadService.class);
        assertEquals(doc.getPath(), upload.getStringExtra("filePath"));

        // once uploaded, the same file is known: the relation comes back and nothing is uploaded again
        Robolectric.buildService(InternalDocsUploadService.class, upload).create().startCommand(0, 1);
        String[] relation = {""};
        // relationOf binds again on every poll. The one-element array lets the lambda keep the
        // last relation for use after the wait.
        DataSyncServer.waitFor(() -> !(relation[0] = relationOf(bind)).isEmpty(), 30);
        assertEquals(result.get("fileId").getAsString(), AppTestRunner.standIn().doc(relation[0]).get("originFileId").getAsString());
        // relationOf took the starts from binds that still saw an empty relation. Null here shows
        // the bind that returned a relation started no second upload.
        assertNull(DataSyncServer.started(InternalDocsUploadService.class));
        // the handlers of all those binds share one thread
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("DocsUploadServiceHandler")).count());
    }

    private String relationOf(Intent bind) {
        try {
            Bundle reply = ask(Robolectric.buildService(DocsUploadService.class, bind).create().get().onBind(bind));
            String relation = JsonParser.parseString(reply.getString("result")).getAsJsonObject().get("kingDocsRelationId").getAsString();
            // A bind made while the first upload is still running hands the upload on again.
            // Taking that start here keeps it out of the assertNull in the test.
            if (relation.isEmpty()) {
                DataSyncServer.started(InternalDocsUploadService.class); // the upload handed on again while the first runs
            }
            return relation;
        } catch (Exception e) {
            // Checked exceptions are wrapped, because relationOf is called inside a lambda that
            // cannot throw them.
            throw new AssertionError(e);
        }
    }

    @Test
    public void downloadRepliesARequestIdWritesTheLastVersionAndReportsIt() throws Exception {
        DataSyncServer sync = DataSyncServer.start();
        DataSyncServer.readyToConnect("docs");
        // The test gateway is bound before startConnect so the session has something to connect
        // to.
        ConnectSessionTest.bindGateway(RuntimeEnvironment.getApplication());
        ConnectManager.Companion.getInstance().startConnect(); // a connection session is up
        // The download needs a ready network in the connect session, so the test waits for it
        // before binding.
        DataSyncServer.waitFor(() -> ConnectManager.Companion.getInstance().isNetworkReady(), 20);
        String relationId = sharedDoc("report.docx", "report v1");
        byte[] edited = "report v2, edited on the web".getBytes(StandardCharsets.UTF_8);
        // After this edit the cloud copy differs from the shared content, so matching bytes prove
        // the latest version was fetched.
        AppTestRunner.standIn().editDoc(relationId, edited);
        File target = new File(Environment.getExternalStorageDirectory(), "Documents/report.docx");
        HashMap<String, Object> info = map("relationId", relationId);
        info.put("targetPath", target.getPath());
        info.put("createDocs", false);
        Intent bind = new Intent(app, DocsDownloadService.class).putExtra("docsDownloadInfo", info);

        // The download service reads relationId, targetPath and createDocs from the bind intent.
        Bundle reply = ask(Robolectric.buildService(DocsDownloadService.class, bind).create().get().onBind(bind));

        Intent download = DataSyncServer.started(InternalDocsDownloadService.class);
        // The reply's "result" is the request id, and it must equal the "requestId" handed to
        // InternalDocsDownloadService.
        assertEquals(reply.getString("result"), download.getStringExtra("requestId"));
        Robolectric.buildService(InternalDocsDownloadService.class, download).create().startCommand(0, 1);
        // The test waits for the full length before comparing, so it does not read a partly
        // written file.
        DataSyncServer.waitFor(() -> target.length() == edited.length, 20);
        assertArrayEquals(edited, Files.readAllBytes(target.toPath()));
        String requestId = reply.getString("result");
        DataSyncServer.waitFor(() -> sync.value(requestId) != null, 20);
        sync.stop();
        assertEquals("DocsDownload", JsonParser.parseString(sync.value(requestId)).getAsJsonObject().get("operation").getAsString());
        // State 0 is also the value FileDownloadTest waits for after a successful transfer.
        assertEquals(0, JsonParser.parseString(sync.value(requestId)).getAsJsonObject().get("state").getAsInt());
    }

    /** Sends what 1 to the service's Messenger and returns the reply's data. */
    private static Bundle ask(IBinder binder) throws Exception {
        // A one-element array lets the anonymous Handler store the reply.
        Bundle[] reply = new Bundle[1];
        Message message = Message.obtain(null, 1);
        // The reply is delivered to a Handler on the main looper through message.replyTo.
        message.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message answer) {
                reply[0] = answer.getData();
            }
        });
        new Messenger(binder).send(message);
        // The reply comes back asynchronously, so the test polls until the handler has stored it.
        DataSyncServer.waitFor(() -> reply[0] != null, 20);
        return reply[0];
    }

    /** A document shared to the web desktop earlier: its relation id. */
    private static String sharedDoc(String name, String content) throws Exception {
        String fileId = AppTestRunner.standIn().putFile(name, content.getBytes(StandardCharsets.UTF_8));
        HttpURLConnection post = (HttpURLConnection) new URL(AppTestRunner.standIn().baseUrl()
                + "owork-server/mobile/king-docs/v1/device/upload?fileId=" + fileId).openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("token", "token-docs");
        String answer = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("kingDocsRelationId").getAsString();
    }

    /**
     * Returns a mutable single-entry map, so callers such as the download test can add more keys.
     */
    private static HashMap<String, Object> map(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
