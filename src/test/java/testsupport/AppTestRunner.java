// Robolectric runner for the app's tests (@RunWith(AppTestRunner.class)). Once per test JVM, before
// any Application is made, it starts the cloud stand-in (standin.server.CloudStandIn), an MQTT
// broker (moquette) and the websocket relay stand-in (standin.server.WebSocketRelay) on 127.0.0.1
// at free ports and points the app's server settings, system properties read by ServerConfig,
// GlobalConfig, cloudconfig Env, AreaCode, CloudConfigProvider (the key config files are signed
// with) and TestEnv, at them. Before each test's Application is made it installs TestKeyStore in
// the test's sandbox. The stand-in, the broker, gson (in the stand-in's API) and this class are
// kept out of Robolectric's sandboxes, so every test, whatever its sandbox, sees the same
// standIn(), broker() and brokerUrl().
package testsupport;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;
import java.util.Properties;

import standin.server.CloudStandIn;
import standin.server.WebSocketRelay;

public class AppTestRunner extends RobolectricTestRunner {
    private static CloudStandIn standIn;
    private static Server broker;
    private static WebSocketRelay relay;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startHosts();
    }

    private static synchronized void startHosts() throws InitializationError {
        if (standIn != null) {
            return;
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "0");
        config.setProperty("websocket_port", "disabled");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("telemetry_enabled", "false"); // else moquette reports to its makers' host
        try {
            standIn = CloudStandIn.start();
            broker = new Server();
            broker.startServer(new MemoryConfig(config));
            relay = WebSocketRelay.startRelay();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            broker.stopServer();
            standIn.stop();
            try {
                relay.stop();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }));
        String url = standIn.baseUrl();
        standIn.mqttBroker(brokerUrl());
        System.setProperty("owork.alb.url", url); // cloud API and downloads
        System.setProperty("owork.api.url", url);
        System.setProperty("owork.node.url", url); // MQTT node lookup
        System.setProperty("owork.mqtt.url", brokerUrl());
        System.setProperty("globalconfig.base_url", url); // device cloud
        System.setProperty("globalconfig.server_url", relay.url()); // websocket relay
        System.setProperty("globalconfig.app_id", "owork-test");
        System.setProperty("globalconfig.app_key", "owork-test-app-key"); // shared with the stand-in
        System.setProperty("owork.cloudconfig.test.url", url); // cloud-config check-update
        System.setProperty("owork.cloudconfig.dev.url", url);
        System.setProperty("owork.cloudconfig.cn.url", url); // release builds ask the CN area
        System.setProperty("owork.cloudconfig.signature_key", standIn.configSignatureKey()); // its config files
        System.setProperty("testenv.cloudconfig.url", url);
    }

    public static CloudStandIn standIn() {
        return standIn;
    }

    public static Server broker() {
        return broker;
    }

    /** The websocket relay between a web client and the app. */
    public static WebSocketRelay relay() {
        return relay;
    }

    /** "tcp://127.0.0.1:PORT" of the broker. */
    public static String brokerUrl() {
        return "tcp://127.0.0.1:" + broker.getPort();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(AppTestRunner.class)
                .doNotAcquirePackage("standin.server.")
                .doNotAcquirePackage("com.google.gson.")
                .doNotAcquirePackage("io.moquette.")
                .doNotAcquirePackage("io.netty.")
                // the cloud config's update throttle then reads the clock that tests advance
                .addInstrumentedClass("com.oplus.nearx.cloudconfig.CloudConfigCtrl")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        sandbox.bootstrappedClass(TestKeyStore.class).getMethod("install").invoke(null);
        // a phone has shared storage; Robolectric's Environment has none until a dir is added
        sandbox.bootstrappedClass(org.robolectric.shadows.ShadowEnvironment.class)
                .getMethod("addExternalDir", String.class).invoke(null, "emulated/0");
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
