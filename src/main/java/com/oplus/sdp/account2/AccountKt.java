/*
 * Tells whether an account equals the shared empty account; equals compares only accountId and
 * accountToken, so deviceId plays no part.
 */
package com.oplus.sdp.account2;

import kotlin.jvm.internal.Intrinsics;

public final class AccountKt {
    /**
     * 判断当前账号是否是缺省账号。
     * <p>
     * 缺省账号的accountId和accountToken都为字符串"null"。
     *
     * @return 如果是缺省账号返回true。
     */
    public static final boolean isDefault(Account account) {
        Intrinsics.checkNotNullParameter(account, "<this>");
        return Intrinsics.areEqual(account, Account.Companion.getEmpty());
    }
}
