/*
 * Turns a shared item into a local file path and hands it to DocsUploadDispatcher, but only once
 * ConnectManager reports the network ready. onStartCommand handles an intent at once when the
 * network is ready; otherwise it queues the intent, registers as a state listener and starts
 * connecting, and onStateChanged later drains the queue. handleIntent resolves a path, then keeps
 * only a few document and text MIME types. The listener is removed on destroy.
 */
package com.oplus.owork.ui.send;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.oplus.owork.connect.ConnectManager;
import com.oplus.owork.connect.ConnectState;
import com.oplus.owork.service.docs.upload.DocsUploadDispatcher;
import com.oplus.owork.util.CustomRuntimeException;
import com.oplus.owork.util.CustomThrowable;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.util.Logger2;
import com.oplus.sdp.util.UriHelperUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SendEnvironCheckService extends Service implements ConnectManager.ConnectStateListener {
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the data URI if set, else the URI of the first ClipData item, else null. A
         * ClipData of three items yields only the first item's URI.
         */
        public final Object getDataUri(Intent intent) {
            Intrinsics.checkNotNullParameter(intent, "intent");
            Uri data = intent.getData();
            return data == null ? intent.getClipData() == null || intent.getClipData().getItemCount() <= 0 ? null : intent.getClipData().getItemAt(0).getUri() : intent.getData();
        }

        /**
         * Reads origin_uri only when the intent carries data, so an intent whose URI sits only in
         * ClipData yields null. A CustomRuntimeException while reading is logged and also gives
         * null.
         */
        public final Uri getOriginUri(Intent intent) {
            Intrinsics.checkNotNullParameter(intent, "intent");
            if(intent.getData() != null) {
                try {
                    return (Uri)intent.getParcelableExtra("origin_uri");
                }
                catch(CustomRuntimeException e) {
                    Logger2.INSTANCE.errorWithCause("SendEnvironCheckService", e);
                }
            }
            return null;
        }
    }

    public static final Companion Companion = new Companion(null);
    /**
     * Intents received before the network was ready, kept in arrival order until onStateChanged
     * drains them.
     */
    private final ConcurrentLinkedQueue<Intent> pendingIntents;

    public SendEnvironCheckService() {
        this.pendingIntents = new ConcurrentLinkedQueue<>();
    }

    /**
     * Copies the content behind uri into the cache dir under its last path segment's name and
     * returns the copy's absolute path. It returns null for a null uri or when opening or reading
     * throws one of the caught exceptions. An earlier copy with the same name is overwritten,
     * since FileOutputStream truncates the file.
     */
    private final String copyUriToCache(Uri uri) {
        try {
            if(uri == null) {
                return null;
            }
            List<String> pathSegments = uri.getPathSegments();
            // Only the last segment's own name is used, so the copy stays inside the cache dir.
            File file = new File(this.getCacheDir(), new File(pathSegments.get(pathSegments.size() - 1)).getName());
            try {
                // Marks CustomThrowable as possibly thrown so its handler below compiles.
                if(false) {
                    throw (CustomThrowable)null;
                }
                ContentResolver contentResolver = this.getContentResolver();
                InputStream inputStream = contentResolver == null ? null : contentResolver.openInputStream(uri);
                if(inputStream != null) {
                    try {
                        FileOutputStream outputStream = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[1024];
                            // Reads in 1024-byte chunks until read returns zero or less; a
                            // 2500-byte source takes writes of 1024, 1024 and 452 bytes.
                            while(true) {
                                int read = inputStream.read(buffer);
                                if(read <= 0) {
                                    break;
                                }
                                outputStream.write(buffer, 0, read);
                            }
                            outputStream.flush();
                        }
                        catch(Throwable e) {
                            // closeFinally closes the stream but keeps the original failure as the
                            // one rethrown, so an error on close cannot hide it.
                            CloseableKt.closeFinally(outputStream, e);
                            throw e;
                        }
                        CloseableKt.closeFinally(outputStream, null);
                    }
                    catch(Throwable e) {
                        CloseableKt.closeFinally(inputStream, e);
                        throw e;
                    }
                    CloseableKt.closeFinally(inputStream, null);
                }
                return file.getAbsolutePath();
            }
            catch(SecurityException securityException) {
                Logger2.INSTANCE.errorWithCause("SendEnvironCheckService", securityException);
            }
            catch(FileNotFoundException fileNotFoundException) {
                Logger2.INSTANCE.errorWithCause("SendEnvironCheckService", fileNotFoundException);
            }
            catch(CustomRuntimeException customRuntimeException) {
                Logger2.INSTANCE.errorWithCause("SendEnvironCheckService", customRuntimeException);
            }
            catch(CustomThrowable customThrowable) {
                Logger2.INSTANCE.errorWithCause("SendEnvironCheckService", customThrowable);
            }
            return null;
        }
        catch(Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * stopWhenDone is true for a single immediate intent and false while the queue is drained,
     * where onStateChanged stops the service once after all intents are handled.
     */
    private final void handleIntent(Intent intent, boolean stopWhenDone) {
        Object filePath;
        Companion checkServiceCompanion = SendEnvironCheckService.Companion;
        Object data = checkServiceCompanion.getDataUri(intent);
        if(data instanceof String) {
            filePath = data;
        }
        else if(data instanceof Uri) {
            // Prefers the path behind the origin URI but drops it when it points inside this app's
            // data dir. Next it tries the data URI's path, and only as a last resort copies the
            // content into the cache.
            Uri originUri = checkServiceCompanion.getOriginUri(intent);
            String path = originUri == null ? null : UriHelperUtils.getFileAbsolutePath(this, originUri);
            if(!TextUtils.isEmpty(path) && this.isInsideAppData(path)) {
                path = null;
            }
            if(TextUtils.isEmpty(path)) {
                path = UriHelperUtils.getFileAbsolutePath(this, ((Uri)data));
            }
            filePath = TextUtils.isEmpty(path) ? this.copyUriToCache(((Uri)data)) : path;
        }
        else {
            filePath = null;
        }
        Logger2.INSTANCE.debug("SendEnvironCheckService", "filePath = " + filePath);
        // A missing path or an unsupported type ends here without starting an upload.
        if(!this.isSupportedMimeType(((String)filePath))) {
            if(stopWhenDone) {
                this.stopSelf();
            }
            return;
        }
        if(((String)filePath) != null) {
            Intent uploadIntent = DocsUploadDispatcher.intentFactory.createStartIntent(this, ((String)filePath));
            this.startService(uploadIntent);
        }
        if(stopWhenDone) {
            this.stopSelf();
        }
    }

    /**
     * Accepts a path only when Files.probeContentType reports one of the listed Word, Excel,
     * PowerPoint, PDF or plain-text types. A null path returns false without logging; a null or
     * unlisted type is logged as an error and also returns false.
     */
    private final boolean isSupportedMimeType(String path) {
        try {
            if(path != null) {
                String mimeType = Files.probeContentType(new File(path).toPath());
                Logger2 logger = Logger2.INSTANCE;
                logger.debug("SendEnvironCheckService", "mime_type = " + mimeType);
                if(mimeType != null) {
                    switch(mimeType) {
                        case "application/msword":
                        case "application/pdf":
                        case "application/vnd.ms-excel":
                        case "application/vnd.ms-powerpoint":
                        case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                        case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                        case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                        case "text/plain": {
                            return true;
                        }
                        default:
                            break;
                    }
                }
                logger.error("SendEnvironCheckService", "mime type not match word ppt excel pdf txt.");
            }
            return false;
        }
        catch(Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override  // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override  // android.app.Service
    public void onDestroy() {
        // Unregisters first, so a later connect-state change cannot reach a destroyed service.
        ConnectManager.Companion.getInstance().removeStateListener(this);
        super.onDestroy();
    }

    @Override  // com.oplus.owork.connect.ConnectManager$ConnectStateListener
    public void onStateChanged(ConnectState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        Logger2.INSTANCE.debug("SendEnvironCheckService", "onConnectStateChanged -> state = " + state + " ,ready size:" + this.pendingIntents.size());
        // Every state change is logged, but the queue is drained only once the network is ready;
        // until then the service keeps waiting. Each queued intent is handled without stopping,
        // then stopSelf runs once.
        if(ConnectManager.Companion.getInstance().isNetworkReady()) {
            while(!this.pendingIntents.isEmpty()) {
                Intent intent = this.pendingIntents.remove();
                Intrinsics.checkNotNullExpressionValue(intent, "intent");
                this.handleIntent(intent, false);
            }
            this.stopSelf();
        }
    }

    @Override  // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing. Because of START_NOT_STICKY the system does not restart the
        // service with a null intent after killing it, so queued intents are lost in that case.
        if(intent != null) {
            if(ConnectManager.Companion.getInstance().isNetworkReady()) {
                this.handleIntent(intent, true);
                return Service.START_NOT_STICKY;
            }
            // Not connected yet: keep the intent until the connection is ready.
            this.pendingIntents.add(intent);
            ConnectManager.Companion.getInstance().addStateListener(this);
            ConnectManager.Companion.getInstance().startConnect();
        }
        return Service.START_NOT_STICKY;
    }

    // True when the path resolves inside this app's own data directory, or cannot be resolved.
    private boolean isInsideAppData(String path) {
        try {
            // Both paths are canonicalised and a separator follows the dir name. With data dir
            // /d/app, a path /d/app/x.pdf matches but /d/appx/y.pdf does not.
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(this.getApplicationInfo().dataDir).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        }
        catch(IOException e) {
            return true;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type only lets callers write throw sneakyThrow(e); the
        // method always throws and never returns.
        throw (T) thrown;
    }
}
