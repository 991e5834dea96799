/*
 * Handles client messages on the main thread for the bound download service. A message with what
 * == 1 keeps the sender's replyTo Messenger and generates a request id. It then starts the
 * download service with an intent built by DocsDownloadDispatcher.newIntent from that id and the
 * bind extras. Last, it sends the id back under the "result" key. Any other what is passed to the
 * base Handler, which does nothing with it.
 */
package com.oplus.owork.service.docs.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.oplus.sdp.helper.RequestIdGenerator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.util.Logger2;

public final class DocsDownloadServiceHandler extends Handler {
    public static final Companion Companion = new Companion(null);
    private final Context context;
    private Messenger clientMessenger;
    private final Bundle extras;

    public DocsDownloadServiceHandler(Context context, Bundle bundle) {
        // Bound to the main looper, so startService and client replies run on the UI thread.
        super(Looper.getMainLooper());
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.extras = bundle;
    }

    private final void startDownloadService(String uniqueId) {
        Intent intent = null;
        Bundle extras = this.extras;
        // Without bind extras no intent is built and nothing is started, yet replyMessage still
        // replies with the generated id.
        if (extras != null) {
            intent = DocsDownloadDispatcher.Companion.newIntent(this.context, uniqueId, extras);
        }
        if (intent != null) {
            this.context.getApplicationContext().startService(intent);
        }
    }

    private final void replyClient(Message message, String uniqueId) throws RemoteException {
        Logger2.INSTANCE.debug("DocsDownloadServiceHandler", "replyClient -> requestId = " + uniqueId);
        Bundle bundle = new Bundle();
        bundle.putString("result", uniqueId);
        message.setData(bundle);
        Messenger messenger = this.clientMessenger;
        // A client that sent no replyTo Messenger gets no reply; the download has already been
        // started by then.
        if (messenger != null) {
            messenger.send(message);
        }
    }

    private final Message replyMessage(Message message) throws RemoteException {
        Message messageObtain = Message.obtain();
        int msg = message.what;
        Logger2.INSTANCE.debug("DocsDownloadServiceHandler", "replyMessage -> msg = " + msg);
        // Only code 1 starts a download. For any other code the obtained reply message is returned
        // without being sent.
        if (msg == 1) {
            try {
                this.clientMessenger = message.replyTo;
                String strGenerate = RequestIdGenerator.generateRequestId();
                // The service is started before the reply is sent. If startService throws, the
                // generic catch logs the error and the client gets no id.
                startDownloadService(strGenerate);
                Intrinsics.checkNotNullExpressionValue(messageObtain, "replyMsg");
                replyClient(messageObtain, strGenerate);
            } catch (RemoteException e) {
                Logger2.INSTANCE.error("DocsDownloadServiceHandler", "replyMessage -> remote error: " + e);
            } catch (Exception e2) {
                Logger2.INSTANCE.error("DocsDownloadServiceHandler", "replyMessage -> error: " + e2);
            }
        } else {
            super.handleMessage(message);
        }
        Intrinsics.checkNotNullExpressionValue(messageObtain, "replyMsg");
        // handleMessage ignores this return value; the reply has already been sent from inside the
        // try block.
        return messageObtain;
    }

    @Override
    public void handleMessage(Message message) {
        Intrinsics.checkNotNullParameter(message, "msg");
        try {
            replyMessage(message);
        } catch (RemoteException e) {
            Logger2.INSTANCE.error("DocsDownloadServiceHandler", "handleMessage -> error: " + e);
        }
        super.handleMessage(message);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
