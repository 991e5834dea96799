/*
 * Fetches basic user info through AccountService, wrapping the call in a UCBaseNetwork and
 * returning its LiveData of CoreResponse.
 */
package com.melnoren;

import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.http.AccountBasicParam;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.oplus.sdp.api.AccountService;
import com.oplus.sdp.resource.ApiResponse;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.UCBaseNetwork;

class UserInfoRemoteDataSource {
    private final AccountService accountService;

    UserInfoRemoteDataSource(AccountService accountService) {
        this.accountService = accountService;
    }

    /**
     * The string becomes an AccountBasicParam; UserInfoRepository passes the account's authToken
     * here.
     */
    public LiveData<CoreResponse<BasicUserInfo>> fetchUserInfo(final String str) {
        return new UCBaseNetwork<BasicUserInfo>() {
            @Override
            protected LiveData<ApiResponse<CoreResponse<BasicUserInfo>>> createCall() {
                return UserInfoRemoteDataSource.this.accountService.getBasicUserInfo(new AccountBasicParam(str));
            }
        }.asLiveData();
    }
}
