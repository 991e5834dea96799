/*
 * Component that builds the app's dependencies and injects them into handlers and services. The
 * builder takes an AppModule, and initialize creates one provider per dependency in dependency
 * order. Most of those providers are wrapped in DoubleCheck, so each object is built once on first
 * get() and then shared. The injector getters return small injector objects that read those shared
 * providers and write the results into target objects through static accessor methods, so all
 * injectors from one component see the same instances.
 */
package com.oplus.sdp.di;

import android.app.Application;
import android.os.Looper;

import com.oplus.account.support.AccountManager;
import com.oplus.devicemanager.support.DeviceManager;
import com.oplus.sdp.account3.AccountManagerFactory;
import com.oplus.sdp.apiproxy.ApiProxyProvider;
import com.oplus.sdp.apiproxy.ApiProxyService;
import com.oplus.sdp.auth.Authenticator;
import com.oplus.sdp.auth.AuthenticatorFactory;
import com.oplus.sdp.auth.AuthenticatorImpl;
import com.oplus.sdp.bootstrap.AppBootstrap;
import com.oplus.sdp.bootstrap.BackgroundHandlerThread;
import com.oplus.sdp.bootstrap.BackgroundThreadFactory;
import com.oplus.sdp.bootstrap.MainHandlerThread;
import com.oplus.sdp.bootstrap.MainThreadFactory;
import com.oplus.sdp.bootstrap.ScannerInjector;
import com.oplus.sdp.bootstrap.ServiceScannerFactory;
import com.oplus.sdp.bootstrap.TaskQueue;
import com.oplus.sdp.bootstrap.TaskQueueFactory;
import com.oplus.sdp.devicecallback.CaCertificateService;
import com.oplus.sdp.devicemanager.DeviceManagerFactory;
import com.oplus.sdp.dispatch2.ConnectHandler;
import com.oplus.sdp.dispatch2.ConnectHandlerAccessor;
import com.oplus.sdp.dispatch2.IntentInvokeHandler;
import com.oplus.sdp.dispatch2.IntentInvokeHandlerAccessor;
import com.oplus.sdp.dispatch2.InvokeHandler;
import com.oplus.sdp.dispatch2.InvokeHandlerAccessor;
import com.oplus.sdp.dispatch2.QueryHandler;
import com.oplus.sdp.dispatch2.QueryHandlerAccessor;
import com.oplus.sdp.gateway.GatewayMessenger;
import com.oplus.sdp.gateway.GatewayMessengerFactory;
import com.oplus.sdp.https.HttpServerManager;
import com.oplus.sdp.https.ServerManagerProvider;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import com.oplus.sdp.registry.ServiceRegistry;
import com.oplus.sdp.registry.ServiceRegistryFactory;
import com.oplus.sdp.gateway2.GatewayService2;
import com.oplus.sdp.gateway2.MainScheduler;
import com.oplus.sdp.gateway2.MainSchedulerFactory;
import com.oplus.sdp.server2.SdpManager;
import com.oplus.sdp.store.AttachmentDao;
import com.oplus.services.component.GatewayService;
import com.oplus.services.component.GatewayServiceInjector;
import com.oplus.services.component.HttpServerService;
import com.oplus.services.component.HttpServerServiceInjector;
import com.oplus.services.core.ServiceScanner;

public final class DaggerAppComponent {

    /**
     * Call appModule(...) and then build(); build fails if the module was never set.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    public static final class AppComponentBuilder {
        private AppModule module;

        private AppComponentBuilder() {
        }

        /**
         * Rejects a null module at once with a NullPointerException from checkNotNull. A second
         * call replaces the first module.
         */
        public AppComponentBuilder appModule(AppModule appModule) {
            this.module = (AppModule) Preconditions.checkNotNull(appModule);
            return this;
        }

