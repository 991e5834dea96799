/*
 * Sends HTTPS GET or POST requests to a full URL with headers from HeaderInfoHelper and returns
 * the response body as a single string, or null if any step throws. Both methods use 30-second
 * connect and read timeouts, a JSON content type, and never send the FB-IP header. GET copies a
 * non-empty FB-SLANGUAGE into FB-LANGUAGE, while POST encodes the FB-PC, FB-VAID and FB-REGION
 * values and sends an empty JSON object as the body. The connection is disconnected in finally
 * whether or not the request succeeded.
 */
package com.customer.feedback.sdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.customer.feedback.sdk.util.HeaderInfoHelper;
import com.customer.feedback.sdk.util.HeaderValueEncoder;
import com.customer.feedback.sdk.util.LogUtil;

import java.io.DataOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequester {
    private static final String TAG = "com.customer.feedback.sdk.d.d";

    /**
     * Holds the application context, so an Activity passed to the constructor is not retained.
     */
    Context mContext = null;


    private int connectTimeoutMs = 30000;
    private int readTimeoutMs = 30000;
    public HttpRequester(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * A plain http URL yields a connection that is not an HttpsURLConnection; the resulting
     * ClassCastException is caught and the method returns null.
     */
    public String sendGet(String url) {
        HttpsURLConnection httpsUrlConnection = null;
        String retString = null;

        try {
            httpsUrlConnection = (HttpsURLConnection) new URL(url).openConnection();
            httpsUrlConnection.setConnectTimeout(connectTimeoutMs);
            httpsUrlConnection.setReadTimeout(readTimeoutMs);
            httpsUrlConnection.setDoOutput(false);

            // 请求头配置
            httpsUrlConnection.addRequestProperty("Content-type", "application/json");
            Map<String, String> headersMap = HeaderInfoHelper.getHeader(mContext, true);
            if(headersMap != null) {
                // For example FB-SLANGUAGE "zh-CN" overwrites FB-LANGUAGE with "zh-CN";
                // FB-SLANGUAGE itself is still sent, and an empty value leaves FB-LANGUAGE
                // unchanged.
                if (headersMap.containsKey("FB-SLANGUAGE")) {
                    String slanguage = headersMap.get("FB-SLANGUAGE");
                    if (!TextUtils.isEmpty(slanguage)) {
                        headersMap.put("FB-LANGUAGE", slanguage);
                        LogUtil.d(TAG, "replace language -> " + slanguage);
                    }
                }
                for (String key : headersMap.keySet()) {
                    // The case-insensitive match drops "fb-ip" or any other spelling of this key
                    // as well.
                    if (key.equalsIgnoreCase("FB-IP")) {
                        continue;
                    }
                    httpsUrlConnection.addRequestProperty(key, headersMap.get(key));
                }
            }

            httpsUrlConnection.connect();

            // getInputStream throws an IOException for HTTP error statuses, so a 4xx or 5xx
            // response also ends in a null return.
            retString = StreamReader.readStream(httpsUrlConnection.getInputStream());
        } catch (Exception exception) {
            LogUtil.e(TAG, "SendAndWaitResponse IOException:" + exception);
        } finally {
            if (httpsUrlConnection != null) {
                httpsUrlConnection.disconnect();
            }
        }
        return retString;
    }

    public String sendPost(String url) {
        HttpsURLConnection httpsUrlConnection = null;
        String retString = null;

        try {
            httpsUrlConnection = (HttpsURLConnection) new URL(url).openConnection();
            httpsUrlConnection.setConnectTimeout(connectTimeoutMs);
            httpsUrlConnection.setReadTimeout(readTimeoutMs);
            httpsUrlConnection.setDoOutput(true);
            httpsUrlConnection.setRequestMethod("POST");

            // 请求头配置
            httpsUrlConnection.addRequestProperty("Content-type", "application/json");
            Map<String, String> headersMap = HeaderInfoHelper.getHeader(mContext, true);
            if(headersMap != null) {
                for (String key : headersMap.keySet()) {
                    String keyValue = headersMap.get(key);
                    // These three keys match only in exact case; their values go through
                    // HeaderValueEncoder and then URL encoding with the platform default charset.
                    if(key.equals("FB-PC") || key.equals("FB-VAID") || key.equals("FB-REGION")){
                        keyValue = URLEncoder.encode(HeaderValueEncoder.encodeValue(mContext, headersMap.get(key)));
                    }
                    if (key.equalsIgnoreCase("FB-IP")) {
                        continue;
                    }
                    httpsUrlConnection.addRequestProperty(key, keyValue);
                }
            }
            // getOutputStream opens the connection implicitly, so the body is written before the
            // explicit connect call, which then has no further effect.
            DataOutputStream dosw = new DataOutputStream(httpsUrlConnection.getOutputStream());
            // The body is always the two bytes "{}"; the endpoint relies on the headers and URL
            // rather than body content.
            dosw.writeBytes("{}");
            dosw.flush();
            dosw.close();

            httpsUrlConnection.connect();

            retString = StreamReader.readStream(httpsUrlConnection.getInputStream());
        } catch (Exception exception) {
            LogUtil.e(TAG, "SendAndWaitResponse IOException:" + exception);
        } finally {
            if (httpsUrlConnection != null) {
                httpsUrlConnection.disconnect();
            }
        }
        return retString;
    }
}
