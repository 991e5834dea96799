/*
 * Wraps the account SDK as a singleton that configures it, reads the signed-in account's ssoid and
 * auth token, starts sign-in, and opens the account settings or capture screen. The getters fetch
 * the account entity again on every call and turn a missing entity or field into an empty string.
 * Each sign-in request hands the caller's function to a callback class that logs the result and
 * forwards the account unchanged. A static flag is set when a context-based sign-in starts, and
 * changes otherwise only through setLoginInProgress.
 */
package com.oplus.sdp.account4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.owork.OWorkApplication;
import com.oplus.sdp.helper.EnvironmentManager;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import com.oplus.sdp.util.Logger2;
import kotlinx.coroutines.flow.MutableStateFlow;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.StateFlowKt;

public final class AccountManager2 {

    public static final AccountManager2 INSTANCE = new AccountManager2();

    private AccountManager2() {
    }

    /**
     * Candidates are tried in this order by scanAccountApps, and the trailing null entry is tried
     * last, after every named package has failed.
     */
    private static final List<String> ACCOUNT_PACKAGES = CollectionsKt.listOf(
        "com.oplus.account",
        "com.heytap.usercenter",
        "com.heytap.vip",
        "com.oppo.usercenter",
        "com.oneplus.account",
        "com.oplus.vip",
        "com.oppo.service.account",
        null // 空值：不限定包名
    );

    private static MutableStateFlow<String> ssoidFlow = StateFlowKt.MutableStateFlow("");
    private static MutableStateFlow<String> tokenFlow = StateFlowKt.MutableStateFlow("");

    // 登录进行中标志
    private static boolean loginInProgress = false;

    public final AccountEntity getAccountEntity() {
        return AccountAgent.getAccountEntity(OWorkApplication.helper.getContext(), "");
    }

    /**
     * Returns an empty string, not null, when no account entity is available or its ssoid is null.
     */
    public final String getSsoid() {
        AccountEntity entity = getAccountEntity();
        String ssoid = entity != null ? entity.ssoid : null;
        return ssoid == null ? "" : ssoid;
    }

    /**
     * A null entity or a null token gives an empty string, the same fallback as getSsoid.
     */
    public final String getAuthToken() {
        AccountEntity entity = getAccountEntity();
        String token = entity != null ? entity.authToken : null;
        return token == null ? "" : token;
    }

    /**
     * Reads the environment from EnvironmentManager at the moment of the call, so a later
     * environment change needs another call.
     */
    public final void init2(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        AccountAgentClient.get().init(
            new AccountSDKConfig.Builder()
                .context(context)
                .env(EnvironmentManager.INSTANCE.getCurrentEnv())
                .create()
        );
    }

    public final boolean isLogin() {
        return AccountAgent.isLogin(OWorkApplication.helper.getContext(), "");
    }

    public final boolean isLoginInProgress() {
        return loginInProgress;
    }

    /**
     * Starts sign-in from an Activity, and unlike signInSilently it leaves the in-progress flag
     * untouched.
     */
    public final void signIn(Activity activity, kotlin.jvm.functions.Function1<? super SignInAccount, Unit> callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(callback, "callback");
        AccountAgent.reqSignInAccount(activity, "", new LoginCallback(callback));
    }

    public final boolean scanAccountApps(Context context) {
        boolean success = false;
        Intrinsics.checkNotNullParameter(context, "context");
        // One intent is reused for every candidate, and setPackage overwrites the target on each
        // pass.
        Intent intent = new Intent("com.usercenter.action.activity.CAPTURE");
        for (String pkg : ACCOUNT_PACKAGES) {
            try {
                intent.setPackage(pkg);
                // startActivity throws when nothing matching the target package handles the
                // action, which sends control to the catch block and on to the next candidate.
                context.startActivity(intent);
                success = true;
                Logger2.INSTANCE.debug("AccountManager", "startAccountScan " + pkg + " success");
                // Stops at the first package that launches. For example, if the first two packages
                // are absent, the third is started and the method returns true after three
                // attempts.
                break;
            } catch (Exception e) {
                Logger2.INSTANCE.errorWithCause("AccountManager", "startAccountScan " + pkg + " failed: ", e);
            }
        }

        Logger2.INSTANCE.debug("AccountManager", "startAccountScan " + success);

        // False only when every candidate, including the unrestricted null entry, failed to start.
        return success;
    }

    public final void signInSilently(Context context, kotlin.jvm.functions.Function1<? super SignInAccount, Unit> callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Set before the request is sent, and SilentLoginCallback does not clear it, so it stays
        // true until a caller passes false to setLoginInProgress.
        loginInProgress = true;
        AccountAgent.reqSignInAccount(context, "", new SilentLoginCallback(callback));
    }

    public final void resetFlows() {
        ssoidFlow.setValue("");
        tokenFlow.setValue("");
    }

    public final void setLoginInProgress(boolean loginInProgress) {
        this.loginInProgress = loginInProgress;
    }

    public final void openAccountSettings() {
        Logger2.INSTANCE.debug("AccountManager", "startAccountSettingActivity");
        AccountAgent.startAccountSettingActivity(OWorkApplication.helper.getContext(), "");
    }

    // 登录回调实现
    private static final class LoginCallback implements AccountNameTask.onReqAccountCallback<SignInAccount> {
        private final kotlin.jvm.functions.Function1<SignInAccount, Unit> callback;

        LoginCallback(kotlin.jvm.functions.Function1<? super SignInAccount, Unit> callback) {
            // The cast only narrows the wildcard, since a function accepting a supertype of
            // SignInAccount can accept a SignInAccount.
            this.callback = (kotlin.jvm.functions.Function1<SignInAccount, Unit>) callback;
        }

        @Override
        public void onReqStart() {
        }

        @Override
        public void onReqFinish(SignInAccount account) {
            // Logs isLogin, or null when no account came back, and passes the account, possibly
            // null, straight to the caller.
            Logger2.INSTANCE.debug("AccountManager", "Login return: " + (account != null ? account.isLogin : null));
            callback.invoke(account);
        }

        @Override
        public void onReqLoading() {
        }
    }

    // 以Context发起登录的回调实现
    private static final class SilentLoginCallback implements AccountNameTask.onReqAccountCallback<SignInAccount> {
        private final kotlin.jvm.functions.Function1<SignInAccount, Unit> callback;

        SilentLoginCallback(kotlin.jvm.functions.Function1<? super SignInAccount, Unit> callback) {
            this.callback = (kotlin.jvm.functions.Function1<SignInAccount, Unit>) callback;
        }

        @Override
        public void onReqStart() {
        }

        @Override
        public void onReqFinish(SignInAccount account) {
            // Same handling as LoginCallback; only the sign-in request that uses it differs.
            Logger2.INSTANCE.debug("AccountManager", "Login return: " + (account != null ? account.isLogin : null));
            callback.invoke(account);
        }

        @Override
        public void onReqLoading() {
        }
    }
}