        public AppComponent build() {
            // Throws IllegalStateException when appModule was not called, before any provider is
            // created.
            Preconditions.checkBuilderRequirement(this.module, AppModule.class);
            return new AppComponentImpl(this.module);
        }
    }

    /**
     * Providers are created in the constructor, but the objects they supply are created only on
     * first get().
     */
    private static final class AppComponentImpl implements AppComponent {
        private final AppComponentImpl self = this;

        private Provider<Application> applicationProvider;
        private Provider<BackgroundHandlerThread> backgroundHandlerProvider;
        private Provider<Looper> backgroundLooperProvider;
        /**
         * Supplies the ServiceRegistry singleton. HttpServerInjector reads the same instance as an
         * AttachmentDao, so it must also be one, or the cast throws ClassCastException.
         */
        private Provider<ServiceRegistry> settingsProvider;
        private Provider<AccountManager> accountManagerProvider;
        /**
         * Supplies the AuthenticatorImpl singleton; it is passed raw to two factories and read as
         * an Authenticator by HttpServerInjector.
         */
        private Provider<AuthenticatorImpl> networkProvider;
        private Provider<DeviceManager> deviceManagerProvider;
        private Provider<ServiceScanner> serviceScannerProvider;
        /**
         * Supplies the HttpServerManager singleton, which both DeviceInjector and
         * HttpServerInjector cast to SdpManager.
         */
        private Provider<HttpServerManager> storageProvider;
        private Provider<MainHandlerThread> mainHandlerProvider;
        private Provider<Looper> mainLooperProvider;
        private Provider<GatewayMessenger> gatewayHelperProvider;
        private Provider<ApiProxyService> loggerProvider;
        private Provider<TaskQueue> threadProvider;
        /**
         * Supplies the MainScheduler singleton, which three injectors cast to GatewayService2, so
         * all their handlers receive one instance.
         */
        private Provider<MainScheduler> eventBusProvider;

        private AppComponentImpl(AppModule appModule) {
            initialize(appModule);
        }

        /**
         * Order matters here. Each factory receives the current value of the provider fields it
         * depends on, so a field must be assigned before the line that passes it. For example,
         * moving the device manager line above the account manager line would hand its factory
         * null.
         */
        private void initialize(AppModule appModule) {
            // Not wrapped in DoubleCheck, so every get() asks the module again; the module returns
            // the same stored Application each time.
            this.applicationProvider = ApplicationFactory.create(appModule);

            // The handler thread is cached once, but the looper provider is not. Each get()
            // therefore re-reads getLooper from that one thread and throws if the result is null
            // at that moment.
            this.backgroundHandlerProvider = DoubleCheck.provider(BackgroundThreadFactory.getInstance());
            this.backgroundLooperProvider = BackgroundLooperFactory.create(this.backgroundHandlerProvider);

            this.settingsProvider = DoubleCheck.provider(ServiceRegistryFactory.create(this.applicationProvider));
            this.accountManagerProvider = DoubleCheck.provider(AccountManagerFactory.create(this.applicationProvider));

            this.networkProvider = DoubleCheck.provider(
                    AuthenticatorFactory.create(this.applicationProvider));

            // Depends on the application, the account manager and the authenticator. The raw
            // Provider cast drops the generic type so the argument fits the factory signature.
            this.deviceManagerProvider = DoubleCheck.provider(
                    DeviceManagerFactory.create(
                            this.applicationProvider,
                            this.accountManagerProvider,
                            (Provider) this.networkProvider
                    )
            );

            // Takes the background looper, registry and device manager providers, so all three
            // must already be assigned above this line.
            this.serviceScannerProvider = DoubleCheck.provider(ServiceScannerFactory.create(
                    this.applicationProvider,
                    this.backgroundLooperProvider,
                    (Provider) this.settingsProvider,
                    (Provider) this.deviceManagerProvider));

            this.storageProvider = DoubleCheck.provider(ServerManagerProvider.create(this.applicationProvider));

            this.mainHandlerProvider = DoubleCheck.provider(MainThreadFactory.getInstance());
            // Same pattern as the background pair: the thread is cached and the looper lookup is
            // not.
            this.mainLooperProvider = MainLooperFactory.create(this.mainHandlerProvider);
            this.gatewayHelperProvider = DoubleCheck.provider(GatewayMessengerFactory.create(this.applicationProvider, this.mainLooperProvider));
            this.loggerProvider = DoubleCheck.provider(ApiProxyProvider.getInstance());
            this.threadProvider = DoubleCheck.provider(TaskQueueFactory.getInstance());
            // Takes six providers, all assigned above, so this line has to stay after every one of
            // them.
            this.eventBusProvider = DoubleCheck.provider(MainSchedulerFactory.create(this.applicationProvider,
                    (Provider) this.networkProvider, (Provider) this.settingsProvider, (Provider) this.deviceManagerProvider, (Provider) this.loggerProvider, this.threadProvider));
        }

        private AppBootstrap injectService(AppBootstrap appBootstrap) {
            // Writes the cached ServiceScanner into the bootstrap. The first call builds the
            // scanner through DoubleCheck, and later calls reuse the same instance.
            ScannerInjector.setScanner(appBootstrap, this.serviceScannerProvider.get());
            return appBootstrap;
        }

        @Override
        public ServiceInjectorContract getServiceInjector() {
            // Each call creates a new injector, but every injector shares this component's
            // providers and so the same singletons.
            return new ServiceInjector(this.self);
        }

        @Override
        public void injectGatewayService(AppBootstrap appBootstrap) {
            // Unlike the other targets, AppBootstrap is injected by the component itself rather
            // than through an injector object.
            injectService(appBootstrap);
        }

        @Override
        public DeviceInjectorContract getDeviceInjector() {
           return new DeviceInjector(this.self);
        }

        @Override
        public TaskInjectorContract getTaskInjector() {
            return new TaskInjector(this.self);
        }

        @Override
        public EventInjectorContract getEventInjector() {
            return new EventInjector(this.self);
        }

        @Override
        public HttpServerInjectorContract getHttpServerInjector() {
            return new HttpServerInjector(this.self);
        }

        @Override
        public GatewayInjectorContract getGatewayInjector() {
            return new GatewayInjector(this.self);
        }
    }

    /**
     * Each injector keeps only a back-reference to the component and holds no state of its own, so
     * creating many is cheap.
     */
    private static final class ServiceInjector implements ServiceInjectorContract {
        private final ServiceInjector self = this;

        private final AppComponentImpl appComponent;

        private ServiceInjector(AppComponentImpl appComponentImpl) {
            this.appComponent = appComponentImpl;
        }

        private IntentInvokeHandler injectService(IntentInvokeHandler intentInvokeHandler) {
            // The cast requires the MainScheduler instance to also be a GatewayService2; otherwise
            // ClassCastException is thrown here.
            IntentInvokeHandlerAccessor.setInvoker(intentInvokeHandler, (GatewayService2) this.appComponent.eventBusProvider.get());
            return intentInvokeHandler;
        }

        @Override
        public void onInject(IntentInvokeHandler intentInvokeHandler) {
            injectService(intentInvokeHandler);
        }
    }

    private static final class DeviceInjector implements DeviceInjectorContract {
        private final DeviceInjector self = this;

        private final AppComponentImpl appComponent;

        private DeviceInjector(AppComponentImpl appComponentImpl) {
            this.appComponent = appComponentImpl;
        }

        private ConnectHandler injectDevice(ConnectHandler connectHandler) {
            // Connector and session come from the cached device manager and HTTP server manager,
            // read as CaCertificateService and SdpManager.
            ConnectHandlerAccessor.setConnector(connectHandler, (CaCertificateService) this.appComponent.deviceManagerProvider.get());
            ConnectHandlerAccessor.setSession(connectHandler, (SdpManager) this.appComponent.storageProvider.get());
            return connectHandler;
        }

        @Override
        public void onInject(ConnectHandler connectHandler) {
            injectDevice(connectHandler);
        }
    }

    private static final class TaskInjector implements TaskInjectorContract {
        private final TaskInjector self = this;

        private final AppComponentImpl appComponent;

        private TaskInjector(AppComponentImpl appComponentImpl) {
            this.appComponent = appComponentImpl;
        }

        private InvokeHandler injectTask(InvokeHandler invokeHandler) {
            // Gets the same scheduler instance as ServiceInjector and EventInjector, so invoke,
            // intent-invoke and query handlers share one GatewayService2.
            InvokeHandlerAccessor.setInvoker(invokeHandler, (GatewayService2) this.appComponent.eventBusProvider.get());
            return invokeHandler;
        }

        @Override
        public void onInject(InvokeHandler invokeHandler) {
            injectTask(invokeHandler);
        }
    }

    private static final class EventInjector implements EventInjectorContract {
        private final EventInjector self = this;

        private final AppComponentImpl appComponent;

        private EventInjector(AppComponentImpl appComponentImpl) {
            this.appComponent = appComponentImpl;
        }

        private QueryHandler injectEvent(QueryHandler queryHandler) {
            QueryHandlerAccessor.setInvoker(queryHandler, (GatewayService2) this.appComponent.eventBusProvider.get());
            return queryHandler;
        }

        @Override
        public void onInject(QueryHandler queryHandler) {
            injectEvent(queryHandler);
        }
    }

    private static final class HttpServerInjector implements HttpServerInjectorContract {
        private final HttpServerInjector self = this;

        private final AppComponentImpl appComponent;

        private HttpServerInjector(AppComponentImpl appComponentImpl) {
            this.appComponent = appComponentImpl;
        }

        private HttpServerService injectHttpServer(HttpServerService httpServerService) {
            // Five fields are set in turn from cached singletons. If a cast or a provider throws
            // partway, the service is left with only the earlier fields set.
            HttpServerServiceInjector.setAccountManager(
                    httpServerService,
                    (AccountManager) this.appComponent.accountManagerProvider.get());
            HttpServerServiceInjector.setDeviceManager(
                    httpServerService,
                    (CaCertificateService) this.appComponent.deviceManagerProvider.get());
            HttpServerServiceInjector.setCertStore(
                    httpServerService,
                    (AttachmentDao) this.appComponent.settingsProvider.get());
            HttpServerServiceInjector.setTokenVerifier(
                    httpServerService,
                    (Authenticator) this.appComponent.networkProvider.get());
            HttpServerServiceInjector.setRequestHandler(
                    httpServerService,
                    (SdpManager) this.appComponent.storageProvider.get());
            return httpServerService;
        }

        @Override
        public void onInject(HttpServerService httpServerService) {
            injectHttpServer(httpServerService);
        }
    }

    private static final class GatewayInjector implements GatewayInjectorContract {
        private final GatewayInjector self = this;

        private final AppComponentImpl appComponent;

        private GatewayInjector(AppComponentImpl appComponentImpl) {
            this.appComponent = appComponentImpl;
        }

        private GatewayService injectGateway(GatewayService gatewayService) {
            // The controller is the GatewayMessenger built with the main looper, so creating it
            // the first time needs the main handler thread to already have a looper.
            GatewayServiceInjector.setController(
                    gatewayService,
                    (GatewayMessenger) this.appComponent.gatewayHelperProvider.get());
            return gatewayService;
        }

        @Override
        public void onInject(GatewayService gatewayService) {
            injectGateway(gatewayService);
        }
    }
}
