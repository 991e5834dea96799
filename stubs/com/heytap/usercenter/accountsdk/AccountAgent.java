// Stand-in for the account SDK's agent (sign-in is not rebuilt). Nobody is signed in: isLogin is
// false, getAccountEntity is null, and every account request answers at once with a signed-out
// SignInAccount (never null). A test signs a user in with signIn(...) and out with signOut(...);
// like the account app, these broadcast the refresh / logout actions to the app's package.
package com.heytap.usercenter.accountsdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

public final class AccountAgent {
    private static final String ACTION_REFRESH = "com.usercenter.action.broadcast.USERCENTER_ACCOUNT_REFRESH_SUCCESS";
    private static final String ACTION_LOGOUT = "com.usercenter.action.receive.account_logout";

    private static volatile SignInAccount signedIn;

    private AccountAgent() {
    }

    /** Test hook (not in the SDK): signs this user in and tells the app. */
    public static void signIn(Context context, String ssoid, String token, String deviceId) {
        SignInAccount account = new SignInAccount();
        account.isLogin = true;
        account.token = token;
        account.deviceId = deviceId;
        account.userInfo = new BasicUserInfo();
        account.userInfo.ssoid = ssoid;
        signedIn = account;
        context.sendBroadcast(new Intent(ACTION_REFRESH).setPackage(context.getPackageName()));
    }

    /** Test hook (not in the SDK): signs the user out and tells the app. */
    public static void signOut(Context context) {
        signedIn = null;
        context.sendBroadcast(new Intent(ACTION_LOGOUT).setPackage(context.getPackageName()));
    }

    public static boolean isLogin(Context context, String appCode) {
        return signedIn != null;
    }

    /** The signed-in account's id and token, or null when nobody is signed in. */
    public static AccountEntity getAccountEntity(Context context, String appCode) {
        SignInAccount account = signedIn;
        if (account == null) {
            return null;
        }
        AccountEntity entity = new AccountEntity();
        entity.ssoid = account.userInfo.ssoid;
        entity.authToken = account.token;
        return entity;
    }

    public static void getSignInAccount(Context context, String appCode,
                                        AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        answer(callback);
    }

    /** Asks for a sign-in; with no account app to sign in with, answers the current state. */
    public static void reqSignInAccount(Context context, String appCode,
                                        AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        answer(callback);
    }

    /** Opens the system's account settings page, where there is one. */
    public static void startAccountSettingActivity(Context context, String appCode) {
        try {
            context.startActivity(new Intent(Settings.ACTION_SYNC_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.w("AccountAgent", "no account settings page", e);
        }
    }

    private static void answer(AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        callback.onReqStart();
        SignInAccount account = signedIn;
        if (account == null) {
            account = new SignInAccount();
        }
        callback.onReqFinish(account);
    }
}
