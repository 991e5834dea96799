/*
 * Keeps one HTTP server instance listening for a bounded time. It creates the server on the first
 * start, reconfigures and restarts it when server.b() reports closed, and otherwise only extends
 * the deadline and request limit. All mutable state is guarded by the single lock object, which
 * the public methods and the timer task both take. start makes sure a Timer runs KeepAliveTask
 * every 5 seconds. The task stops the server once the deadline has passed and no sessions remain,
 * then cancels itself 30 seconds later.
 */
package com.oplus.sdp.https;

import android.content.Context;
import android.util.Log;

import com.oplus.sdp.tempfile.FileManager;
import com.oplus.sdp.httpserver.PortAllocator;
import com.oplus.sdp.function.ObjectPool;
import com.oplus.sdp.server2.HandlerProvider;

import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * 监听管理器，管理NanoHTTPD服务的启动、停止和延长。
 * 
 * 记录侦听时限和延长。
 */
public class ListenerManager<T extends MainServer> {

    /**
     * Used only when no instance exists yet; later starts whose server.b() reports closed reuse
     * the same instance through configure instead.
     */
    interface ServerFactory<T extends MainServer> {
        T create(int port, Context context, int requestLimit, SSLServerSocketFactory sslFactory, String[] enabledProtocols);
    }

    private final Context context;
    private SSLServerSocketFactory sslFactory;
    private String[] enabledProtocols;

    private final HandlerProvider configProvider;
    private ObjectPool<FileManager> sessionFactory;

    private final ServerFactory<T> serverFactory;

    private final Object lock = new Object();

    /**
     * Assigned once in start and never cleared here; stopAll and stop only stop it, so later start
     * calls reuse or renew this same instance.
     */
    private volatile T server;
    /**
     * Timer and task are created lazily in start and cleared together, by stopAll or by the task
     * itself, so start schedules a fresh task whenever they are null.
     */
    private volatile ListenerManager<T>.KeepAliveTask keepAliveTask;
    private volatile Timer timer;

    /**
     * Absolute time in milliseconds after which the task may stop the server; set to start time
     * plus listenTime on each fresh start, and renewals only move it later.
     */
    private volatile long keepAliveDeadline = 0;
    private volatile long lastStartTime = 0;

    /**
     * When true, the task never stops the server, whatever the deadline.
     */
    private volatile boolean keepAlive = false;

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param sslFactory SSL服务器套接字工厂
     * @param enabledProtocols 启用的SSL协议
     * @param configProvider 处理器提供者，用于处理HTTP请求
     * @param sessionFactory 文件管理器工厂
     * @param serverFactory 服务器工厂
     */
    public ListenerManager(Context context, SSLServerSocketFactory sslFactory, String[] enabledProtocols,
            HandlerProvider configProvider, ObjectPool<FileManager> sessionFactory, ServerFactory<T> serverFactory) {
        this.context = context;
        this.sslFactory = sslFactory;
        this.enabledProtocols = enabledProtocols;
        this.configProvider = configProvider;
        this.sessionFactory = sessionFactory;
        this.serverFactory = serverFactory;
    }

    /**
     * 检查是否使用相同的SSL配置。
     * @param sslFactory SSL服务器套接字工厂
     * @param enabledProtocols 启用的SSL协议
     * @return 是否使用相同的SSL配置
     */
    private boolean isSameConfig(SSLServerSocketFactory sslFactory, String[] enabledProtocols) {
        // Compares by reference, so an equal but newly built protocol array still counts as a
        // different configuration and makes start call stopAll.
        return this.sslFactory == sslFactory && this.enabledProtocols == enabledProtocols;
    }

    private String logTag() {
        String str = server == null ? "" : Integer.toString(server.b);
        return "StartListenHandler" + str;
    }

    /**
     * 停止所有服务
     */
    public void stopAll() {
        // Stops the server and drops the timer and task so the next start schedules fresh ones;
        // the server object itself is kept for reuse.
        synchronized (lock) {
            if (server != null) {
                server.stopServer();
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
                keepAliveTask = null;
            }
        }
    }

    public SSLException getSslException() {
        synchronized (lock) {
            if (server != null && server.serverWorker != null) {
                return server.serverWorker.getSslException();
            }
        }
        return null;
    }

