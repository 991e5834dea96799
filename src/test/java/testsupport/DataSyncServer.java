// The data-sync server's side of the MQTT channel, in the test JVM on AppTestRunner.broker(): it
// answers the app's "/client/share-event" (keeps the events) and "/client/query-event" (hands back
// the kept event of the key) on the device topic the client subscribed to, as
// {msgId, method, code 0, data {bizAppPkg, eventList}}. A test puts what the web client would
// have shared with put() and reads what the app shared with value(). Stop it after the test.
// readyToConnect() gives the app what a connection needs from the phone's other services.
package testsupport;

import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.owork.AppStartTest;
import com.oplus.owork.connect.services.ServicesConnectManager;
import com.oplus.owork.util.UniqueIdUtils;
import com.oplus.sdp.push.PushManager;

import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

public final class DataSyncServer extends AbstractInterceptHandler {
    private final Map<String, JsonObject> events = new ConcurrentHashMap<>();
    // kept across servers: the app stays subscribed from one test to the next
    private static final Map<String, String> deviceTopics = new ConcurrentHashMap<>();

    public static DataSyncServer start() {
        DataSyncServer server = new DataSyncServer();
        AppTestRunner.broker().addInterceptHandler(server);
        return server;
    }

    /**
     * Also ends the session and signs the user out, so later tests start disconnected and signed
     * out. The MQTT channel stays open: closing it lingers 30 s and would cut the next test's one.
     */
    public void stop() {
        AppTestRunner.broker().removeInterceptHandler(this);
        ServicesConnectManager.Companion.getInstance().stop();
        AccountAgent.signOut(RuntimeEnvironment.getApplication());
    }

    /** Signed in, with the ids the phone's id service hands out, a push registration and free storage. */
    public static void readyToConnect(String user) {
        UniqueIdUtils.INSTANCE.setGuid("guid-" + user);
        UniqueIdUtils.INSTANCE.setDuid("duid-" + user);
        PushManager.instance.setRegistrationId("push-" + user);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        AccountAgent.signIn(RuntimeEnvironment.getApplication(), "user-" + user, "token-" + user, "device-" + user);
    }

    /** Idles the main looper until the condition holds or the seconds have passed. */
    public static void waitFor(BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds / 5 && !condition.getAsBoolean(); i++) {
            AppStartTest.waitFor(condition);
        }
    }

    /** The next intent that started the service, skipping those of other services; null if none. */
    public static Intent started(Class<?> service) {
        Intent intent;
        do {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !service.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** An event as another client shares it under the key. */
    public void put(String key, String value) {
        JsonObject event = new JsonObject();
        event.addProperty("eventKey", key);
        event.addProperty("eventValue", value);
        event.addProperty("version", String.valueOf(System.nanoTime()));
        event.addProperty("oldVersion", "null");
        event.addProperty("expireType", 1);
        events.put(key, event);
    }

    /** The value last shared under the key, or null. */
    public String value(String key) {
        JsonObject event = events.get(key);
        return event == null ? null : event.get("eventValue").getAsString();
    }

    /** The first value shared under any key that contains the text, or null. */
    public String find(String text) {
        return events.values().stream().map(event -> event.get("eventValue").getAsString())
                .filter(value -> value.contains(text)).findFirst().orElse(null);
    }

    @Override
    public String getID() {
        return "data-sync-server";
    }

    @Override
    public void onSubscribe(InterceptSubscribeMessage msg) {
        deviceTopics.put(msg.getClientID(), msg.getTopicFilter());
    }

    @Override
    public void onPublish(InterceptPublishMessage msg) {
        String topic = msg.getTopicName();
        if (!topic.startsWith("/client/")) {
            return;
        }
        JsonObject request = JsonParser.parseString(msg.getPayload().toString(StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject data = request.getAsJsonObject("data");
        JsonArray answer = new JsonArray();
        if (topic.equals("/client/share-event")) {
            for (JsonElement event : data.getAsJsonArray("eventList")) {
                events.put(event.getAsJsonObject().get("eventKey").getAsString(), event.getAsJsonObject());
            }
        } else if (topic.equals("/client/query-event") && data.has("eventKey") && events.containsKey(data.get("eventKey").getAsString())) {
            answer.add(events.get(data.get("eventKey").getAsString()));
        }
        JsonObject reply = new JsonObject();
        reply.add("msgId", request.get("msgId"));
        reply.add("method", request.get("method"));
        reply.addProperty("msgType", 2);
        reply.addProperty("code", 0);
        reply.addProperty("status", 0);
        JsonObject replyData = new JsonObject();
        replyData.add("bizAppPkg", data.get("bizAppPkg"));
        replyData.add("eventList", answer);
        reply.add("data", replyData);
        String deviceTopic = deviceTopics.get(msg.getClientID());
        if (deviceTopic != null) {
            AppTestRunner.broker().internalPublish(MqttMessageBuilders.publish().topicName(deviceTopic).qos(MqttQoS.AT_MOST_ONCE)
                    .retained(false).payload(Unpooled.copiedBuffer(reply.toString(), StandardCharsets.UTF_8)).build(), getID());
        }
    }

    @Override
    public void onSessionLoopError(Throwable error) {
        error.printStackTrace();
    }
}
