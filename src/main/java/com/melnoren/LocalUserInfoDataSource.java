/*
 * Caches a BasicUserInfo in account preferences under a key taken from an IpcAccountEntity: the
 * ssoid when it is non-empty, otherwise the account name. loadUserInfo runs the lookup inside a
 * ComputedLiveData and hands back its LiveData. saveUserInfo stamps an expiry time before storing.
 */
package com.melnoren;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.oplus.sdp.context.AppContextHolder;
import com.oplus.sdp.log.AppLogger;
import com.platform.usercenter.basic.core.mvvm.ComputedLiveData;

class LocalUserInfoDataSource {
    LocalUserInfoDataSource() {
    }

    public LiveData<BasicUserInfo> loadUserInfo(final IpcAccountEntity ipcAccountEntity) {
        return new ComputedLiveData<BasicUserInfo>() {
            @Override
            protected BasicUserInfo compute() {
                String str;
                // A null entity yields a LiveData whose computed value is null, not a null
                // LiveData.
                if (ipcAccountEntity == null) {
                    return null;
                }
                String str2 = null;
                if (!TextUtils.isEmpty(ipcAccountEntity.accountName)) {
                    str = ipcAccountEntity.accountName;
                } else {
                    str = null;
                }
                // The ssoid takes precedence, so an entity with both fields is stored and read
                // under its ssoid.
                if (!TextUtils.isEmpty(ipcAccountEntity.ssoid)) {
                    str = ipcAccountEntity.ssoid;
                }
                if (!TextUtils.isEmpty(str)) {
                    str2 = str;
                }
                // str2 was set to str just above, so the key passed here is the chosen key.
                if (!TextUtils.isEmpty(str)) {
                    return AccountPrefUtils.getUserInfo(AppContextHolder.appContext, str2);
                }
                // With neither field set there is no key, so nothing is read.
                AppLogger.logMessage("LocalUserInfoDataSourcecacheKey is null");
                return null;
            }
        }.getLiveData();
    }

    public void saveUserInfo(IpcAccountEntity ipcAccountEntity, BasicUserInfo basicUserInfo) {
        // A null info is ignored; the entity's fields are read unchecked, so it must be non-null.
        if (basicUserInfo != null) {
            String str = null;
            if (!TextUtils.isEmpty(ipcAccountEntity.accountName)) {
                str = ipcAccountEntity.accountName;
            }
            if (!TextUtils.isEmpty(ipcAccountEntity.ssoid)) {
                str = ipcAccountEntity.ssoid;
            }
            if (!TextUtils.isEmpty(str)) {
                AppLogger.logMessage("LocalUserInfoDataSourcesave data success");
                // Entries stay valid for 600000 ms (ten minutes): saved at time T, validTime is
                // T+600000. UserInfoRepository compares this with the current time in shouldFetch.
                basicUserInfo.validTime = System.currentTimeMillis() + 600000;
                AccountPrefUtils.saveUserInfo(AppContextHolder.appContext, str, basicUserInfo);
                return;
            }
            AppLogger.logMessage("LocalUserInfoDataSourcecacheKey is null");
        }
    }
}
