/*
 * Builds check-update requests for cloud configuration items, sends them, and decodes the protobuf
 * reply. checkUpdate snapshots device conditions for a mode and packs them with the product id,
 * items and custom parameters into a CheckUpdateConfigRequest. It hands that to postRequest, which
 * puts the encoded request into the URL via buildUrl, sends it through the injected
 * ICloudHttpClient and logs through the injected Logger. The four constructor values are fixed per
 * instance and no state is kept between calls. IO and timeout failures come back as a code-only
 * response, while any other throwable propagates.
 */
package com.oplus.sdp.update;

import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigItem;
import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigRequest;
import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigResponse;
import com.oplus.nearx.cloudconfig.bean.SystemCondition;
import com.oplus.nearx.net.ICloudHttpClient;
import com.squareup.wire.ProtoAdapter;
import com.oplus.sdp.cloudconfig4.Codec;
import com.oplus.sdp.build.DeviceInfo2;
import java.util.Base64;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.log.Logger;
import com.oplus.sdp.net.Request2;
import com.oplus.sdp.net.Response2;
import kotlin.text.Charsets;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import kotlin.text.StringsKt;

public final class CheckUpdateClient {
    public static final Companion Companion = new Companion(null);
    /**
     * Transport for requests; postRequest calls its sendRequest once per checkUpdate call.
     */
    private final ICloudHttpClient httpClient;
    private final Logger logger;
    private final String productId;
    /**
     * Source of device conditions; checkUpdate takes a fresh snapshot of it on each call, keyed by
     * mode.
     */
    private final DeviceInfo2 matchConditions;

    public CheckUpdateClient(ICloudHttpClient client, Logger logger, String productId, DeviceInfo2 matchConditions) {
        Intrinsics.checkParameterIsNotNull(client, "client");
        Intrinsics.checkParameterIsNotNull(logger, "logger");
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        Intrinsics.checkParameterIsNotNull(matchConditions, "matchConditions");
        this.httpClient = client;
        this.logger = logger;
        this.productId = productId;
        this.matchConditions = matchConditions;
    }

    /**
     * String.valueOf turns a null msg into the text "null" rather than failing.
     */
    private final void logDebug(Object msg, String tag) {
        logger.debug(tag, String.valueOf(msg));
    }

    /**
     * Bit 0 of mask swaps tag for "Request"; every caller here passes mask 1 and a null tag, so
     * all debug output of this class uses that tag.
     */
    static void logDebug$default(CheckUpdateClient client, Object msg, String tag, int mask, Object unused) {
        client.logDebug(msg, (mask & 1) != 0 ? "Request" : tag);
    }

    private final void logInfo(Object msg, String tag) {
        logger.info(tag, String.valueOf(msg));
    }

    /**
     * Same mask rule as logDebug$default; the one info log here, for decoded responses, also goes
     * under "Request".
     */
    static void logInfo$default(CheckUpdateClient client, Object msg, String tag, int mask, Object unused) {
        client.logInfo(msg, (mask & 1) != 0 ? "Request" : tag);
    }

