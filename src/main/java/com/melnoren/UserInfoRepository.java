/*
 * Lazily created singleton that serves basic user info for an IpcAccountEntity. It builds a
 * NetworkBoundResource per call: local reads and writes go through LocalUserInfoDataSource,
 * network calls go through UserInfoRemoteDataSource keyed by the authToken, and shouldFetch
 * decides between them. The resource is wrapped in a ResourceFetcher, and its LiveData is passed
 * to a LiveDataCache.
 */
package com.melnoren;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.http.UCProviderRepository;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.oplus.sdp.api.AccountService;
import com.oplus.sdp.log.AppLogger;
import com.oplus.sdp.resource.LiveDataCache;
import com.oplus.sdp.resource.Resource;
import com.oplus.sdp.resource.ResourceFetcher;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

public class UserInfoRepository {
    /**
     * Created on the first getInstance() call and reused afterwards.
     */
    private static UserInfoRepository instance;
    private final LocalUserInfoDataSource localDataSource;
    private final UserInfoRemoteDataSource remoteDataSource;
    private final LiveDataCache requestExecutor;

    public static UserInfoRepository getInstance() {
        if (instance == null) {
            instance = new UserInfoRepository(new LocalUserInfoDataSource(), new UserInfoRemoteDataSource(UCProviderRepository.provideAccountService(AccountService.class)));
        }
        return instance;
    }

    /**
     * foreground only changes shouldFetch. Background calls check for an ssoid mismatch and skip
     * the expiry check; foreground calls do the opposite.
     */
    public LiveData<Resource<BasicUserInfo>> getUserInfo(final boolean foreground, final IpcAccountEntity accountInfo) {
        LiveData liveData = new ResourceFetcher<>(new NetworkBoundResource<BasicUserInfo, BasicUserInfo>() {
            @Override
            protected void saveCallResult(BasicUserInfo basicUserInfo) {
                // Stored under accountInfo's ssoid, or its account name if the ssoid is empty.
                UserInfoRepository.this.localDataSource.saveUserInfo(accountInfo, basicUserInfo);
            }

            @Override
            protected String getRequestKey() {
                // The auth token is the argument createCall receives.
                return accountInfo.authToken;
            }

            @Override
            protected LiveData<CoreResponse<BasicUserInfo>> createCall(String str) {
                return UserInfoRepository.this.remoteDataSource.fetchUserInfo(str);
            }

            @Override
            protected boolean shouldFetch(BasicUserInfo basicUserInfo) {
                Log.i("userCenterIpc", "UserInfoRepositoryshouldFetch start foreground = " + foreground);
                AppLogger.logTagged("userCenterIpc", "UserInfoRepositoryshouldFetch start foreground = " + foreground);
                // Nothing cached for this account's key, so a fetch is always needed.
                if (basicUserInfo == null) {
                    Log.i("userCenterIpc", "UserInfoRepositoryshouldFetch end basicUserinfo == null ");
                    AppLogger.logTagged("userCenterIpc", "UserInfoRepositoryshouldFetch end basicUserinfo == null ");
                    return true;
                }
                // Only in the background: a non-empty cached ssoid that differs from a non-empty
                // account ssoid forces a fetch, so "a" against "b" fetches while "a" against ""
                // does not.
                if (!foreground && !TextUtils.isEmpty(basicUserInfo.ssoid) && !TextUtils.isEmpty(accountInfo.ssoid) && !TextUtils.equals(basicUserInfo.ssoid, accountInfo.ssoid)) {
                    return true;
                }
                // Field names cross over: the cached userName is compared with accountName, the
                // cached accountName with showUserName, and avatarUrl with avatar. Any mismatch
                // forces a fetch.
                boolean equals = TextUtils.equals(basicUserInfo.userName, accountInfo.accountName);
                boolean equals2 = TextUtils.equals(basicUserInfo.accountName, accountInfo.showUserName);
                boolean equals3 = TextUtils.equals(basicUserInfo.avatarUrl, accountInfo.avatar);
                if (!(equals && equals2 && equals3)) {
                    Log.i("userCenterIpc", "UserInfoRepositoryshouldFetch end fieldEqual not equal userNameEquals = " + equals + ", accountNameEquals = " + equals2 + ", avatarUrlEquals = " + equals3);
                    AppLogger.logTagged("userCenterIpc", "UserInfoRepositoryshouldFetch end fieldEqual not equal userNameEquals = " + equals + ", accountNameEquals = " + equals2 + ", avatarUrlEquals = " + equals3);
                    return true;
                }
                // With all fields matching, only a foreground call past validTime fetches. Saved
                // at T with validTime T+600000, a foreground call at T+700000 fetches, while any
                // background call does not.
                boolean z = foreground && basicUserInfo.validTime < System.currentTimeMillis();
                Log.i("userCenterIpc", "UserInfoRepositoryshouldFetch end fetch = " + z);
                AppLogger.logTagged("userCenterIpc", "UserInfoRepositoryshouldFetch end fetch = " + z);
                return z;
            }

            @Override
            protected LiveData<BasicUserInfo> loadFromDb() {
                return UserInfoRepository.this.localDataSource.loadUserInfo(accountInfo);
            }
        }).getLiveData();
        // Every call uses the same key, "queryUserInfo", whatever the account or foreground flag.
        return this.requestExecutor.getOrCreate("queryUserInfo", liveData);
    }

    private UserInfoRepository(LocalUserInfoDataSource localUserInfoDataSource, UserInfoRemoteDataSource userInfoRemoteDataSource) {
        this.localDataSource = localUserInfoDataSource;
        this.remoteDataSource = userInfoRemoteDataSource;
        // Because the class is a singleton, this one cache is shared by all getUserInfo calls.
        this.requestExecutor = new LiveDataCache();
    }
}
