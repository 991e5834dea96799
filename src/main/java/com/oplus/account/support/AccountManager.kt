/*
 * Keeps one current account for the app, fetched through the account SDK and pushed to registered
 * listeners. Each refresh runs on a single-thread dispatcher. requestAccount starts
 * produceAccount, which reads the cached sign-in and falls back to reqSignInAccount when no usable
 * account comes back. The result goes into the shared volatile field and is handed to every
 * callback. Refreshes start at construction, on account refresh or logout broadcasts, and on
 * network changes other than UNCONNECTED.
 */
package com.oplus.account.support

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.oplus.globalconfig.Tracking
import com.oplus.network.status.INetworkStatusObserver
import com.oplus.network.status.NetworkManager
import com.oplus.network.status.NetworkStatus
import com.oplus.sdp.account2.Account
import com.oplus.sdp.account2.AccountListener
import com.oplus.sdp.account2.AccountKt
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

class AccountManager(application: Application) : INetworkStatusObserver {
    private var context = application.applicationContext
    /**
     * A copy-on-write list lets forEach walk a snapshot while callbacks are added or removed on
     * another thread.
     */
    private val callbacks = CopyOnWriteArrayList<AccountListener>()

    @Volatile
    private var account: Account = Account.empty
    /**
     * A single thread serialises refresh coroutines and changes to the callback list.
     */
    private val dispatcher = newSingleThreadContext("#AccountManager")

    init {
        val intentFilter: IntentFilter = IntentFilter().apply {
            addAction("com.usercenter.action.broadcast.USERCENTER_ACCOUNT_REFRESH_SUCCESS")
            addAction("com.usercenter.action.receive.account_logout")
        }
        val localReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if ("com.usercenter.action.broadcast.USERCENTER_ACCOUNT_REFRESH_SUCCESS" == action ||
                    "com.usercenter.action.receive.account_logout" == action
                ) {
                    Log.d(TAG, "account action on receive:$action")
                    Tracking.b("user_sso_id", account.accountId)
                    Tracking.e("state_change", "account_state", action)
                    requestAccount(application.applicationContext)
                }
            }
        }

        // From API 33 a registration must state whether the receiver is exported; not exported
        // stops other apps from delivering these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.applicationContext.registerReceiver(localReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            application.applicationContext.registerReceiver(localReceiver, intentFilter)
        }

        // Fetches once at start; after the observer is registered, network changes also trigger a
        // fetch.
        requestAccount(application.applicationContext)
        NetworkManager.instance.registerNetworkObserver(this)
    }

    /**
     * The whole fetch, including the fallback request, must finish within 30 seconds or
     * withTimeout throws TimeoutCancellationException.
     */
    private suspend fun produceAccount(context: Context) = withTimeout(30 * 1000) {
        suspendCancellableCoroutine<Account> { continuation ->
            onPrepare()
            AccountAgent.getSignInAccount(context, "", object : AccountNameTask.onReqAccountCallback<SignInAccount> {
                override fun onReqStart() {
                    Log.i(TAG, "onGetStart")
                }

                override fun onReqLoading() {
                    Log.i(TAG, "onGetLoading")
                }

                override fun onReqFinish(signInAccount: SignInAccount) {
                    Log.i(TAG, "onGetFinish")
                    account = createAccount(signInAccount)
                    // Empty means not logged in, or no ssoid or token, as decided by
                    // createAccount.
                    if (account == Account.empty) {
                        // No cached sign-in, ask the user center for one
                        MainScope().async(dispatcher) {
                            // Any exception, including the 15-second timeout in reqSignInAccount,
                            // becomes Account.empty, so the outer continuation still resumes.
                            account = try {
                                reqSignInAccount(context) ?: Account.empty
                            } catch (e: Exception) {
                                Log.w(TAG, "reqSignInAccount failed", e)
                                Account.empty
                            }
                            continuation.resume(account)
                        }
                    } else {
                        continuation.resume(account)
                    }
                }
            })

        }
    }

    /**
     * Asks the SDK for a sign-in and resumes with whatever createAccount builds, possibly empty.
     */
    private suspend fun reqSignInAccount(context: Context) = withTimeout(15 * 1000) {
        suspendCancellableCoroutine<Account> { continuation ->
            onPrepare()
            AccountAgent.reqSignInAccount(context, "", object : AccountNameTask.onReqAccountCallback<SignInAccount> {
                override fun onReqStart() {
                    Log.i(TAG, "onReqStart")
                }

                override fun onReqLoading() {
                    Log.i(TAG, "onReqLoading")
                }

                override fun onReqFinish(signInAccount: SignInAccount) {
                    Log.i(TAG, "onReqFinish")
                    account = createAccount(signInAccount)
                    continuation.resume(account)
                }
            })

        }
    }

    private fun onPrepare() {
    }

    /**
     * Fire-and-forget: listeners are notified with the produced account, even when it is empty.
     */
    private fun requestAccount(context: Context) {
        MainScope().launch(dispatcher) {
            Log.i(TAG, "requestAccount")
            val result = produceAccount(context)
            result?.run {
                Tracking.b("user_sso_id", accountId)
                callbacks.forEach {
                    it.onAccountChanged(this)
                }
            }
        }
    }

    /**
     * Clearing the field first forces the loop to wait for a fresh result. The field is checked
     * every 100 ms, so about 100 times within the 10-second limit, after which null is returned.
     */
    suspend fun getAccount() = withTimeoutOrNull(10 * 1000L) {
        account = Account.empty
        requestAccount(context)
        // Poll until the account request has delivered a result
        while (AccountKt.isDefault(account) && isActive) {
            delay(100)
        }
        account
    }

    /**
     * The add is queued on the dispatcher, but the current account is delivered at once on the
     * caller's thread, so a listener can receive it before it is in the list.
     */
    fun registerAccountCallback(callback: AccountListener) {
        MainScope().launch(dispatcher) {
            callbacks.add(callback)
        }
        if (!AccountKt.isDefault(account)) {
            callback.onAccountChanged(account)
        }
    }

    /**
     * Builds an account only for a logged-in user with user info, a non-empty ssoid and a
     * non-empty token; deviceId is passed through unchecked.
     */
    private fun createAccount(signInAccount: SignInAccount): Account {
        var result = Account.empty
        if (signInAccount.isLogin) {
            signInAccount.userInfo?.run {
                if (!TextUtils.isEmpty(ssoid) && !TextUtils.isEmpty(signInAccount.token)) {
                    Log.i(TAG, "createAccount")
                    result = Account(ssoid, signInAccount.token, signInAccount.deviceId)
                }
            }
        }
        return result
    }

    /**
     * Any other status, even a repeated one, starts a new fetch.
     */
    override fun onChange(type: NetworkStatus) {
        if (type != NetworkStatus.UNCONNECTED) {
            requestAccount(context)
        }
    }

    /**
     * Removal is queued, so a notification already under way may still reach this callback.
     */
    fun unregisterAccountCallback(callback: AccountListener) {
        MainScope().launch(dispatcher) {
            callbacks.remove(callback)
        }
    }

    companion object {
        private const val TAG = "AccountManager"
    }
}