    /**
     * 启动服务器。多次调用该方法可以达到延长监听时间和增加请求限制的目的。
     * 
     * @param listenTime 监听时间
     * @param port 服务器端口
     * @param requestLimit 响应请求次数，小于等于0时无限制
     * @param sslFactory SSL服务器套接字工厂
     * @param enabledProtocols 启用的SSL协议
     * @return 服务器端口
     */
    public int start(Long listenTime, int port, int requestLimit, SSLServerSocketFactory sslFactory,
            String[] enabledProtocols) {
        synchronized (lock) {
            // Set on every call, so the latest call decides; e.g. a call with 60000 after one with
            // 0 lets the server time out again.
            keepAlive = listenTime == 0;
            if (!isSameConfig(sslFactory, enabledProtocols)) {
                stopAll();
                this.sslFactory = sslFactory;
                this.enabledProtocols = enabledProtocols;
            }

            if (server == null) {
                // Zero or less asks PortAllocator for a free port; the chosen port is also the
                // value this method returns.
                if (port <= 0) {
                    port = PortAllocator.findAvailablePort();
                }
                server = serverFactory.create(port, context, requestLimit, sslFactory, enabledProtocols);

                server.k(sessionFactory);
                if (configProvider != null) {
                    server.setInterceptor(configProvider.getHandler());
                }

                server.startServer();

                lastStartTime = System.currentTimeMillis();
                // E.g. a start at 1,000,000 ms with listenTime 60000 gives a deadline of
                // 1,060,000. With listenTime 0 the deadline equals the start time, which does not
                // matter because keepAlive is then true.
                keepAliveDeadline = (lastStartTime + listenTime);
                Log.d(logTag(),
                        "start new server. port:" + server.b + " listen time:" + listenTime + " accept count:"
                                + requestLimit);
            } else if (server.b().isClosed()) {
                if (port <= 0) {
                    port = PortAllocator.findAvailablePort();
                }
                server.configure(port, context, requestLimit, sslFactory, enabledProtocols);

                server.startServer();

                lastStartTime = System.currentTimeMillis();
                keepAliveDeadline = (lastStartTime + listenTime);
                Log.d(logTag(),
                        "reuse server. port:" + server.b + " listen time:" + listenTime + " accept count:"
                                + requestLimit);

            } else {
                long startTime = System.currentTimeMillis();
                port = server.b;
                // 仅在启动后15分钟内延长监听截止时间
                if (startTime - lastStartTime < 15*60 * 1000) {
                    // max never shortens the window: with the last start at 0 s and a deadline of
                    // 60 s, a call at 10 s with listenTime 20 s gives max(30, 60) = 60 s. Past 15
                    // minutes, renewals leave the deadline unchanged.
                    keepAliveDeadline = Math.max(startTime + listenTime, keepAliveDeadline);
                }
                Log.d(logTag(),
                        "renew server. port:" + server.b + " listen time:" + listenTime + " accept count:"
                                + requestLimit);
            }
            // 更新请求限制并确保定时任务运行
            if (requestLimit > 0) {
                // Positive limits add up, e.g. a current limit of 3 plus a new 2 gives 5; zero or
                // less resets it to 0, meaning no limit.
                server.serverWorker
                        .setRequestLimit(server.serverWorker.getRequestLimit() + requestLimit);
            } else {
                server.serverWorker.setRequestLimit(0);
            }
            if (timer == null) {
                timer = new Timer();
            }
            if (keepAliveTask == null) {
                keepAliveTask = new KeepAliveTask();
                // First check after 5 seconds, then every 5 seconds.
                timer.schedule(keepAliveTask, 5000, 5000);
            }
            return port;
        }
    }

    /**
     * Unlike stopAll, leaves the timer task scheduled; unless keepAlive is set, the task sees the
     * stopped server and cancels itself once the deadline is over 30 seconds past.
     */
    public void stop() {
        synchronized (lock) {
            if (server != null) {
                server.stopServer();
            }
        }
    }

    /** 自动关闭服务器的定时器任务 */
    private class KeepAliveTask extends TimerTask {
        private volatile boolean active = true;

        @Override
        public void run() {
            synchronized (lock) {
                // Negative once the deadline has passed, e.g. a deadline of 1,060,000 checked at
                // 1,095,000 gives -35,000.
                long remaining = keepAliveDeadline - System.currentTimeMillis();
                long elapsed = System.currentTimeMillis() - lastStartTime;
                Log.v(logTag(),
                        "server d: keep alive:" + keepAlive + " elapsed time:" + elapsed + " remaining time:" + remaining + " port:" + server.b);
                // 截止时间已过且非常驻时，停止服务器或取消定时器任务
                if (remaining <= 0 && !keepAlive) {
                    if (server.isStopped()) {
                        Log.v(logTag(), "server d: server stopped.");
                        // The task waits 30 seconds past the deadline before cancelling (-35,000
                        // qualifies, -20,000 does not). Clearing the fields under the lock lets
                        // the next start create a new Timer and task.
                        if (Math.abs(remaining) > 30 * 1000) {
                            keepAliveTask = null;
                            timer = null;
                            Log.v(logTag(), "server d: task cancel.");
                            this.cancel();
                        }
                    } else if (server.sessionManager.getSessions().isEmpty()) {
                        Log.v(logTag(), "server d: stop server.");
                        server.stopServer();
                    } else {
                        Log.v(logTag(), "server d: server is running. stop later.");
                        server.stopLater(null);
                    }
                } else {
                    Log.v(logTag(), "server d: remaining server.");
                }
            }
        }
    }
}
