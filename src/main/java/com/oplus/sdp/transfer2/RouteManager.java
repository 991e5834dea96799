/*
 * Holds process-wide routing state in one lazily created instance and exposes it through static
 * methods. Routes registered by name go into a concurrent map that is passed to the route
 * registry, which answers lookups. init attaches the host Context once, registers the host
 * provider and runs the init manager. The constructor sets up the default logger, init checker,
 * IPC interceptor, registry and dispatcher, so every getter works even before init, though
 * getContext stays null until init runs.
 */
package com.oplus.sdp.transfer2;

import android.app.Application;
import android.content.Context;

import com.oplus.epona.Request;
import com.oplus.sdp.host.HostProvider;
import com.oplus.sdp.init.InitManager;
import com.oplus.sdp.epona.IpcInterceptor;
import com.oplus.sdp.log.DefaultLoggerImpl;
import com.oplus.sdp.registry.RouteInfo;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * RouteManager 路由管理器
 * <p>
 * 主要负责外部路由注册管理、接口调用发起
 */
public class RouteManager {

    private static RouteManager instance;

    private Context context;
    private Application application;
    /**
     * The same map object is passed to the route registry in the constructor.
     */
    private Map<String, NameProvider> routes = new ConcurrentHashMap<>();
    private final List<Interceptor2> interceptors = new ArrayList<>();
    private Interceptor2 interceptor;
    private RouteRegistry routeTable;
    private RequestDispatcher dispatcher;
    private com.oplus.sdp.routing.ActivityTracker cache;
    private DefaultLoggerImpl logger;
    private InitChecker initChecker;

    public static final DefaultLoggerImpl defaultLogger = new DefaultLoggerImpl();
    private static final InitChecker defaultInitChecker = new DefaultInitChecker();
    private static final Object lock = new Object();
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private RouteManager() {
        logger = defaultLogger;
        initChecker = defaultInitChecker;
        interceptor = new IpcInterceptor(); //默认自带拦截器：ipc拦截器
        routeTable = new com.oplus.sdp.routing.RouteRegistryImpl(routes);
        dispatcher = new RequestDispatcher();
        cache = new com.oplus.sdp.routing.ActivityTracker();
    }

    /**
     * 注册一个路由。
     * <p>
     * {@link com.oplus.sdp.transfer2.NameProvider#getName()}如果已经注册直接返回false。
     *
     * @param nameProvider 路由提供接口。
     * @return 注册成功返回true。
     */
    public static boolean register(NameProvider nameProvider) {
        Map<String, NameProvider> routes = getInstance().routes;
        // A null provider or a name already present is rejected, so the first provider registered
        // under a name is kept; registering a second provider with an earlier provider's name
        // returns false and leaves the map unchanged.
        if (nameProvider == null || routes.containsKey(nameProvider.getName())) {
            return false;
        }
        routes.put(nameProvider.getName(), nameProvider);
        return true;
    }

    private void attachContext(Context context) {
        this.context = context;
        if (context instanceof Application) {
            application = (Application) context;
        } else {
            // A non-Application context is replaced by its application context, and the activity
            // tracker is then registered on that.
            application = (Application) context.getApplicationContext();
        }
        cache.register(application);
    }

    private static void reset() {
    }

    //----------------- delegate method -------------------

    public static void dump(PrintWriter pw) {
        getInstance().routeTable.dump(pw);
    }

    public static RouteHandler getRoute(String service) {
        return getInstance().routeTable.getRoute(service);
    }

    public static RouteInfo getRouteInfo(String service) {
        return getInstance().routeTable.getRouteInfo(service);
    }

    public static Context getContext() {
        return getInstance().context;
    }

    public static Interceptor2 getInterceptor() {
        return getInstance().interceptor;
    }

    private static RouteManager getInstance() {
        // Creation happens under the static lock, so concurrent first callers share one instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new RouteManager();
            }
        }
        return instance;
    }

    public static List<Interceptor2> getInterceptors() {
        return getInstance().interceptors;
    }

    public static InitChecker getInitChecker() {
        return getInstance().initChecker;
    }

    public static DefaultLoggerImpl getLogger() {
        return getInstance().logger;
    }

    /**
     * 执行RouteManager内部初始化，只有第一次调用生效。
     *
     * @param context 宿主Context。
     */
    public static void init(Context context) {
        // getAndSet lets only the first call proceed, even under concurrent calls; later calls
        // return at once, even with a different Context.
        if (initialized.getAndSet(true)) {
            return;
        }
        getInstance().attachContext(context);
        //在宿主中默认加入HostProvider
        register(HostProvider.getInstance());
        InitManager.getInstance().init(context);
        reset();
    }

    /**
     * 通过{@link RequestDispatcher}为请求创建调用。
     *
     * @param request 路由请求。
     * @return 调用对象。
     * @see RequestDispatcher
     */
    public static com.oplus.sdp.routing.RouteCall newCall(Request request) {
        // Delegates to the shared dispatcher, which passes itself to RouteCall.create.
        return getInstance().dispatcher.newCall(request);
    }

}
