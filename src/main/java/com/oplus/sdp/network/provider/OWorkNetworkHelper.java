/*
 * Builds the HTTP stack: OkHttp clients with 30-second connect and read timeouts, Retrofit
 * instances bound to base URLs read from ServerConfig, and API proxies made from a Retrofit. Each
 * provider class calls one method here. A client from createOkHttpClient or
 * createLoggingOkHttpClient feeds createRetrofit or createRxRetrofit, and that Retrofit feeds a
 * create...Service method. Each method checks its argument with Kotlin Intrinsics and throws on
 * null.
 */
package com.oplus.sdp.network.provider;

import android.content.Context;

import com.oplus.owork.service.data.remote.interceptor.RequestInterceptor;
import com.oplus.owork.service.data.remote.interceptor.ResponseInterceptor;
import com.oplus.sdp.helper.ServerConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.network.DeviceApi;
import com.oplus.sdp.network.KingDocsApi;
import com.oplus.sdp.util.Logger2;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class OWorkNetworkHelper {

    /**
     * Holds no state or methods; the constructor that takes the marker only forwards to the
     * private one.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Target of the body-logging interceptor; sends each logged line to Logger2 at debug level
     * under this helper's tag.
     */
    private static final void logMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        Logger2.INSTANCE.debug("OWorkNetworkHelper", message);
    }

    /**
     * retrofit.create returns a proxy for the interface, and Retrofit itself throws if the
     * interface or its method signatures are invalid.
     */
    public final KingDocsApi createFileDownloadService(Retrofit retrofit) {
        Intrinsics.checkNotNullParameter(retrofit, "retrofit");
        Object create = retrofit.create(KingDocsApi.class);
        Intrinsics.checkNotNullExpressionValue(create, "retrofit.create(FileDown\u2026adServiceApi::class.java)");
        return (KingDocsApi) create;
    }

    /**
     * Logs headers only. Interceptors run in the order they are added, so the logger sees the
     * request after RequestInterceptor has handled it.
     */
    public final OkHttpClient createOkHttpClient(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.level(HttpLoggingInterceptor.Level.HEADERS);
        return new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).addInterceptor(new RequestInterceptor(context)).addInterceptor(logging).build();
    }

    /**
     * The base URL is read from ServerConfig when this is called, and Retrofit rejects one whose
     * path does not end in a slash. Unlike createRxRetrofit, it adds no call adapter, so only
     * Retrofit's built-in return types work.
     */
    public final Retrofit createRetrofit(OkHttpClient okHttpClient) {
        Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
        String albUrl = ServerConfig.Companion.getInstance().getAlbUrl();
        Retrofit build = new Retrofit.Builder().client(okHttpClient).baseUrl(albUrl).addConverterFactory(GsonConverterFactory.create()).build();
        Intrinsics.checkNotNullExpressionValue(build, "Builder()\n            .c\u2026e())\n            .build()");
        return build;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Same pattern as createFileDownloadService, but for the DeviceApi interface.
     */
    public final DeviceApi createFileTransferService(Retrofit retrofit) {
        Intrinsics.checkNotNullParameter(retrofit, "retrofit");
        Object create = retrofit.create(DeviceApi.class);
        Intrinsics.checkNotNullExpressionValue(create, "retrofit.create(FileTransferService::class.java)");
        return (DeviceApi) create;
    }

    /**
     * Logs full bodies through logMessage. Because the logger is added after RequestInterceptor
     * and ResponseInterceptor, it logs the request after both have run and the response before
     * either sees it.
     */
    public final OkHttpClient createLoggingOkHttpClient(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public final void log(String str) {
                OWorkNetworkHelper.logMessage(str);
            }
        });
        loggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).addInterceptor(new RequestInterceptor(context)).addInterceptor(new ResponseInterceptor(context)).addInterceptor(loggingInterceptor).build();
    }

    /**
     * Same as createRetrofit except that it uses the API URL and adds the RxJava 2 adapter, so
     * interface methods can return RxJava types.
     */
    public final Retrofit createRxRetrofit(OkHttpClient okHttpClient) {
        Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
        String apiUrl = ServerConfig.Companion.getInstance().getApiUrl();
        Retrofit build = new Retrofit.Builder().client(okHttpClient).baseUrl(apiUrl).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
        Intrinsics.checkNotNullExpressionValue(build, "Builder()\n            .c\u2026e())\n            .build()");
        return build;
    }
}
