/*
 * Manages local HTTPS listeners and remote plain listeners, and runs in-process sessions on two
 * bounded thread pools. dispatch queues each local session on the critical or the normal pool, and
 * that session is handled through one ApiServer created with port -1. verify builds a TLS socket
 * factory from a generated certificate. getCount needs that factory before it can start the HTTPS
 * listener pool, while getTotal starts the remote pool without TLS. hasKey and putLong keep a set
 * of web hashes that expire, measured against network time. NanoHTTPD's java.util.logging output
 * is forwarded to Android logcat.
 */
package com.oplus.sdp.https;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.oplus.globalconfig.GlobalConfig;
import com.oplus.globalconfig.Tracking;
import com.oplus.network.utils.NetworkTimeUtil;
import com.oplus.sdp.cert.CertificateGenerator;
import com.oplus.sdp.function.ObjectPool;
import com.oplus.sdp.function.RequestHandler;
import com.oplus.sdp.httpserver.ServiceDescriptorImpl;
import com.oplus.sdp.json.PackageWildcard;
import com.oplus.sdp.server2.HandlerProvider;
import com.oplus.sdp.server2.SdpManager;
import com.oplus.sdp.tempfile.FileManager;
import com.oplus.services.httpserver.protocols.LoadType;
import com.oplus.services.httpserver.protocols.NanoHTTPD;
import com.oplus.services.httpserver.protocols.response.Response;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.net.ssl.SSLServerSocketFactory;

public class HttpServerManager implements SdpManager {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Maximum pool size; for example, 8 processors give 8 * 2 + 3 = 19 threads per executor.
     */
    private static final int THREAD_POOL_MAX = CPU_COUNT * 2 + 3;
    private final Executor normalExecutor;
    /**
     * Gets sessions whose load type LoadType.isCritical reports as critical. It has one core
     * thread, against three for the normal pool.
     */
    private final Executor criticalExecutor;
    private SSLServerSocketFactory sslFactory;
    private String[] tlsProtocols;
    private ListenerManager<ApiServer> localServerPool;
    private ListenerManager<LocalServer> remoteServerPool;
    private final Context context;
    private final NetworkTimeUtil timeUtil;
    // web hash -> expire time
    private final Map<String, Long> webHashExpireTimes;
    // web hash -> time of first successful check
    private final Map<String, Long> acceptedWebHashes;
    private HandlerProvider handlerProvider;
    private final ApiServer localServer;
    /**
     * Method reference to getRecord, so each request to this supplier builds a new
     * ServiceDescriptorImpl.
     */
    private final ObjectPool<FileManager> serviceSupplier;

    /**
     * The handler is added to the logger registered under NanoHTTPD's class name, so records from
     * that logger reach logcat.
     */
    public HttpServerManager(Application context) {
        normalExecutor = createExecutor(3, THREAD_POOL_MAX, 16);
        criticalExecutor = createExecutor(1, THREAD_POOL_MAX, 16);
        timeUtil = NetworkTimeUtil.INSTANCE;
        serviceSupplier = this::getRecord;
        webHashExpireTimes = new HashMap<>();
        acceptedWebHashes = new HashMap<>();

        this.context = context;
        localServer = new ApiServer(-1, context);
        this.localServer.k(this.serviceSupplier);

        Logger httpServerLogger = Logger.getLogger(NanoHTTPD.class.getName());
        httpServerLogger.addHandler(new LogRedirectHandler());
    }

    /**
     * Forwards every record at verbose level, under the logger name plus "Logger" as tag, and
     * appends the thrown message if one exists. flush and close do nothing because nothing is
     * buffered.
     */
    private static class LogRedirectHandler extends Handler {
        @Override
        public void publish(LogRecord record) {
            Throwable thrown = record.getThrown();
            Log.v(record.getLoggerName() + "Logger", record.getLevel() + " " + record.getMessage() + "\n" + (thrown == null ? "" : thrown.getMessage()));
        }

        @Override
        public void flush() {

        }

        @Override
        public void close() throws SecurityException {

        }
    }

