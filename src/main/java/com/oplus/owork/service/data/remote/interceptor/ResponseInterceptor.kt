/*
 * Reads each OkHttp response body once and parses its JSON code field. On codes 1003 or 1004 it
 * shows a login-failure toast, resets the account flows and starts a silent sign-in. The body text
 * is then put into a fresh response so later readers still get it.
 */
package com.oplus.owork.service.data.remote.interceptor

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import com.oplus.owork.OWorkApplication
import com.oplus.owork.service.data.remote.model.BaseResponse
import com.oplus.sdp.account4.AccountManager2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.google.gson.Gson
import com.oplus.sdp.util.Logger2
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * ResponseInterceptor, it's used for processing response.
 *
 * Method [intercept] is used for intercepting responses.
 */
class ResponseInterceptor(private val context: Context) : Interceptor {

    private val jsonParser: Gson = Gson()

    // on failure the request of the chain is sent once more
    fun Interceptor.Chain.proceedSafely(request: Request): Response {
        // A failed first attempt is logged and retried; if the retry throws too, that exception
        // leaves this method uncaught.
        val result = runCatching { proceed(request) }
        result.exceptionOrNull()?.let {
            Logger2.errorWithCause(TAG, it)
            return proceed(request())
        }
        return result.getOrThrow()
    }

    @SuppressLint("TooGenericExceptionCaught")
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceedSafely(chain.request())

        // string() drains the body stream, so the returned response needs a new body; a null body
        // becomes an empty string.
        val originalBody = response.body?.string() ?: ""

        // extract business code
        // currently only the following codes are handled
        // 1003, 1004: login failure, sign in again
        val bizCodeResult = runCatching<Unit> {
            // An empty or non-JSON body makes this throw; Gson yields null for empty input.
            // runCatching logs the error, and the response still passes through.
            val bizCode = jsonParser.fromJson(originalBody, BaseResponse::class.java).code
            when (bizCode) {
                1003, 1004 -> {
                    // Interceptors run on OkHttp worker threads, so the toast goes to the main
                    // dispatcher.
                    GlobalScope.launch(Dispatchers.Main) {
                        val app = OWorkApplication.helper.getAppContext()
                        Toast.makeText(
                            app,
                            app.getString(com.oplus.owork.R.string.login_failure),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    // The sign-in is not awaited; its outcome is only logged, and the current
                    // response is returned as received.
                    AccountManager2.INSTANCE.resetFlows()

                    AccountManager2.INSTANCE.signInSilently(OWorkApplication.helper.getAppContext()) { account ->
                        Logger2.debug(TAG, "request relogin state = ${account?.isLogin ?: false}")
                    }
                }
            }
        }
        bizCodeResult.exceptionOrNull()?.let {
            Logger2.errorWithCause(TAG, it)
        }

        // response to prevent multiple reads of response Body
        return response.newBuilder()
            .code(response.code)
            .message(response.message)
            .body(originalBody.toResponseBody(RequestInterceptor.accessJsonMediaType()))
            .build()
    }

    companion object {
        private const val TAG = "ResponseInterceptor"
    }
}
