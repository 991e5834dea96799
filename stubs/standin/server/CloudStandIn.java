// Stand-in for the outside servers the app talks to over HTTP (none of them is rebuilt): the cloud
// API under owork-server/mobile/... (device config, file upload and download, documents,
// connection confirmations, push metrics, transfer messages), the object storage its upload URLs
// point at, the device cloud (app/device/v1/..., app/heartbeat/v1/check, app/channel/v1/getServer,
// app/getCaCertificate, /crypto/cert/fetchByVersion, the issuing of web clients' access tokens),
// the MQTT node lookup (getGateWayUrl) and the cloud-config check-update. It keeps what it is
// sent and answers from it. Tests start it on a loopback port, point the app's URL settings at
// baseUrl(), read back what it was sent and stop it.
// Cloud API answers are {code, msg, data}, device-cloud answers {code, message, data}; code 0 is
// success. A cloud-API or device-cloud call without a "token" header is refused with code 1003.
// Device-cloud fields travel encrypted as the crypto session stand-in does it: AES/CTR, key =
// SHA-256 of the app key (system property "globalconfig.app_key"), IV = the "cipherInfo" header.
// The CA handed out is generated at start (EC P-256, BouncyCastle); its key goes out as Base64
// PKCS#8, encrypted like the other fields; config files are signed with the same key
// (SHA256withECDSA). Settings that point the app here, set before the app starts: system
// properties owork.alb.url (cloud API and downloads), globalconfig.base_url (device cloud),
// globalconfig.app_key (shared with this stand-in) and owork.cloudconfig.signature_key
// (configSignatureKey()).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CloudStandIn {
    private static final String API = "/owork-server/mobile/";
    private static final long DAY = 24 * 3600 * 1000L;
    private static final long SIGN_CERT_VERSION = 1;
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, JsonObject> connectConfigs = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Map<String, String> multiParts = new HashMap<>();
    private final Map<String, JsonObject> docs = new HashMap<>();
    private final Map<String, JsonObject> cloudDevices = new HashMap<>();
    private final Map<String, List<JsonObject>> recorded = new HashMap<>();
    private final Map<String, List<JsonObject>> configs = new HashMap<>();
    private final KeyPair caKey;
    private final X509Certificate caCert;
    private final String caPem;
    /** The key that signs web clients' access tokens, and its certificate (version SIGN_CERT_VERSION). */
    private final KeyPair signKey;
    private final String signPem;
    private String mqttBroker;
    private JsonObject turnServer;
    private HttpServer server;
    private ExecutorService executor;

    /** A file: its FileBaseInfo fields, upload key, encrypted parts with their ETags, content once complete. */
    private static final class StoredFile {
        final JsonObject info;
        final String key = randomKey();
        final int partCount;
        final Map<Integer, byte[]> parts = new HashMap<>();
        final Map<Integer, String> tags = new HashMap<>();
        byte[] data;

        StoredFile(JsonObject info, int partCount) {
            this.info = info;
            this.partCount = partCount;
        }
    }

    private record Reply(int status, byte[] body, Map<String, String> headers) {
        Reply(int status, byte[] body, String type) {
            this(status, body, new HashMap<>(Map.of("Content-Type", type)));
        }

        static Reply empty(int status) {
            return new Reply(status, new byte[0], "text/plain");
        }
    }

    private CloudStandIn() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        caKey = generator.generateKeyPair();
        caCert = selfSigned("CN=Cloud stand-in CA", caKey, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
        caPem = pem(caCert);
        signKey = generator.generateKeyPair();
        signPem = pem(selfSigned("CN=Cloud stand-in token signer", signKey, new KeyUsage(KeyUsage.digitalSignature)));
    }

    private static X509Certificate selfSigned(String subject, KeyPair key, KeyUsage usage) throws GeneralSecurityException {
        X500Name name = new X500Name(subject);
        long now = System.currentTimeMillis();
        try {
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
                    new Date(now - DAY), new Date(now + 365 * DAY), name, key.getPublic());
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(usage.hasUsages(KeyUsage.keyCertSign)));
            builder.addExtension(Extension.keyUsage, true, usage);
            return new JcaX509CertificateConverter().getCertificate(
                    builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(key.getPrivate())));
        } catch (IOException | org.bouncycastle.operator.OperatorCreationException e) {
            throw new GeneralSecurityException(e);
        }
    }

    private static String pem(X509Certificate cert) throws GeneralSecurityException {
        return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, new byte[]{'\n'})
                .encodeToString(cert.getEncoded()) + "\n-----END CERTIFICATE-----\n";
    }

    /** Starts a new stand-in on 127.0.0.1 at a free port. */
    public static CloudStandIn start() throws IOException, GeneralSecurityException {
        CloudStandIn standIn = new CloudStandIn();
        standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        standIn.server.createContext("/", standIn::handle);
        standIn.executor = Executors.newCachedThreadPool();
        standIn.server.setExecutor(standIn.executor);
        standIn.server.start();
        return standIn;
    }

    /** "http://127.0.0.1:PORT/", the base URL for every setting that names a server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- what tests give and read back ----

    /** The broker URL the MQTT node lookup answers with (e.g. "tcp://127.0.0.1:1883"). */
    public synchronized void mqttBroker(String url) {
        mqttBroker = url;
    }

    /** The relay getServer answers with. */
    public synchronized void turnServer(String ip, int port, int sendPort) {
        turnServer = obj("turnServerIp", ip, "turnServerPort", String.valueOf(port), "serverSendPort", String.valueOf(sendPort));
    }

    /**
     * A config item the check-update hands out while its version is newer than the app's. Its file
     * is the content behind the header the client reads: two shorts it skips, the length of what
     * follows up to the content, the code, version, type and the signature of the content.
     */
    public synchronized void putConfig(String productId, String configCode, int type, int version, byte[] content)
            throws GeneralSecurityException {
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(caKey.getPrivate());
        signer.update(content);
        byte[] sig = signer.sign();
        byte[] code = configCode.getBytes(StandardCharsets.UTF_8);
        ByteBuffer file = ByteBuffer.allocate(10 + code.length + 5 + sig.length + content.length);
        file.putShort((short) 0).putShort((short) 0).putInt(2 + code.length + 4 + 1 + sig.length)
                .putShort((short) code.length).put(code).putInt(version).put((byte) type).put(sig).put(content);
        List<JsonObject> items = configs.computeIfAbsent(productId, k -> new ArrayList<>());
        items.removeIf(item -> configCode.equals(str(item, "config_code")));
        items.add(obj("config_code", configCode, "type", type, "version", version,
                "url", baseUrl() + "files/" + putFile(configCode, file.array())));
    }

    /** The public key config files are signed with: hex of its X.509 encoding. */
    public String configSignatureKey() {
        return HexFormat.of().formatHex(caKey.getPublic().getEncoded());
    }

    /** Stores a complete file, as the web client uploads one; returns its fileId. */
    public synchronized String putFile(String fileName, byte[] content) {
        StoredFile file = newFile(obj("fileName", fileName, "fileMd5", md5(content), "fileSize", content.length,
                "lastModified", System.currentTimeMillis(), "parentDir", "/", "businessType", "file"), 1);
        file.data = content;
        file.info.addProperty("fileStatus", "complete");
        return str(file.info, "fileId");
    }

    /** The content of a complete file, or null. */
    public synchronized byte[] fileData(String fileId) {
        StoredFile file = files.get(fileId);
        return file == null ? null : file.data;
    }

    public synchronized JsonObject fileInfo(String fileId) {
        StoredFile file = files.get(fileId);
        return file == null ? null : file.info.deepCopy();
    }

    /** A new version of a document, as edited on the web; returns the new version's fileId. */
    public synchronized String editDoc(String relationId, byte[] content) {
        JsonObject doc = docs.get(relationId);
        String fileId = putFile(str(doc, "kingDocsFileName"), content);
        long now = System.currentTimeMillis();
        doc.addProperty("lastVersionFileId", fileId);
        doc.addProperty("kingDocsVersion", doc.get("kingDocsVersion").getAsInt() + 1);
        doc.addProperty("kingDocsFileSize", content.length);
        doc.addProperty("kingDocsUpDateTime", now);
        doc.addProperty("updateTime", now);
        return fileId;
    }

    public synchronized JsonObject doc(String relationId) {
        return copy(docs.get(relationId));
    }

    /** The device record sent to init-device-info. */
    public synchronized JsonObject device(String deviceId) {
        return copy(devices.get(deviceId));
    }

    /** The connect config (switch, password hash, salt) as last sent for the device. */
    public synchronized JsonObject connectConfig(String deviceId) {
        return copy(connectConfigs.get(deviceId));
    }

    /** A device registered with the device cloud, localIp in plain text. */
    public synchronized JsonObject cloudDevice(String deviceId) {
        return copy(cloudDevices.get(deviceId));
    }

    /**
     * What was sent, by kind, oldest first: the bodies of "manual-confirmation",
     * "disconnect-device", "push-client-metrics", "save-msg"; the query of "getGateWayUrl"; the
     * product and the config versions the app has for "check-update".
     */
    public synchronized List<JsonObject> recorded(String kind) {
        return new ArrayList<>(recorded.getOrDefault(kind, new ArrayList<>()));
    }

    public X509Certificate caCertificate() {
        return caCert;
    }

    /**
     * A web client's access token for a device registered with the device cloud and the account
     * it signs in with, valid until expiresAt (ms), as the cloud issues it: a JWT whose claims
     * carry the device's registered random as salt and the signing certificate's version, signed
     * over header.payload.<Base64url {accountId, deviceId}>. Null for a device not registered.
     */
    public synchronized String accessToken(String deviceId, String accountId, long expiresAt) throws GeneralSecurityException {
        JsonObject device = cloudDevices.get(deviceId);
        if (device == null) {
            return null;
        }
        Base64.Encoder url = Base64.getUrlEncoder().withoutPadding();
        String header = url.encodeToString(GSON.toJson(obj("alg", "ES256", "typ", "JWT")).getBytes(StandardCharsets.UTF_8));
        String payload = url.encodeToString(GSON.toJson(obj("iss", "work.channel.server", "sub", "BGZT1234",
                "exp", expiresAt, "iat", System.currentTimeMillis(), "accountexp", expiresAt,
                "salt", str(device, "random"), "certVersion", SIGN_CERT_VERSION)).getBytes(StandardCharsets.UTF_8));
        // The bound part keeps its Base64 '=' padding while header and payload drop theirs, and
        // the signature covers header.payload.bound rather than header.payload alone. The
        // signature is also Java's DER-encoded ECDSA output rather than the 64-byte R||S that JWS
        // prescribes for ES256. So a generic JWT library does not verify these tokens. A verifier
        // has to rebuild the padded bound part from the account and device ids and check it with
        // SHA256withECDSA. SessionManager.verifySignature takes exactly such a signing input and a
        // Base64url DER signature.
        String bound = Base64.getUrlEncoder().encodeToString(GSON.toJson(obj("accountId", accountId, "deviceId", deviceId))
                .getBytes(StandardCharsets.UTF_8));
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(signKey.getPrivate());
        signer.update((header + "." + payload + "." + bound).getBytes(StandardCharsets.UTF_8));
        return header + "." + payload + "." + url.encodeToString(signer.sign());
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                query.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            synchronized (this) {
                reply = route(exchange, exchange.getRequestURI().getPath(), query, body);
            }
        } catch (Exception e) {
            reply = new Reply(500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        reply.headers().forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private Reply route(HttpExchange exchange, String path, Map<String, String> query, byte[] body) throws Exception {
        String token = exchange.getRequestHeaders().getFirst("token");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (path.startsWith("/upload/") && "PUT".equals(exchange.getRequestMethod())) {
            return putPart(path.substring("/upload/".length()).split("/"), body);
        }
        if (path.startsWith("/files/")) {
            return download(files.get(path.substring("/files/".length())), range, true);
        }
        if (path.endsWith("/getGateWayUrl")) {
            record("getGateWayUrl", GSON.toJsonTree(query).getAsJsonObject());
            return mqttBroker == null ? api(404, "no node", null)
                    : api(0, "success", obj("url", mqttBroker, "expireTime", System.currentTimeMillis() + DAY));
        }
        if (query.containsKey("body") && query.containsKey("cloudConfigVersion")) {
            return checkUpdate(query.get("body"));
        }
        if (path.endsWith("/crypto/cert/fetchByVersion")) {
            // the token-signing certificate of the version asked for; no version: the newest
            JsonObject request = json(body);
            String version = str(request, "version");
            JsonObject answer = !version.isEmpty() && !version.equals(String.valueOf(SIGN_CERT_VERSION))
                    ? obj("statusCode", 404)
                    : obj("statusCode", 200, "body", obj("appId", request.get("appId"), "version", SIGN_CERT_VERSION, "cert", signPem));
            return new Reply(200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json");
        }
        boolean signedIn = token != null && !token.isEmpty();
        int api = path.indexOf(API);
        if (api >= 0) {
            return signedIn ? cloudApi(path.substring(api + API.length()), query, body, range)
                    : api(1003, "not signed in", null);
        }
        int app = path.indexOf("/app/");
        if (app >= 0) {
            String iv = exchange.getRequestHeaders().getFirst("cipherInfo");
            return signedIn ? deviceCloud(path.substring(app + "/app/".length()), token, iv, query, body)
                    : cloud(1003, "not signed in", null);
        }
        return Reply.empty(404);
    }

    private Reply cloudApi(String call, Map<String, String> query, byte[] body, String range) {
        switch (call) {
            case "device-config/v2/init-device-info": {
                JsonObject device = json(body);
                devices.put(str(device, "deviceId"), device);
                return api(0, "success", null);
            }
            case "device-config/v2/device-basic-info":
                return api(0, "success", obj("alreadyInitDevice", devices.containsKey(str(json(body), "deviceId"))));
            case "device-config/v1/modifyPassword":
            case "device-config/v1/modifyConnectSwitch": {
                // each call carries the fields it changes; the empty ones keep their stored value
                JsonObject sent = json(body);
                JsonObject config = connectConfigs.computeIfAbsent(str(sent, "deviceId"), k -> new JsonObject());
                sent.keySet().stream().filter(key -> !str(sent, key).isEmpty()).forEach(key -> config.add(key, sent.get(key)));
                return api(0, "success", null);
            }
            case "userDevice/v1/manual-confirmation":
            case "userDevice/v1/disconnect-device":
            case "userDevice/v1/push-client-metrics":
            case "common/transfer/save-msg":
                record(call.substring(call.lastIndexOf('/') + 1), json(body));
                return api(0, "success", null);
            case "file-upload/local-encrypt-single-file-upload-init": {
                StoredFile file = newFile(json(body), 1);
                return api(0, "success", obj("securityKey", file.key, "fileId", file.info.get("fileId"),
                        "uploadUrl", uploadUrl(file, 1), "expTimeMills", System.currentTimeMillis() + DAY));
            }
            case "file-upload/local-encrypt-multi-part-file-upload-init": {
                JsonObject request = json(body);
                StoredFile file = newFile(request, request.get("partNumber").getAsInt());
                String multiPartId = UUID.randomUUID().toString();
                multiParts.put(multiPartId, str(file.info, "fileId"));
                return api(0, "success", partUrl(multiPartId, file, 1));
            }
            case "file-upload/local-encrypt-multi-single-part-url-init": {
                JsonObject request = json(body);
                StoredFile file = files.get(multiParts.get(str(request, "multiPartId")));
                int part = request.get("partNumber").getAsInt();
                return file == null || part < 1 || part > file.partCount ? api(404, "no such upload part", null)
                        : api(0, "success", partUrl(str(request, "multiPartId"), file, part));
            }
            case "file-upload/local-encrypt-multi-single-part-url-report-tag": {
                JsonObject request = json(body);
                StoredFile file = files.get(multiParts.get(str(request, "multiPartId")));
                return file == null || !tagMatches(file, request.getAsJsonObject("partTag"))
                        ? api(400, "eTag does not match the part", null) : api(0, "success", "ok");
            }
            case "file-upload/multi-part-file-upload-complete": {
                JsonObject request = json(body);
                StoredFile file = files.get(multiParts.get(str(request, "multiPartId")));
                for (JsonElement tag : file == null ? new JsonArray() : request.getAsJsonArray("partTagList")) {
                    if (!tagMatches(file, tag.getAsJsonObject())) {
                        return api(400, "eTag does not match part " + tag, null);
                    }
                }
                String error = file == null ? "no such upload" : assemble(file);
                return error != null ? api(400, error, null) : api(0, "success", file.info.get("fileId"));
            }
            case "file-upload/local-encrypt-single-file-upload-complete": {
                StoredFile file = files.get(query.get("fileId"));
                String error = file == null ? "no such file" : assemble(file);
                return error != null ? api(400, error, null) : api(0, "success", null);
            }
            case "file-upload/file-basic-info": {
                StoredFile file = files.get(query.get("fileId"));
                return file == null ? api(404, "no such file", null) : api(0, "success", file.info);
            }
            case "file-upload/common-file-download":
                return download(files.get(query.get("fileId")), range, "false".equals(query.get("contentInLine")));
            case "king-docs/v1/device/upload":
                return uploadDoc(query.get("fileId"));
            case "king-docs/v1/device/relation-basic-info": {
                JsonObject data = copy(docs.get(query.get("kingDocRelationId")));
                if (data != null && !"true".equals(query.get("displayDetail"))) {
                    Arrays.asList("kingDocsFileName", "kingDocsFileSize", "kingDocsUpDateTime", "kingDocsVersion").forEach(data::remove);
                }
                return data == null ? api(404, "no such relation", null) : api(0, "success", data);
            }
            case "king-docs/v1/device/download-last-version-file/by-relation-id": {
                JsonObject doc = docs.get(query.get("kingDocRelationId"));
                return download(doc == null ? null : files.get(str(doc, "lastVersionFileId")), null, true);
            }
            default:
                return Reply.empty(404);
        }
    }

    /** Turns a complete file into a document (one per file), version 1. */
    private Reply uploadDoc(String fileId) {
        StoredFile file = files.get(fileId);
        if (file == null || file.data == null) {
            return api(404, "no such complete file", null);
        }
        JsonObject doc = docs.values().stream().filter(d -> fileId.equals(str(d, "originFileId"))).findFirst().orElse(null);
        if (doc == null) {
            long now = System.currentTimeMillis();
            doc = obj("businessId", file.info.get("businessId"), "originFileId", fileId,
                    "originFileName", file.info.get("fileName"), "originFileType", file.info.get("fileType"),
                    "originParentDir", file.info.get("parentDir"), "kingDocsRelationId", UUID.randomUUID().toString(),
                    "kingDocsFileStatus", "upload_complete", "updateTime", now, "kingDocsFileName", file.info.get("fileName"),
                    "kingDocsFileSize", file.data.length, "kingDocsUpDateTime", now, "kingDocsVersion", 1,
                    "lastVersionFileId", fileId);
            docs.put(str(doc, "kingDocsRelationId"), doc);
        }
        return api(0, "success", obj("fileId", fileId, "kingDocsRelationId", doc.get("kingDocsRelationId")));
    }

    private Reply deviceCloud(String call, String token, String iv, Map<String, String> query, byte[] body)
            throws GeneralSecurityException {
        switch (call) {
            case "device/v1/registerdevice": {
                JsonObject device = json(body);
                device.addProperty("localIp", crypt(Cipher.DECRYPT_MODE, iv, str(device, "localIp")));
                device.addProperty("accountToken", token);
                device.addProperty("isOnline", 1);
                cloudDevices.put(str(device, "deviceId"), device);
                return cloud(0, "success", null);
            }
            case "device/v1/queryList": {
                // the devices registered under the same account token
                JsonArray list = new JsonArray();
                for (JsonObject device : cloudDevices.values()) {
                    if (token.equals(str(device, "accountToken"))) {
                        JsonObject copy = device.deepCopy();
                        copy.remove("accountToken");
                        copy.addProperty("localIp", crypt(Cipher.ENCRYPT_MODE, iv, str(device, "localIp")));
                        list.add(copy);
                    }
                }
                return cloud(0, "success", list);
            }
            case "getCaCertificate":
                return cloud(0, "success", obj("ca", caPem, "id", caCert.getSerialNumber().longValue(), "prikey",
                        crypt(Cipher.ENCRYPT_MODE, iv, Base64.getEncoder().encodeToString(caKey.getPrivate().getEncoded()))));
            case "channel/v1/getServer": {
                JsonObject request = json(body);
                JsonObject device = cloudDevices.get(str(request, "deviceId"));
                if (device == null || turnServer == null) {
                    return cloud(404, device == null ? "device not registered" : "no relay", null);
                }
                device.addProperty("httpServerIp", crypt(Cipher.DECRYPT_MODE, iv, str(request, "httpServerIp")));
                device.addProperty("httpServerPort", crypt(Cipher.DECRYPT_MODE, iv, str(request, "httpServerPort")));
                JsonObject data = new JsonObject();
                for (String key : turnServer.keySet()) {
                    data.addProperty(key, crypt(Cipher.ENCRYPT_MODE, iv, str(turnServer, key)));
                }
                return cloud(0, "success", data);
            }
            case "device/v1/downline":
            case "heartbeat/v1/check": {
                JsonObject device = cloudDevices.get(query.get("deviceId"));
                if (device == null || !token.equals(str(device, "accountToken"))) {
                    return cloud(404, "device not registered", null);
                }
                device.addProperty("isOnline", call.startsWith("heartbeat") ? 1 : 0);
                device.addProperty("lastSeen", System.currentTimeMillis());
                return cloud(0, "success", null);
            }
            default:
                return Reply.empty(404);
        }
    }

    // ---- files ----

    private StoredFile newFile(JsonObject info, int partCount) {
        String name = str(info, "fileName");
        info.addProperty("fileId", UUID.randomUUID().toString());
        info.addProperty("fileType", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
        info.addProperty("fileStatus", "init");
        StoredFile file = new StoredFile(info, partCount);
        files.put(str(info, "fileId"), file);
        return file;
    }

    private String uploadUrl(StoredFile file, int part) {
        return baseUrl() + "upload/" + str(file.info, "fileId") + "/" + part;
    }

    private JsonObject partUrl(String multiPartId, StoredFile file, int part) {
        return obj("multiPartId", multiPartId, "fileId", file.info.get("fileId"), "securityKey", file.key, "partUrl",
                obj("url", uploadUrl(file, part), "partNumber", part, "expTimeMills", System.currentTimeMillis() + DAY));
    }

    private static boolean tagMatches(StoredFile file, JsonObject tag) {
        return str(tag, "eTag").equals(file.tags.get(tag.get("partNumber").getAsInt()));
    }

    /** PUT of one encrypted part to an upload URL; answers its ETag (MD5 of the bytes). */
    private Reply putPart(String[] fileAndPart, byte[] body) {
        StoredFile file = files.get(fileAndPart[0]);
        if (file == null || file.data != null) {
            return Reply.empty(404);
        }
        int part = Integer.parseInt(fileAndPart[1]);
        file.parts.put(part, body);
        file.tags.put(part, md5(body));
        Reply reply = Reply.empty(200);
        reply.headers().put("ETag", md5(body));
        return reply;
    }

    /** Decrypts the parts (AES/CBC, each on its own with a zero IV, only the last one padded). */
    private static String assemble(StoredFile file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int part = 1; part <= file.partCount; part++) {
            if (!file.parts.containsKey(part)) {
                return "part " + part + " missing";
            }
            try {
                Cipher cipher = Cipher.getInstance(part == file.partCount ? "AES/CBC/PKCS5Padding" : "AES/CBC/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(file.key), "AES"),
                        new IvParameterSpec(new byte[16]));
                out.writeBytes(cipher.doFinal(file.parts.get(part)));
            } catch (GeneralSecurityException e) {
                return "part " + part + " does not decrypt: " + e;
            }
        }
        if (out.size() != file.info.get("fileSize").getAsLong()) {
            return "size " + out.size() + " differs from " + file.info.get("fileSize");
        }
        file.data = out.toByteArray();
        file.info.addProperty("fileStatus", "complete");
        return null;
    }

    /** The file's bytes, or those of a "bytes=a-b" / "bytes=a-" range with 206. */
    private static Reply download(StoredFile file, String range, boolean attachment) {
        if (file == null || file.data == null) {
            return Reply.empty(404);
        }
        int from = 0;
        int to = file.data.length - 1;
        if (range != null) {
            // Only "bytes=a-b" and "bytes=a-" are served. A suffix range such as "bytes=-500",
            // which HTTP defines as the last 500 bytes, leaves ends[0] empty, so the parse below
            // throws and handle answers 500 with the exception text. A list of ranges such as
            // "bytes=0-1,4-5" ends the same way, because ends[1] is then "1,4".
            String[] ends = range.replace("bytes=", "").split("-", -1);
            from = Integer.parseInt(ends[0]);
            to = ends[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ends[1]));
            if (from > to) {
                return Reply.empty(416);
            }
        }
        Reply reply = new Reply(range == null ? 200 : 206, Arrays.copyOfRange(file.data, from, to + 1), "application/octet-stream");
        if (range != null) {
            reply.headers().put("Content-Range", "bytes " + from + "-" + to + "/" + file.data.length);
        }
        reply.headers().put("Content-Disposition", (attachment ? "attachment" : "inline") + "; filename=\"" + str(file.info, "fileName") + "\"");
        return reply;
    }

    // ---- cloud config ----

    /**
     * Check-update as the cloud-config client sends it: the query "body" is URL-safe Base64 of the
     * gzipped request message, the answer is the gzipped response message. Protobuf fields are
     * numbered in the order of the messages' constructors: request 1 items (item: 1 config_code,
     * 2 version), 2 product_id; response 1 code, 2 items (item: 1 config_code, 2 type, 3 version,
     * 4 url). Answers the product's configs whose version is newer than the one the app has.
     */
    private Reply checkUpdate(String body) throws IOException {
        Map<Integer, List<Object>> request = readProto(gzip(Base64.getUrlDecoder().decode(body), false));
        String productId = protoString(request, 2);
        Map<String, Long> known = new HashMap<>();
        for (Object item : request.getOrDefault(1, new ArrayList<>())) {
            Map<Integer, List<Object>> fields = readProto((byte[]) item);
            known.put(protoString(fields, 1), fields.containsKey(2) ? (Long) fields.get(2).get(0) : -1L);
        }
        record("check-update", obj("product_id", productId, "items", known));
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        writeProto(answer, 1, 200L);
        for (JsonObject config : configs.getOrDefault(productId, new ArrayList<>())) {
            if (config.get("version").getAsLong() > known.getOrDefault(str(config, "config_code"), -1L)) {
                ByteArrayOutputStream item = new ByteArrayOutputStream();
                writeProto(item, 1, str(config, "config_code"));
                writeProto(item, 2, config.get("type").getAsLong());
                writeProto(item, 3, config.get("version").getAsLong());
                writeProto(item, 4, str(config, "url"));
                writeProto(answer, 2, item.toByteArray());
            }
        }
        return new Reply(200, gzip(answer.toByteArray(), true), "application/x-protobuf");
    }

    /** Field number -> values (Long for varints, byte[] for the others). */
    private static Map<Integer, List<Object>> readProto(byte[] data) {
        Map<Integer, List<Object>> fields = new HashMap<>();
        int[] pos = {0};
        while (pos[0] < data.length) {
            long key = readVarint(data, pos);
            int wire = (int) (key & 7);
            // Wire types 1, 5 and 2 give 8 bytes, 4 bytes and a varint length, and wire type 0
            // gives length 0 with a varint value. Any other type, such as protobuf's group markers
            // 3 and 4, is read here as an empty byte[]. The bytes after a group marker are then
            // read as further top-level fields, where protobuf would take them as the group's
            // contents.
            int length = wire == 1 ? 8 : wire == 5 ? 4 : wire == 2 ? (int) readVarint(data, pos) : 0;
            Object value = wire == 0 ? (Object) readVarint(data, pos) : Arrays.copyOfRange(data, pos[0], pos[0] += length);
            fields.computeIfAbsent((int) (key >>> 3), k -> new ArrayList<>()).add(value);
        }
        return fields;
    }

    private static long readVarint(byte[] data, int[] pos) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = data[pos[0]++];
            value |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }

    private static String protoString(Map<Integer, List<Object>> fields, int field) {
        return fields.containsKey(field) ? new String((byte[]) fields.get(field).get(0), StandardCharsets.UTF_8) : "";
    }

    /** Writes a field: a Long as varint, a String or byte[] length-delimited. */
    private static void writeProto(ByteArrayOutputStream out, int field, Object value) {
        byte[] bytes = value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8)
                : value instanceof byte[] ? (byte[]) value : null;
        writeVarint(out, (long) field << 3 | (bytes == null ? 0 : 2));
        writeVarint(out, bytes == null ? (Long) value : bytes.length);
        if (bytes != null) {
            out.writeBytes(bytes);
        }
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        for (; (value & ~0x7FL) != 0; value >>>= 7) {
            out.write((int) (value & 0x7F) | 0x80);
        }
        out.write((int) value);
    }

    private static byte[] gzip(byte[] data, boolean compress) throws IOException {
        if (!compress) {
            return new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes();
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write(data);
        }
        return zipped.toByteArray();
    }

    // ---- helpers ----

    private void record(String kind, JsonObject body) {
        recorded.computeIfAbsent(kind, k -> new ArrayList<>()).add(body);
    }

    private static Reply api(int code, String msg, Object data) {
        return new Reply(200, GSON.toJson(obj("code", code, "msg", msg, "data", data)).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static Reply cloud(int code, String message, Object data) {
        return new Reply(200, GSON.toJson(obj("code", code, "message", message, "data", data)).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** AES/CTR with the key the app's crypto session derives from the app key; text in Base64. */
    private static String crypt(int mode, String iv, String text) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest(System.getProperty("globalconfig.app_key", "").getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Base64.getDecoder().decode(iv)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** A JSON object from key, value, key, value, ... */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return object;
    }

    private static JsonObject copy(JsonObject object) {
        return object == null ? null : object.deepCopy();
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> values = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String randomKey() {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        return Base64.getEncoder().encodeToString(key);
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
