package com.oplus.owork.service.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import testsupport.AppTestRunner;
import testsupport.DataSyncServer;

/** A phone file the web client asked for reaches the cloud, and the web client hears of it. */
@RunWith(AppTestRunner.class)
public class FileUploadTest {
    private final DataSyncServer sync = DataSyncServer.start();

    @After
    public void stopSync() {
        sync.stop();
    }

    @Test
    public void enqueuedUploadStoresTheFileAndRepliesItsCloudId() throws Exception {
        DataSyncServer.readyToConnect("24");
        byte[] content = new byte[70_000];
        // The fixed seed 24 gives the same content on every run.
        new Random(24).nextBytes(content);
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        sync.put("upload-1", "{\"id\":\"upload-1\",\"webClientId\":\"web-1\",\"isUpload\":true,\"targetDevice\":\"web\","
                + "\"targetPath\":\"/\",\"fileName\":\"photo.jpg\",\"fileSize\":0,\"transmitted\":0,\"state\":2}");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileUploadService.class).putExtra("requestId", "upload-1")
                .putExtra("filePath", file.getPath());

        Robolectric.buildService(FileUploadService.class, intent).create().get().onStartCommand(intent, 0, 1);
        // The wait ends on success or on failure, so a failed upload reaches the assertion, which
        // prints the reply.
        DataSyncServer.waitFor(() -> String.valueOf(sync.value("upload-1")).matches(".*\"state\":[01].*"), 30);

        String reply = sync.value("upload-1");
        assertTrue(reply, reply.contains("\"state\":0") && reply.contains("\"transmitted\":70000"));
        String fileId = JsonParser.parseString(reply).getAsJsonObject().get("cloudPath").getAsString();
        assertArrayEquals(content, AppTestRunner.standIn().fileData(fileId));
    }
}
