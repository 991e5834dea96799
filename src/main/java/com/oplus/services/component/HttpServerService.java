/*
 * Android service that feeds requests arriving over WebSocket into a local SdpManager and guards
 * them with an access check. onCreate registers account, device, network and socket listeners and
 * starts a worker HandlerThread. onStartCommand and onDestroy post what 1 and 2 to that thread to
 * start or stop the device-manager connection. The listeners keep localAccount and localDevice
 * current. A new local device, a Wi-Fi or hotspot connection, or a LISTEN request each retry
 * initCertificate, which obtains a CA certificate and passes it to the request handler for
 * checking. The collaborator fields are set through HttpServerServiceInjector, and onCreate reads
 * them directly.
 */
package com.oplus.services.component;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.oplus.account.support.AccountManager;
import com.oplus.devicemanager.service.model.Device;
import com.oplus.devicemanager.service.model.GetCaCertificateEntity;
import com.oplus.globalconfig.GlobalConfig;
import com.oplus.globalconfig.Tracking;
import com.oplus.network.status.INetworkStatusObserver;
import com.oplus.network.status.NetworkManager;
import com.oplus.network.status.NetworkStatus;
import com.oplus.network.status.NetworkUtilsKt;
import com.oplus.sdp.account2.Account;
import com.oplus.sdp.account2.AccountListener;
import com.oplus.sdp.auth.Authenticator;
import com.oplus.sdp.bootstrap.AppBootstrap;
import com.oplus.sdp.devicecallback.CaCertificateService;
import com.oplus.sdp.devicecallback.DeviceCallback;
import com.oplus.sdp.https.LocalSession;
import com.oplus.sdp.ipcert.IpCertHelper;
import com.oplus.sdp.server2.RequestHandler;
import com.oplus.sdp.server2.SdpManager;
import com.oplus.sdp.store.AttachmentDao;
import com.oplus.services.common.broadcast.ConnectStatus;
import com.oplus.services.httpserver.def.ResponseObj;
import com.oplus.services.httpserver.protocols.LoadType;
import com.oplus.services.httpserver.protocols.HttpSession;
import com.oplus.services.httpserver.protocols.WebRequestSession;
import com.oplus.services.httpserver.protocols.response.Response;
import com.oplus.services.httpserver.protocols.response.Status;
import com.oplus.websocket.manager.WebSocketManager;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class HttpServerService extends Service {
    private static final String TAG = "HttpServerService";

    /**
     * 校验请求的访问令牌
     */
    public class HttpAccessInterceptor implements RequestHandler {

        /**
         * Checks run in this order: web hash (WebRequestSession only), token present, local
         * account known, local device known, then token verification. The first failure ends the
         * check.
         */
        @Override
        public Response handle(HttpSession request) {

            // web hash检测
            String webHash = (String) request.getHeaders().get("webhash");

            if (request instanceof WebRequestSession) {
                // Only WebRequestSession requests need a known web hash; other session types go
                // straight to the token check.
                if (!requestHandler.hasKey(webHash)) {
                    Log.d("HttpAccessInterceptor", request.getSessionId() + ":web hash is invalid.");
                    // Logs only the hash length, never the hash itself.
                    Log.v("HttpAccessInterceptor", request.getSessionId() + ":web hash length: " + (webHash == null ? 0 : webHash.length()));
                    String errorMsg = request.getSessionId() + ":web hash is invalid";
                    return ResponseObj.newPresetResponse(Status.UNAUTHORIZED, errorMsg);
                }
            }

            // authorize
            String token = (String) request.getHeaders().get("accesstoken");

            // The accesstoken header takes precedence; otherwise the first value of the token
            // query parameter is used, for example ?token=a&token=b gives "a".
            if (token == null && request.getParameters().get("token") != null) {
                List<String> values = request.getParameters().get("token");
                Objects.requireNonNull(values);
                if (values.size() > 0) {
                    List<String> firstValues = request.getParameters().get("token");
                    Objects.requireNonNull(firstValues);
                    token = firstValues.get(0);
                }
            }

            // verify
            if (token == null || token.equals("")) {
                String errorMsg = request.getSessionId() + ":access-token is empty";
                Log.d("HttpAccessInterceptor", errorMsg);
                return ResponseObj.newPresetResponse(Status.UNAUTHORIZED, errorMsg);
            } else {
                // Every request is refused until the account callback has delivered a non-empty
                // account.
                if (localAccount.equals(Account.Companion.getEmpty())) {
                    String errorMsg = request.getSessionId() + ":can not get local account";
                    Log.d("HttpAccessInterceptor", errorMsg);
                    return ResponseObj.newPresetResponse(Status.UNAUTHORIZED, errorMsg);
                }

                // Stays null until the device manager reports an update for a local device.
                if (localDevice == null) {
                    String errorMsg = request.getSessionId() + ":can not get local device";
                    Log.d("HttpAccessInterceptor", errorMsg);
                    return ResponseObj.newPresetResponse(Status.UNAUTHORIZED, errorMsg);
                }

                Authenticator.AuthResult result = new Authenticator.AuthResult();
                // The token is checked against the account id, the device id and the device's
                // random value; result.message explains why it was denied.
                if (!tokenVerifier.verify(token, localAccount.getAccountId(), localDevice.getDeviceId(), localDevice.getRandom(), result)) {
                    String errorMsg = request.getSessionId() + ":access token denied:" + result.message;
                    Log.d("HttpAccessInterceptor", errorMsg);
                    return ResponseObj.newPresetResponse(Status.UNAUTHORIZED, errorMsg);
                }

                Log.d("HttpAccessInterceptor", request.getSessionId() + ":access token pass");
            }

            // Null means the request may go on to its handler.
            return null;
        }
    }


    public HttpServerService() {
    }

    /**
     * startHttpServer runs before the injected fields are used below.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "http server service on create. 14.1.18-beta-1-SNAPSHOT");

        Tracking.trackEvent("state_change", "service_plat_ver", "14.1.18-beta-1-SNAPSHOT");
        Tracking.trackEvent("state_change", "nop_disconnect_timer", String.valueOf(GlobalConfig.getNopDisconnectTimer()));
        Tracking.reportEvent("state_change", "config_env", String.valueOf(GlobalConfig.getConfigEnv()));

        // init depends
        AppBootstrap.getInstance().startHttpServer(this);

        // init account manager
        localAccount = Account.Companion.getEmpty();
        // Only replaces the stored account; a new account does not by itself start certificate
        // setup.
        accountListener = (account) -> setLocalAccount(account);
        accountManager.registerAccountCallback(accountListener);

        // init device manager
        localDevice = null;
        // Only onDeviceUpdated changes state; the added and removed callbacks only log.
        deviceListener = new DeviceCallback() {
            @Override
            public void onDeviceAdded(Device device) {
                Log.d(TAG, "device detached.");
            }

            @Override
            public void onDeviceRemoved(Device device) {
                Log.d(TAG, "device attached.");
            }

            @Override
            public void onDeviceUpdated(Device device) {
                Log.d(TAG, "device registered.");
                // An update equal to the current local device is ignored, so certificate setup
                // runs only when the local device changes.
                if (device.isLocal() && !device.equals(localDevice)) {
                    Log.d(TAG, "device online.");
                    localDevice = device;
                    initCertificate();
                }
            }
        };
        // Removed again in onDestroy, together with the account and network listeners.
        deviceManager.addListener(deviceListener);

        // init network manager
        NetworkManager.Companion.getInstance().registerNetworkObserver(networkObserver);

        // init websocket client
        WebSocketManager.getInstance(getApplicationContext()).setListener(socketListener);

        // init message handler
        requestHandler.register(() -> getInterceptor());

        // init service handler
        HandlerThread thread = new HandlerThread("IntService[" + getClass().getSimpleName() + "]");
        // Start and stop requests run on this thread, one at a time and in the order they were
        // posted.
        thread.start();

        // getLooper blocks until the thread's looper is ready and returns null only if the thread
        // is not alive.
        Looper mServiceLooper = thread.getLooper();
        if (mServiceLooper != null) {
            // startConnect and stopConnect run only here, so they never overlap each other.
            serviceHandler = new Handler(mServiceLooper) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // start connect
                        case 1:
                            startConnect();
                            break;
                        // stop connect
                        case 2:
                            stopConnect();
                            break;
                    }
                }
            };
        }

        Tracking.trackEvent("start_connect", "create_t", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "http server service on start command.");
        // Every start command posts another start; startConnect skips restarting the device
        // manager when it already reports RUNNING.
        serviceHandler.sendEmptyMessage(1);
        Tracking.trackEvent("start_connect", "start_command_t", String.valueOf(System.currentTimeMillis()));
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // unless a new start arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "http server service on destroy.");
        // quitSafely on the next line still handles messages already due, so this stop request
        // runs before the looper ends.
        serviceHandler.sendEmptyMessage(2);
        serviceHandler.getLooper().quitSafely();
        NetworkManager.Companion.getInstance().unregisterNetworkObserver(networkObserver);
        accountManager.unregisterAccountCallback(accountListener);
        deviceManager.removeListener(deviceListener);
        deviceListener = null;
        accountListener = null;
        // Reset to the empty account, not null, because the interceptor compares against the empty
        // account.
        localAccount = Account.Companion.getEmpty();
        localDevice = null;
        cleanTempFiles();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Removes only the direct children of the temp directory. A child that cannot be deleted, such
     * as a non-empty subdirectory, is scheduled for deleteOnExit.
     */
    private void cleanTempFiles() {
        File file = new File(GlobalConfig.getTempDir(getApplicationContext()));
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                boolean delete = f.delete();
                if (!delete) {
                    Log.i(TAG, "temp file " + f.getName() + " delete failed.");
                    f.deleteOnExit();
                }
            }
        }else{
            // listFiles returns null when the path is missing or is not a directory.
            Log.i(TAG, "temp files in " + file.getName() + " delete failed.");
        }
    }

    /**
     * Does nothing unless the account token and id are not the literal string "null" and the local
     * device reports online as 1. After that, ensureCaCert receives the result handler and a
     * fetcher that asks the device manager for the CA.
     */
    private void initCertificate() {

        Log.d(TAG, "init ip cert ");
        Tracking.trackEvent("start_connect", "init_cert_t", String.valueOf(System.currentTimeMillis()));

        if (localAccount == null || localAccount.getAccountToken().equals("null") || localAccount.getAccountId().equals("null")) {
            Log.d(TAG, "invalid account. init failed.");
            return;
        }

        if (localDevice == null || localDevice.isOnline() != 1) {
            if (localDevice == null){
                Log.d(TAG, "local device is null. init failed.");
            }else{
                Log.d(TAG, "local device offline. init failed.");
            }
            return;
        }

        // read cert
        IpCertHelper.ensureCaCert(getApplicationContext(), localAccount.getAccountId(), false, (ca, prikey) -> onCertResult(ca, prikey), cb -> requestCaCertificate(cb));
    }

    /**
     * Checks the certificate and key against the current Wi-Fi IPs. If the handler rejects them,
     * both the CA key and the stored local CA are cleared, so the next initCertificate does not
     * reuse them.
     */
    private void onCertResult(String ca, String prikey) {
        if (!requestHandler.verify(ca, prikey, NetworkUtilsKt.getWifiIps(getApplicationContext()))) {
            // if failed, clear cert
            IpCertHelper.deleteCaKey();
            IpCertHelper.clearLocalCa(getApplicationContext());
        }
    }

    /**
     * Passes the fetched CA and private key on, tagged with the account id current at that moment.
     */
    private void onCaCertificate(IpCertHelper.CaCallback callback, GetCaCertificateEntity entity) {
        callback.onCaReady(entity.getCa(), entity.getPrikey(), localAccount.getAccountId());
    }

    /**
     * 通过服务端接口获取CA证书
     */
    private void requestCaCertificate(IpCertHelper.CaCallback callback) {
        // Uses the current account token; the reply comes back through onCaCertificate.
        deviceManager.fetchCaCertificate(localAccount.getAccountToken(), (entity) -> onCaCertificate(callback, entity));
    }

    /**
     * Only Wi-Fi and mobile-hotspot connections retry certificate setup; all other statuses are
     * ignored.
     */
    private void onNetworkStatusChanged(NetworkStatus networkStatus) {
        switch (networkStatus) {
            case CONNECTED_WIFI:
            case CONNECTED_MOBILE_HOTSPOT:
                initCertificate();
                break;
            default:
                break;
        }
    }

    private void setLocalAccount(Account account) {
        if (!account.equals(localAccount)) {
            localAccount = account;
        }
    }

    /**
     * Creates one interceptor on first use and returns that same instance to the request handler
     * afterwards.
     */
    private RequestHandler getInterceptor() {
        if (interceptor == null) {
            interceptor = new HttpAccessInterceptor();
        }
        return interceptor;
    }

    /**
     * Restarts the device manager unless its status equals RUNNING's code 1. For example, status 2
     * (RUNNING_WEB_CONNECTED) is not 1, so it also triggers updateDevice and startConnect.
     * Certificate setup is retried in every case.
     */
    private void startConnect() {
        Log.i(TAG, "http server service start connect. device manager status:" + deviceManager.getConnectStatus());
        if (deviceManager.getConnectStatus() != ConnectStatus.RUNNING.getCode()) {
            deviceManager.updateDevice();
            deviceManager.startConnect();
        }
        initCertificate();
        Tracking.trackEvent("start_connect", "start_connect_t", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Stops the device manager and then the request handler; posted both from onDestroy and from a
     * STOP_CONNECT socket message.
     */
    private void stopConnect() {
        Log.i(TAG, "http server service stop connect. device manager status:" + deviceManager.getConnectStatus());

        deviceManager.stopConnect();
        requestHandler.stop();
    }

    /**
     * 网络状态监听器
     */
    private final INetworkStatusObserver networkObserver = (status) -> onNetworkStatusChanged(status);

    /**
     * websocket监听器
     */
    private final WebSocketManager.MessageListener socketListener = new WebSocketManager.MessageListener() {

        // Writes the response bytes straight back to the socket session that sent the request.
        private static void sendResponse(WebSocketManager.DataListener session, byte[] responseBytes, String servicePackage) {
            Log.v("WebSocketClient", "client--response");
            session.onData(responseBytes);
        }

        // Wraps the raw bytes in a LocalSession bound to the request handler, with a reply path
        // back to this socket. Tracking events are keyed by the session id.
        @Override
        public void onMessage(WebSocketManager.DataListener session, byte[] socketBytes) {

            long startTime = System.currentTimeMillis();

            LocalSession requestSession = new LocalSession(socketBytes, requestHandler, (bytes, logPrefix) -> {
                sendResponse(session, bytes, logPrefix);
            });

            Tracking.trackSessionEvent("ws_request", "ws_message_t", String.valueOf(startTime), requestSession.getSessionId());

            Tracking.trackSessionEvent("ws_request", "session_id", requestSession.getSessionId(), requestSession.getSessionId());

            Tracking.trackSessionEvent("ws_request", "session_type", String.valueOf(requestSession.getLoadType()), requestSession.getSessionId());

            Tracking.trackSessionEvent("ws_request", "call_path", requestSession.getMethod() + " " + requestSession.getPath(), requestSession.getSessionId());

            // For a LISTEN request, if the handler reports isActive(0), it is set to state 0 and
            // certificate setup is retried before the request is dispatched below.
            if (requestSession.getLoadType() == LoadType.LISTEN) {
                // enable logic in listen type
                if (requestHandler.isActive(0)) {
                    requestHandler.setState(0);
                    initCertificate();
                }
            } else if (requestSession.getLoadType() == LoadType.STOP_CONNECT) {
                // A STOP_CONNECT request is dispatched first, then a stop is posted to the worker
                // thread; the return skips the suspend or keep-alive step.
                requestHandler.dispatch(requestSession);
                // stop connect.
                serviceHandler.sendEmptyMessage(2);
                return;
            }

            requestHandler.dispatch(requestSession);

            // User-operation load types suspend the socket manager; all other types keep it alive.
            if (LoadType.isUserOperation(requestSession.getLoadType())) {
                WebSocketManager.getInstance(getApplicationContext()).suspend();
            } else {
                WebSocketManager.getInstance(getApplicationContext()).keepAlive();
            }
        }
    };

    /**
     * Injected SdpManager that dispatches requests, checks certificates and tracks the web hash
     * keys used by the interceptor.
     */
    SdpManager requestHandler;

    // interceptor
    private RequestHandler interceptor;

    // handler
    private Handler serviceHandler;

    // account manager
    private AccountListener accountListener;
    /**
     * Never null while the service runs: the empty account stands for no account.
     */
    private Account localAccount;
    AccountManager accountManager;

    // device manager
    private DeviceCallback deviceListener;
    private Device localDevice;
    /**
     * Checks access tokens inside HttpAccessInterceptor.
     */
    Authenticator tokenVerifier;
    AttachmentDao certStore;
    /**
     * Used for connect, update, stop and CA fetching; its status is compared with ConnectStatus
     * codes.
     */
    CaCertificateService deviceManager;

}