    // Sends the gzip-compressed, URL-safe Base64 request in the query string; on failure the
    // returned response only carries the HTTP code (-1 when no response was received).
    private final CheckUpdateConfigResponse postRequest(String url, CheckUpdateConfigRequest request) {
        try {
            Base64.Encoder encoder = Base64.getUrlEncoder();
            // The request is protobuf-serialized first, then gzipped, then URL-safe Base64
            // encoded, so the body avoids '+' and '/' in the query string.
            byte[] encoded = CheckUpdateConfigRequest.ADAPTER.encode(request);
            Intrinsics.checkExpressionValueIsNotNull(encoded, "CheckUpdateConfigRequest\u2026Request\n                )");
            String body = encoder.encodeToString(Codec.gzip(encoded));
            Intrinsics.checkExpressionValueIsNotNull(body, "Base64.getUrlEncoder().e\u2026   ).gzip()\n            )");
            String requestUrl = buildUrl(url, body);
            Request2.Builder builder = new Request2.Builder().url(requestUrl);
            String requestProductId = request.getProduct_id();
            // A null product_id still sends the header, with an empty value.
            Request2 httpRequest = builder.addHeader("cloud_conf_product_id", requestProductId == null ? "" : requestProductId)
                    .setTimeout(10000, 10000, -1).build();
            // Declared before the try so the fallback can tell "no response" (null, code -1) from
            // an unsuccessful one that keeps its own code.
            Response2 httpResponse = null;
            try {
                httpResponse = httpClient.sendRequest(httpRequest);
                // Only a successful status with a body is decoded; a successful reply with no body
                // falls through to the error log and the code-only response.
                if (httpResponse.isSuccessful() && httpResponse.getBody() != null) {
                    ProtoAdapter<CheckUpdateConfigResponse> adapter = CheckUpdateConfigResponse.ADAPTER;
                    byte[] responseBody = httpResponse.getBody();
                    // The body is gunzipped before decoding, matching the gzip applied to the
                    // outgoing request.
                    Object decoded = adapter.decode(responseBody != null ? Codec.ungzip(responseBody) : null);
                    CheckUpdateConfigResponse response = (CheckUpdateConfigResponse) decoded;
                    logInfo$default(this, "url: " + httpRequest.getUrl() + " \n request: " + request + " \n response: " + response, null,
                            1, null);
                    Intrinsics.checkExpressionValueIsNotNull(decoded, "CheckUpdateConfigRespons\u2026t()\n                    }");
                    return (CheckUpdateConfigResponse) decoded;
                }
                // Non-successful or bodiless reply: log code, reason, headers and the body read as
                // UTF-8, then fall through to the code-only response.
                StringBuilder message = new StringBuilder().append("url: ").append(httpRequest.getUrl()).append(" , request: ")
                        .append(request).append(" \n error response: code[").append(httpResponse.getCode()).append("], reason: ")
                        .append(httpResponse.getMessage()).append(", \n header[").append(httpResponse.getHeaders()).append("],\n body:[");
                byte[] responseBody = httpResponse.getBody();
                logDebug$default(this,
                        message.append(responseBody != null ? new String(responseBody, Charsets.UTF_8) : null).append("] ")
                        .toString(), null, 1, null);
            } catch (IOException e) {
                // If sendRequest throws, httpResponse stays null and the code is -1; if decoding
                // throws after a 200 reply, httpResponse is set, so the returned code is 200.
                logDebug$default(this, "url: " + httpRequest.getUrl() + " , request: " + request + " \n error :" + e + " ", null, 1, null);
            } catch (TimeoutException e) {
                logDebug$default(this, "url: " + httpRequest.getUrl() + " , request: " + request + " \n error :" + e + "  ", null, 1, null);
            }
            CheckUpdateConfigResponse response;
            // Example: a 503 reply gives a response whose code is 503 and nothing else.
            response = new CheckUpdateConfigResponse(httpResponse != null ? Integer.valueOf(httpResponse.getCode()) : Integer.valueOf(-1));
            return response;
        } catch (Throwable undeclared) {
            // Any other throwable reaches checkUpdate's caller unchanged, without wrapping.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * body is appended without further escaping, so it must already be URL-safe.
     */
    private final String buildUrl(String url, String body) {
        // The result is url, then '&' or '?' as chosen by StringsKt.contains, then body and a fixed
        // cloudConfigVersion of 3.2.1. For example, "/c" with body "Ab" gives
        // "/c?body=Ab&cloudConfigVersion=3.2.1" when '?' is chosen.
        return new StringBuilder().append(StringsKt.contains(url, "?", false) ? url + "&" : url + "?").append("body=").append(body)
                .append("&cloudConfigVersion=3.2.1").toString();
    }

    public final CheckUpdateConfigResponse checkUpdate(String checkUpdateUrl, List<CheckUpdateConfigItem> items, int mode) {
        Intrinsics.checkParameterIsNotNull(checkUpdateUrl, "checkUpdateUrl");
        Intrinsics.checkParameterIsNotNull(items, "items");
        // Read once, so every field below comes from the same snapshot.
        DeviceInfo2 conditions = matchConditions.snapshot(mode);
        String product = productId;
        String region = conditions.getRegion();
        String country = conditions.getCountry();
        Integer androidVersion = conditions.getAndroidVersion();
        String romVersion = conditions.getRomVersion();
        String model = conditions.getModel();
        String brand = conditions.getBrand();
        Integer appVersion = conditions.getAppVersion();
        String packageName = conditions.getPackageName();
        String channelId = conditions.getChannelId();
        Integer sdkVersion = conditions.getSdkVersion();
        Integer networkType = conditions.getNetworkType();
        // The constructor takes values by position: country first, region ninth, networkType last.
        // Reordering these arguments would put values in the wrong fields.
        SystemCondition condition = new SystemCondition(country, androidVersion, romVersion, model, brand, packageName,
                appVersion, channelId, region, sdkVersion, networkType);
        // Custom parameters go into the request as returned by the snapshot, beside the items and
        // product id.
        Map<String, String> customParams = conditions.getCustomParams();
        return postRequest(checkUpdateUrl, new CheckUpdateConfigRequest(items, product, condition, customParams));
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds no state; the public constructor taking a DefaultConstructorMarker only delegates to
     * the private one and builds the static Companion field.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
