// Stand-in for the push SDK's data-message service (push is not rebuilt). A data message reaches
// the app's subclass when the service is started with an intent carrying the message content
// under EXTRA_CONTENT (what a test does to deliver a push); processMessage gets it.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {
    public static final String EXTRA_CONTENT = "com.heytap.msp.push.DATA_MESSAGE_CONTENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_CONTENT)) {
            processMessage(this, new DataMessage(intent.getStringExtra(EXTRA_CONTENT)));
        }
        return START_NOT_STICKY;
    }

    /** Handles one data message. */
    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
