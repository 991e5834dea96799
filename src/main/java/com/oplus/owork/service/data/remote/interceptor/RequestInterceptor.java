/*
 * Signs every outgoing OkHttp request before it is sent. intercept takes the URL's encoded path, a
 * query string built from the URL parameters, and the body read as UTF-8 text. It passes these,
 * with the app key and sign key from ServerConfig, to createRequestHeader, which adds a "sign"
 * entry to the HeaderBuilder headers. Those headers and the account token are added to a copy of
 * the request, which proceedWithRetry sends.
 */
package com.oplus.owork.service.data.remote.interceptor;

import android.content.Context;

import com.oplus.owork.util.CustomRuntimeException;
import com.oplus.sdp.account4.AccountManager2;
import com.oplus.sdp.header.HeaderBuilder;
import com.oplus.sdp.header.SignRequest;
import com.oplus.sdp.helper.ServerConfig;
import com.oplus.sdp.helper.SignatureUtils;
import com.oplus.sdp.helper.SignUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import okio.Buffer;
import com.oplus.sdp.util.Logger2;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class RequestInterceptor implements Interceptor {

    public static final Companion Companion = new Companion(null);
    /**
     * Not used inside intercept; it is reachable through Companion.getJsonMediaType.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.Companion.get("application/json; charset=UTF-8");
    private final Context context;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final MediaType getJsonMediaType() {
            return RequestInterceptor.accessJsonMediaType();
        }
    }

    public RequestInterceptor(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public static final MediaType accessJsonMediaType() {
        return JSON_MEDIA_TYPE;
    }

    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        HttpUrl httpUrlUrl = request.url();
        Logger2.INSTANCE.debug("RequestInterceptor", "interceptor -> request url = " + httpUrlUrl);
        String strEncodedPath = httpUrlUrl.encodedPath();
        Logger2.INSTANCE.debug("RequestInterceptor", "interceptor -> path = " + strEncodedPath);
        String strBuildQueryList = buildQueryList(httpUrlUrl);
        Logger2.INSTANCE.debug("RequestInterceptor", "interceptor -> request queryList = " + strBuildQueryList);
        String strReadRequestBody = readRequestBody(request);
        Logger2.INSTANCE.debug("RequestInterceptor", "interceptor -> bodyToString = " + strReadRequestBody);
        // Stays null when header creation throws CustomRuntimeException; the request is then sent
        // with only the token header added.
        HashMap<String, String> map = null;
        try {
            map = createRequestHeader(this.context, getAppKey(), getAppSecret(), strEncodedPath, strReadRequestBody, strBuildQueryList);
        } catch (CustomRuntimeException e) {
            Logger2.INSTANCE.debug("RequestInterceptor", "createRequestHeader error: " + e);
        }
        Request.Builder builder = request.newBuilder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // addHeader appends, so a header of the same name already on the request is kept
                // alongside the new one rather than replaced.
                builder.addHeader((String) entry.getKey(), (String) entry.getValue());
            }
        }
        // The token is read again for every request, so a refreshed token is used as soon as
        // AccountManager2 returns it.
        String authToken = AccountManager2.INSTANCE.getAuthToken();
        builder.addHeader("token", authToken);
        return proceedWithRetry(chain, builder.build());
    }

    private final HashMap<String, String> createRequestHeader(Context context, String appKey, String appSecret, String path, String body, String queryList) {
        HashMap<String, String> mapBuild = HeaderBuilder.INSTANCE.build(context, appKey);
        // The timestamp comes from the header map itself, so the value that is signed is the same
        // one sent in the "timestamp" header.
        SignRequest signRequest = new SignRequest(appKey, appSecret, mapBuild.get("timestamp"), path, body, queryList);
        String strSign = SignUtils.sign(signRequest);
        Logger2.INSTANCE.debug("RequestInterceptor", "createRequestHeader -> signStr = " + strSign);
        // Putting the signature into the same map makes it go out as the "sign" header together
        // with the HeaderBuilder headers.
        mapBuild.put("sign", strSign);
        return mapBuild;
    }

    private final String getAppKey() {
        return ServerConfig.Companion.getInstance().getAppKey();
    }

    private final String getAppSecret() {
        return ServerConfig.Companion.getInstance().getSignKey();
    }

    private final String readRequestBody(Request request) throws IOException {
        RequestBody requestBodyBody = request.body();
        // Requests without a body, such as GET, are signed with an empty string as the body.
        return requestBodyBody != null ? bodyToString(requestBodyBody) : "";
    }

    // Retries the signed request once when the first attempt times out
    private final Response proceedWithRetry(Interceptor.Chain chain, Request request) throws IOException {
        try {
            return chain.proceed(request);
        } catch (SocketTimeoutException e) {
            Logger2.INSTANCE.errorWithCause("RequestInterceptor", e);
            // The second attempt is not guarded, so a second timeout or any other IOException goes
            // back to the caller.
            return chain.proceed(request);
        }
    }

    /**
     * Builds the query part of the signature from the URL's parameter names. The loop walks the
     * set and a separate iterator over it in step, so it reaches each name once.
     */
    private final String buildQueryList(HttpUrl httpUrl) {
        Set<String> setQueryParameterNames = httpUrl.queryParameterNames();
        Iterator<String> it = setQueryParameterNames.iterator();
        Map mapMutableMapOf = new HashMap();
        for (String name : setQueryParameterNames) {
            String strName = it.next();
            // queryParameter returns only the first value of a repeated name, so "?a=1&a=2" signs
            // a=1. A name without a value, such as "?flag", yields null and is left out.
            String strQueryParameter = httpUrl.queryParameter(strName);
            if (strQueryParameter != null) {
                mapMutableMapOf.put(strName, strQueryParameter);
            }
        }
        return SignatureUtils.buildQueryStringDefault(mapMutableMapOf, false, true, false, 8, null);
    }

    private final String bodyToString(RequestBody requestBody) throws IOException {
        Buffer buffer = new Buffer();
        // The body is copied into an in-memory okio Buffer and decoded as UTF-8, so the signed
        // text matches the bytes written for the request.
        requestBody.writeTo(buffer);
        return buffer.readUtf8();
    }
}
