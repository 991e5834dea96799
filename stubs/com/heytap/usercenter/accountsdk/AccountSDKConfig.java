// Stand-in for the account SDK's configuration (account SDK not rebuilt): the app context and
// the account server environment.
package com.heytap.usercenter.accountsdk;

import android.content.Context;

public final class AccountSDKConfig {
    public enum ENV {
        ENV_RELEASE,
        ENV_TEST_1,
        ENV_TEST_3,
        ENV_DEV,
        ENV_PRE
    }

    final Context context;
    final ENV env;

    private AccountSDKConfig(Context context, ENV env) {
        this.context = context;
        this.env = env;
    }

    public static final class Builder {
        private Context context;
        private ENV env = ENV.ENV_RELEASE;

        public Builder() {
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder env(ENV env) {
            this.env = env;
            return this;
        }

        public AccountSDKConfig create() {
            return new AccountSDKConfig(context, env);
        }
    }
}