    /**
     * With a bounded queue, ThreadPoolExecutor first fills the core threads, then queues up to
     * workQueueSize tasks, then adds threads up to the maximum. Once the maximum threads are busy
     * and 16 tasks are waiting, execute throws RejectedExecutionException, which dispatch catches.
     * Idle threads above the core count stop after one second. The thread counter starts at 1 for
     * each executor, so both pools produce the same thread names.
     */
    private static Executor createExecutor(int corePoolSize, int maximumPoolSize, int workQueueSize) {
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                return new Thread(r, "HttpLocalSessionAsyncTask #" + mCount.getAndIncrement());
            }
        };
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(workQueueSize);
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 1, TimeUnit.SECONDS, queue, factory);
    }

    /**
     * Runs on a pool thread. A SocketException with message "NanoHttpd Shutdown", or a socket
     * timeout, counts as a normal end and is not logged. The ws_response_t time is recorded
     * whether or not the session failed.
     */
    private void executeLocalSession(LocalSession session) {
        Log.i("HttpServerManager", session.d() + ":local session execute. " + Thread.currentThread());
        try {
            RequestHandler<LocalSession, Response> requestHandler = localServer::g;
            // Reading the field once means a concurrent register call cannot change the provider
            // between the null check and its use.
            HandlerProvider provider = handlerProvider;
            session.handle(requestHandler, provider == null ? null : provider.getHandler());
        } catch (Exception e) {
            boolean normalError = e instanceof SocketException && "NanoHttpd Shutdown".equals(e.getMessage());
            if (!normalError && !(e instanceof SocketTimeoutException)) {
                Log.e("HttpServerManager", "Wedsocket local server broken, or an bug in the handler code", e);
            }
        }
        Tracking.f("ws_request", "ws_response_t", String.valueOf(System.currentTimeMillis()), session.d());
    }

    /**
     * Listener for the certificate generator that drops every message.
     */
    private static void ignoreCertMessage(String msg) {
    }

    /**
     * Matches the ListenerManager factory signature so it can be passed as a method reference.
     * Only port and clientAuthMode reach LocalServer; context, socket factory and protocols are
     * ignored.
     */
    private static LocalServer createRemoteServer(int port, Context context, int clientAuthMode, SSLServerSocketFactory sslFactory, String[] tlsProtocols) {
        return new LocalServer(port, clientAuthMode, null, null);
    }

    /**
     * Setting the pools to null makes the next getCount or getTotal build fresh pools.
     */
    @Override
    public void stop() {
        if (localServerPool != null) {
            localServerPool.stopAll();
            localServerPool = null;
        }
        if (remoteServerPool != null) {
            remoteServerPool.stopAll();
            remoteServerPool = null;
        }
    }

    @Override
    public synchronized FileManager getRecord() {
        return new ServiceDescriptorImpl(context, "services", GlobalConfig.i(context));
    }

    @Override
    public synchronized void putLong(String key, long value) {
        webHashExpireTimes.put(key, NetworkTimeUtil.INSTANCE.getCurrentTimeMills() + value);
    }

    @Override
    public void setState(int state) {
        if (localServerPool != null) {
            localServerPool.stop();
        }
    }

    @Override
    public synchronized boolean hasKey(String key) {
        if (key == null || key.isEmpty()) {
            return false;
        }

        if (acceptedWebHashes.containsKey(key)) {
            return true;
        }

        if (webHashExpireTimes.containsKey(key)) {
            Long v = webHashExpireTimes.get(key);
            if (v == null) {
                return false;
            }

            long expire = v;
            long now = this.timeUtil.getCurrentTimeMills();
            if (expire < now) {
                webHashExpireTimes.remove(key);
                Log.d("HttpServerManager", "web hash timeout.");
                Log.v("HttpServerManager", "time " + v + " currentTimeMillis" + this.timeUtil.getCurrentTimeMills());
                return false;
            }
            acceptedWebHashes.put(key, this.timeUtil.getCurrentTimeMills());
            return true;
        } else {
            Log.d("HttpServerManager", "webHashSet not contains.");
            Log.v("HttpServerManager", "webHashSet not contains " + key);
            return false;
        }
    }

    @Override
    public void dispatch(com.oplus.services.httpserver.protocols.HttpSession session) {
        if (!(session instanceof LocalSession)) {
            Log.e("HttpServerManager", "session is not local");
            return;
        }

        LocalSession localSession = (LocalSession) session;
        Runnable task = () -> executeLocalSession(localSession);
        try {
            if (LoadType.isCritical(localSession.getLoadType())) {
                criticalExecutor.execute(task);
            } else {
                normalExecutor.execute(task);
            }
        } catch (RejectedExecutionException e) {
            Log.e("HttpServerManager", localSession.d() + ":" + e.getMessage());
            Log.v("HttpServerManager", localSession.d() + ":discard local session." +
                    localSession.getLoadType());
        }
    }

    @Override
    public int getCount(Long localTime, int createTime, int mode) {
        if (sslFactory != null && tlsProtocols != null) {

            if (localServerPool == null) {
                localServerPool = new ListenerManager<>(
                        context, sslFactory, tlsProtocols, handlerProvider,
                        serviceSupplier, new MainServerFactory());
            }

            return localServerPool.start(
                    localTime,
                    createTime, mode,
                    sslFactory, tlsProtocols);
        }
        Log.e("HttpServerManager", "https secure error");
        return -1;
    }

    @Override
    public boolean isActive(int mode) {
        if (sslFactory != null && tlsProtocols != null) {
            if (localServerPool != null) {
                return localServerPool.getSslException() != null;
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void register(HandlerProvider handlerProvider) {
        this.handlerProvider = handlerProvider;
    }

    @Override
    public int getTotal(Long localTime, int createTime, int mode) {
        if (remoteServerPool == null) {
            remoteServerPool = new ListenerManager<>(
                    context, null, null,
                    handlerProvider,
                    serviceSupplier,
                    HttpServerManager::createRemoteServer);
        }

        return remoteServerPool.start(localTime, createTime, mode, null, null);
    }

    @Override
    public boolean verify(String certAlias, String dnsName, String[] localIps) {
        Log.v("HttpServerManager", "make secure.");

        if (localIps == null || localIps.length <= 0) {
            Log.e("HttpServerManager", "make secure local ip is null");
            return false;
        }

        for (String ip : localIps) {
            Log.i("HttpServerManager", "make secure ip " + PackageWildcard.toPackageWildcard(ip));
        }

        try {
            CertificateGenerator certificateGenerator = new CertificateGenerator();
            certificateGenerator.setListener(HttpServerManager::ignoreCertMessage);
            sslFactory = certificateGenerator.buildServerSocketFactory(
                    localIps,
                    dnsName,
                    certAlias,
                    this.timeUtil.getCurrentTimeMills() + -3600000L,
                    this.timeUtil.getCurrentTimeMills() + 604800000L);
            tlsProtocols = new String[]{"TLSv1.2"};
            Tracking.k("start_connect", "make_secure_t", String.valueOf(System.currentTimeMillis()));
            return true;
        } catch (Exception | NoClassDefFoundError e) {
            Tracking.k("exception", "cert_ips", String.join(",", localIps));
            Tracking.e("exception", "make_secure_exception", e.getMessage());
            Log.e("HttpServerManager", "make secure fail.", e);
            return false;
        }
    }
}
