/*
 * Starts TransferControlService with a "controlInfo" HashMap and checks which service it starts,
 * with which action and "requestId". control builds the map from noticeId, controlCommand and
 * isUpload. send starts the service, and assertStarted takes the next started service and checks
 * it. Commands 1 and 2 with isUpload false become download pause and resume; 3 and 4 with isUpload
 * true become upload cancel and stop. A map without noticeId, a plain string, or a missing extra
 * starts nothing.
 */
package com.oplus.owork.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.oplus.owork.service.download.FileDownloadService;
import com.oplus.owork.service.upload.FileUploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;

import testsupport.AppTestRunner;

/** A transfer-control command reaches the upload or download service as its action. */
@RunWith(AppTestRunner.class)
public class TransferControlTest {

    @Test
    public void commandsBecomeUploadAndDownloadActions() {
        assertStarted(control("req-1", 1, false), FileDownloadService.class, "ACTION_PAUSE_DOWNLOAD", "req-1");
        assertStarted(control("req-2", 2, false), FileDownloadService.class, "ACTION_RESUME_DOWNLOAD", "req-2");
        assertStarted(control("req-3", 3, true), FileUploadService.class, "ACTION_CANCEL_UPLOAD", "req-3");
        // The stop action carries no requestId extra, so getStringExtra returns null and matches
        // the expected null.
        assertStarted(control("req-4", 4, true), FileUploadService.class, "ACTION_STOP_UPLOAD", null);
    }

    @Test
    public void commandsWithoutNoticeOrMapAreDropped() {
        HashMap<String, Object> noNotice = new HashMap<>();
        noNotice.put("controlCommand", 3);
        // This map has a command but no noticeId and no isUpload.
        send(new Intent().putExtra("controlInfo", noNotice));
        send(new Intent().putExtra("controlInfo", "req-5"));
        send(new Intent());
        // Null here means none of the three intents started any service.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    private static Intent control(String noticeId, int command, boolean upload) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("noticeId", noticeId);
        info.put("controlCommand", command);
        info.put("isUpload", upload);
        return new Intent().putExtra("controlInfo", info);
    }

    private static void send(Intent extras) {
        Application app = RuntimeEnvironment.getApplication();
        // putExtras copies the given intent's extras onto an intent aimed at
        // TransferControlService.
        Intent intent = new Intent(app, TransferControlService.class).putExtras(extras);
        Robolectric.buildService(TransferControlService.class, intent).create().startCommand(0, 1);
    }

    private static void assertStarted(Intent extras, Class<?> service, String action, String requestId) {
        send(extras);
        // The oldest start is taken, so each command's start is checked before the next send adds
        // another.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        assertEquals(action, started.getAction());
        assertEquals(requestId, started.getStringExtra("requestId"));
    }
}
