/*
 * Looks up the account entity for a caller package through a user-center agent chosen by installed
 * version, and caches any non-null result for three minutes. Both ipcEntity and isLogin go through
 * fetchIpcEntity. That method either returns the cache or calls clearCache, then
 * createAccountAgent, then stores the new result. The cached entity, its expiry time and the
 * version code are shared state that clearCache resets together. The single instance is created
 * lazily by getInstance.
 */
package com.oplus.sdp.account;

import android.text.TextUtils;
import android.util.Log;

import com.heytap.usercenter.accountsdk.agent.AccountAgentAdapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentBefore300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV320;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV331;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV420;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV574;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV70300Adapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV80100;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV81400Adapter;
import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.oplus.sdp.app.AppContextHolder;

public class IpcAccountManager implements IpcAccountProvider {

    /**
     * Cache lifetime in milliseconds: 180000 ms is three minutes after a successful fetch.
     */
    private static final long CACHE_TIME = 180000L;

    /**
     * -1 means nothing is cached; any other value is an absolute time from
     * System.currentTimeMillis.
     */
    private volatile long cacheExpireTime = -1;
    private volatile IpcAccountEntity cachedEntity;
    private static IpcAccountManager instance;

    /**
     * Zero means the version has not been looked up yet; createAccountAgent and isLogin fill it on
     * demand.
     */
    private int ucVersionCode;

    private IpcAccountEntity fetchIpcEntity(String cppkg) {
        IpcAccountEntity accountEntity = null;
        // The cache is served only when the version code is already known to be at least 300. When
        // createAccountAgent returns AccountAgentAdapter, the version is never read, so it stays 0
        // and every call fetches remotely.
        if (ucVersionCode >= 300 && cachedEntity != null && cacheExpireTime != -1 && System.currentTimeMillis() <= cacheExpireTime) {
            Log.i("userCenterIpc", "ipc data cache");
            return cachedEntity;
        } else {
            Log.i("userCenterIpc", "get ipc remote data");
            // This also zeroes ucVersionCode, so createAccountAgent reads the installed version
            // again.
            clearCache();
            IpcAccountProvider accountAgent = createAccountAgent();
            accountEntity = accountAgent.ipcEntity(cppkg);
            // A null result is not cached, so the next call tries the remote fetch again.
            if (accountEntity != null) {
                cacheExpireTime = System.currentTimeMillis() + CACHE_TIME;
                cachedEntity = accountEntity;
            }
            return accountEntity;
        }
    }

    public static synchronized IpcAccountProvider getInstance() {
        if (instance == null) {
            instance = new IpcAccountManager();
        }
        return instance;
    }

    private IpcAccountProvider createAccountAgent() {
        // New or OPS account packages get AccountAgentAdapter whatever their version code.
        if (AccountHelper.isNewAccountPackage(AppContextHolder.context) || AccountHelper.isOPSAccountPackage(AppContextHolder.context)) {
            return new AccountAgentAdapter();
        }

        if (ucVersionCode == 0) {
            ucVersionCode = AccountHelper.getUserCenterVersionCode(AppContextHolder.context);
        }
        int versionCode = ucVersionCode;
        Log.i("userCenterIpc", "uc version is " + versionCode);
        // Thresholds are tested from highest to lowest, so the first match is the newest agent the
        // version supports. For example, 575 fails 81400, 80100 and 70300, then matches 574 and
        // gets AccountAgentV574.
        if (versionCode >= 81400) {
            return new AccountAgentV81400Adapter();
        } else if (versionCode >= 80100) {
            return new AccountAgentV80100();
        } else if (versionCode >= 70300) {
            return new AccountAgentV70300Adapter();
        } else if (versionCode >= 574) {
            return new AccountAgentV574();
        } else if (versionCode >= 420) {
            return new AccountAgentV420();
        } else if (versionCode >= 331) {
            return new AccountAgentV331();
        } else if (versionCode >= 320) {
            return new AccountAgentV320();
        } else if (versionCode >= 300) {
            return new AccountAgentV300();
        } else {
            return new AccountAgentBefore300();
        }
    }

    @Override
    public void clearCache() {
        ucVersionCode = 0;
        this.cacheExpireTime = -1;
        this.cachedEntity = null;
        Log.i("userCenterIpc", "clean cache success");
    }

    @Override
    public IpcAccountEntity ipcEntity(String cppkg) {
        return fetchIpcEntity(cppkg);
    }

    @Override
    public boolean isLogin(String cppkg) {
        if (ucVersionCode == 0) {
            ucVersionCode = AccountHelper.getUserCenterVersionCode(AppContextHolder.context);
        }
        // Below 300 the check skips the cache and asks AccountAgentBefore300 directly.
        if (ucVersionCode < 300) {
            return new AccountAgentBefore300().isLogin(cppkg);
        } else {
            IpcAccountEntity ipcAccountEntity = fetchIpcEntity(cppkg);
            // Logged in means both the account name and the auth token are non-empty.
            if (ipcAccountEntity != null
                    && !TextUtils.isEmpty(ipcAccountEntity.accountName)
                    && !TextUtils.isEmpty(ipcAccountEntity.authToken)) {
                return true;
            }
        }
        return false;
    }
}
