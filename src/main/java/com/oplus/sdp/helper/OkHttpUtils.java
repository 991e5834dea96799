package com.oplus.sdp.helper;

import android.content.Context;

import com.oplus.owork.service.data.remote.interceptor.RequestInterceptor;
import com.oplus.sdp.download3.DownloadListener;
import com.oplus.sdp.network2.ProgressInterceptor;
import com.oplus.sdp.work.WorkStateHolder;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain OkHttp calls to the cloud API outside Retrofit.
 */
public final class OkHttpUtils {

    private OkHttpUtils() {
    }

    /**
     * A signed GET of url with the query params and headers. The body reports its progress to
     * listener and stops being read once controller is stopped. The caller closes the response.
     */
    public static Response doGet(Context context, String url, Map<String, String> params, Map<String, String> headers,
            int connectTimeoutMs, int readTimeoutMs, DownloadListener listener, WorkStateHolder controller)
            throws IOException {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build()).get();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .addInterceptor(new RequestInterceptor(context))
                .addNetworkInterceptor(new ProgressInterceptor(listener, controller))
                .build();
        return client.newCall(request.build()).execute();
    }
}
