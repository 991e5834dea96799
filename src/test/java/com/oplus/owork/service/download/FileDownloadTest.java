package com.oplus.owork.service.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testsupport.AppTestRunner;
import testsupport.DataSyncServer;

/** A file the web client put in the cloud reaches the phone's disk. */
@RunWith(AppTestRunner.class)
public class FileDownloadTest {
    private final DataSyncServer sync = DataSyncServer.start();

    @After
    public void stopSync() {
        sync.stop();
    }

    @Test
    public void enqueuedDownloadWritesTheCloudFileToDisk() throws Exception {
        DataSyncServer.readyToConnect("25");
        byte[] content = "quarterly figures".getBytes(StandardCharsets.UTF_8);
        String fileId = AppTestRunner.standIn().putFile("figures.txt", content);
        File target = new File(Environment.getExternalStorageDirectory(), "Download/figures.txt");
        // fileSize 17 is the UTF-8 length of "quarterly figures". targetPath is the parent
        // directory with a trailing slash. State starts at 2, so the wait ends only when the
        // service rewrites it.
        sync.put("download-1", "{\"id\":\"download-1\",\"webClientId\":\"web-1\",\"isUpload\":false,\"targetDevice\":\"phone\","
                + "\"targetPath\":\"" + target.getParent() + "/\",\"fileName\":\"figures.txt\",\"fileSize\":17,\"transmitted\":0,\"state\":2}");
        start("download-1", fileId, target);
        // String.valueOf turns a missing record into "null", so contains does not throw while the
        // record is absent.
        DataSyncServer.waitFor(() -> String.valueOf(sync.value("download-1")).contains("\"state\":0"), 30);

        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        // A transmitted count of 17 shows the whole file was reported.
        assertTrue(sync.value("download-1").contains("\"transmitted\":17"));
    }

    @Test
    public void fileMissingInTheCloudRepliesAFailureAndWritesNothing() {
        DataSyncServer.readyToConnect("25");
        File target = new File(Environment.getExternalStorageDirectory(), "Download/gone.txt");
        sync.put("download-2", "{\"id\":\"download-2\",\"webClientId\":\"web-1\",\"isUpload\":false,\"targetDevice\":\"phone\","
                + "\"targetPath\":\"" + target.getParent() + "/\",\"fileName\":\"gone.txt\",\"fileSize\":5,\"transmitted\":0,\"state\":2}");

        start("download-2", "no-such-file", target);
        // The wait accepts either 0 or 1, so an unexpected success ends it early. The assertion
        // then prints the record as its message.
        DataSyncServer.waitFor(() -> String.valueOf(sync.value("download-2")).matches(".*\"state\":[01].*"), 30);

        assertTrue(sync.value("download-2"), sync.value("download-2").contains("\"state\":1"));
        // On failure no file may be left at the target path.
        assertFalse(target.exists());
    }

    private static void start(String requestId, String fileId, File target) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.class).putExtra("requestId", requestId)
                .putExtra("fileId", fileId).putExtra("filePath", target.getPath());
        // onStartCommand is called directly on the created instance, with the same intent and
        // start id 1.
        Robolectric.buildService(FileDownloadService.class, intent).create().get().onStartCommand(intent, 0, 1);
    }
}
