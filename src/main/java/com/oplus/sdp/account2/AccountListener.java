package com.oplus.sdp.account2;

/**
 * 账号改变监听器。
 */
public interface AccountListener {
    /**
     * 账号变化回调。
     *
     * @param account 账号变化后新帐号。
     */
    void onAccountChanged(Account account);
}
