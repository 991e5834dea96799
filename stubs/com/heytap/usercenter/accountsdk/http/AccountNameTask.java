// Stand-in for the account SDK's account request task (account SDK not rebuilt): only its
// callback type is used.
package com.heytap.usercenter.accountsdk.http;

public final class AccountNameTask {
    private AccountNameTask() {
    }

    /** Told when an account request starts, while it loads, and its result (never null). */
    public interface onReqAccountCallback<T> {
        void onReqStart();

        void onReqLoading();

        void onReqFinish(T result);
    }
}
