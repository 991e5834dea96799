/*
 * Process-wide singleton that builds the dependency component from an Application once and then
 * forwards handler and service objects to that component's injectors. The instance is created
 * lazily with double-checked locking on the class. init must have run before any register method,
 * because those dereference component without a null check. startGateway and startHttpServer call
 * init themselves when component is still null.
 */
package com.oplus.sdp.bootstrap;

import android.app.Application;

import com.oplus.sdp.di.AppComponent;
import com.oplus.sdp.di.AppModule;
import com.oplus.sdp.di.DaggerAppComponent;
import com.oplus.sdp.dispatch2.ConnectHandler;
import com.oplus.sdp.dispatch2.IntentInvokeHandler;
import com.oplus.sdp.dispatch2.InvokeHandler;
import com.oplus.sdp.dispatch2.QueryHandler;
import com.oplus.services.component.GatewayService;
import com.oplus.services.component.HttpServerService;
import com.oplus.services.core.ServiceScanner;

public class AppBootstrap {
    /**
     * volatile so a thread that sees a non-null instance also sees it fully constructed, which the
     * double-checked locking in getInstance depends on.
     */
    private static volatile AppBootstrap instance = null;
    AppComponent component;
    ServiceScanner scanner;
    AppModule componentBuilder;

    public static AppBootstrap getInstance() {
        if (instance == null) {
            synchronized (AppBootstrap.class) {
                if (instance == null) {
                    instance = new AppBootstrap();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        // componentBuilder acts as the done-once flag, so a second init call, even with a
        // different Application, is ignored and the first component stays.
        if (componentBuilder != null) return;
        componentBuilder = new AppModule(application);
        component = DaggerAppComponent.builder().appModule(componentBuilder).build();
        // Hands this bootstrap to the component for field injection; package-private fields such
        // as scanner can be set this way, as ScannerInjector does.
        component.injectGatewayService(this);
    }

    /**
     * Throws NullPointerException if called before init, since component is still null; the same
     * holds for the other three register methods.
     */
    public void registerConnectHandler(ConnectHandler module) {
        component.getDeviceInjector().onInject(module);
    }

    public void registerIntentInvokeHandler(IntentInvokeHandler module) {
        component.getServiceInjector().onInject(module);
    }

    public void registerInvokeHandler(InvokeHandler module) {
        component.getTaskInjector().onInject(module);
    }

    public void registerQueryHandler(QueryHandler module) {
        component.getEventInjector().onInject(module);
    }

    public void startGateway(GatewayService service) {
        // Lazily builds the component from the service's own Application, so the service may be
        // the first caller.
        if (component == null) init(service.getApplication());
        component.getGatewayInjector().onInject(service);
    }

    public void startHttpServer(HttpServerService service) {
        if (component == null) init(service.getApplication());
        component.getHttpServerInjector().onInject(service);
    }
}
