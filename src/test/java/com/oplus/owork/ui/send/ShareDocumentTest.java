/*
 * Runs the share flow end to end against a sync server started for each test. The first test
 * grants all-files access, saves a connect password, turns the connect switch on, writes a text
 * file and shares it to SendEntranceActivity. It confirms Send, then runs by hand each service the
 * flow starts: first SendEnvironCheckService, then InternalDocsUploadService. Finally it waits for
 * the sync server to receive a message with a kingDocsRelationId and checks that the cloud
 * document has the file's name and bytes. The second test leaves the switch off and checks that
 * the dialog's Settings button opens the guide and starts no check.
 */
package com.oplus.owork.ui.send;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;

import com.google.gson.JsonObject;
import com.oplus.owork.AppStartTest;
import com.oplus.owork.connect.ConnectConfigSyncManager;
import com.oplus.owork.service.docs.upload.InternalDocsUploadService;
import com.oplus.owork.ui.main.guide.GuideActivity;
import com.oplus.sdp.util.EncryptedPasswordStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testsupport.AppTestRunner;
import testsupport.DataSyncServer;

/** A document shared to the app is sent to the web desktop as a document to continue there. */
@RunWith(AppTestRunner.class)
public class ShareDocumentTest {
    /**
     * A new server is started for each test instance and stopped after each test, so find searches
     * only what this test sent.
     */
    private final DataSyncServer sync = DataSyncServer.start();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopSync() {
        sync.stop();
    }

    @Test
    public void sharedDocumentBecomesACloudDocumentAndTheWebIsTold() throws Exception {
        DataSyncServer.readyToConnect("16");
        Shadows.shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED); // all-files access granted
        EncryptedPasswordStore.saveConnectPassword("Owork2468");
        ConnectConfigSyncManager.Companion.getInstance().updateConnectSwitchLocal(true);
        // set at once; only a screen an earlier test left running could clear it (see FeedbackTest)
        assertTrue("the switch the share dialog reads is on", ConnectConfigSyncManager.Companion.getInstance().isConnectSwitchOn());
        byte[] content = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        File doc = new File(Environment.getExternalStorageDirectory(), "Documents/minutes.txt");
        // The Documents folder may not exist under the external storage directory of a fresh test,
        // and Files.write would fail without it.
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), content);
        Intent share = new Intent(Intent.ACTION_SEND).setDataAndType(Uri.fromFile(doc), "text/plain")
                .setClass(app, SendEntranceActivity.class);

        // Robolectric records the services the flow asks to start without running them, so the
        // test fetches each started intent and drives that service itself.
        Robolectric.buildActivity(SendEntranceActivity.class, share).setup();
        AppStartTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Send");
        Intent check = DataSyncServer.started(SendEnvironCheckService.class);
        // startCommand(0, 1) hands the recorded intent to onStartCommand with flags 0 and start id
        // 1.
        Robolectric.buildService(SendEnvironCheckService.class, check).create().startCommand(0, 1);
        Intent[] upload = new Intent[1];
        // the condition is asked again once it holds: keep the intent found, started() hands each out once
        DataSyncServer.waitFor(() -> upload[0] != null || (upload[0] = DataSyncServer.started(InternalDocsUploadService.class)) != null, 20);
        // The upload service must be run the same way, or nothing reaches the sync server and the
        // wait below times out after 30.
        Robolectric.buildService(InternalDocsUploadService.class, upload[0]).create().startCommand(0, 1);
        DataSyncServer.waitFor(() -> sync.find("kingDocsRelationId=") != null, 30);

        String message = sync.find("kingDocsRelationId=");
        assertNotNull(message);
        // Keeps the hex digits and hyphens after kingDocsRelationId=; for example, a message
        // ending in kingDocsRelationId=3f2a-01&x=1 yields 3f2a-01. If there is no match, the whole
        // message is passed on and the lookup fails.
        String relationId = message.replaceAll(".*kingDocsRelationId=([0-9a-f-]+).*", "$1");
        JsonObject cloudDoc = AppTestRunner.standIn().doc(relationId);
        assertEquals("minutes.txt", cloudDoc.get("originFileName").getAsString());
        // The bytes stored under originFileId must equal the bytes written, so the upload carried
        // the file's content and not only its name.
        assertArrayEquals(content, AppTestRunner.standIn().fileData(cloudDoc.get("originFileId").getAsString()));
    }

    @Test
    public void withTheSwitchOffTheShareLeadsToTheGuideWithItsEntrance() {
        // The shared path is never created; with the switch off, the flow stops at the dialog's
        // Settings choice.
        Intent share = new Intent(Intent.ACTION_SEND).setDataAndType(Uri.parse("file:///sdcard/a.txt"), "text/plain")
                .setClass(app, SendEntranceActivity.class);

        Robolectric.buildActivity(SendEntranceActivity.class, share).setup();
        AppStartTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Settings");

        Intent guide = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // entrance_shared marks that the guide was reached from a share, and the null check below
        // shows no environment check was started.
        assertEquals("entrance_shared", guide.getStringExtra("entrance_flag"));
        assertNull(DataSyncServer.started(SendEnvironCheckService.class));
    }
}
