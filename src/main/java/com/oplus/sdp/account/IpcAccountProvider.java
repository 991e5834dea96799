/*
 * Contract for fetching a package's account entity, checking login and clearing cached state.
 */
package com.oplus.sdp.account;

import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;

public interface IpcAccountProvider {

    IpcAccountEntity ipcEntity(String cppkg);

    boolean isLogin(String cppkg);

    void clearCache();
}
