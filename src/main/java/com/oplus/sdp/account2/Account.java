package com.oplus.sdp.account2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

/**
 * 账号。
 */
public final class Account {
    /**
     * Set once in the constructor; the empty account and equals depend on it.
     */
    private final String accountId;
    private final String accountToken;
    /**
     * The only mutable field, and it takes no part in equals or hashCode.
     */
    private String deviceId;

    public static final Companion Companion = new Companion();
    /**
     * The empty account uses the literal string "null" for id and token, and mask 4 makes its
     * deviceId null.
     */
    public static final Account empty = new Account("null", "null", null, 4, null);

    /**
     * 带缺省参数的构造方法。
     * mask第3位为1时deviceId取null。
     *
     * @param accountId    账号id。
     * @param accountToken 账号token。
     * @param deviceId     设备id。
     * @param mask         缺省参数掩码。
     * @param marker       构造方法标记。
     */
    public Account(String accountId, String accountToken, String deviceId, int mask, DefaultConstructorMarker marker) {
        // Only bit value 4 of mask is read; when set, deviceId becomes null. marker and the other
        // bits are ignored.
        this(accountId, accountToken, (mask & 4) != 0 ? null : deviceId);
    }

    /**
     * 基础构造方法。
     *
     * @param accountId    账号id。
     * @param accountToken 账号token。
     * @param deviceId     设备id。
     */
    public Account(String accountId, String accountToken, String deviceId) {
        // Id and token must be non-null; deviceId may be null.
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        Intrinsics.checkNotNullParameter(accountToken, "accountToken");
        this.accountId = accountId;
        this.accountToken = accountToken;
        this.deviceId = deviceId;
    }

    /**
     * 获取账号id。
     *
     * @return 账号id。
     */
    public final String getAccountId() {
        return accountId;
    }

    /**
     * 获取账号Token。
     *
     * @return 账号Token。
     */
    public final String getAccountToken() {
        return accountToken;
    }

    /**
     * 判断两个Account对象是否相等。
     *
     * @param other 另一个Account对象。
     * @return 是否相等。
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || !Intrinsics.areEqual(Account.class, other.getClass())) return false;

        Account account = (Account) other;
        // Equality uses only id and token, so accounts that differ only in deviceId are equal.
        return Intrinsics.areEqual(accountId, account.accountId) &&
               Intrinsics.areEqual(accountToken, account.accountToken);
    }

    /**
     * 账号hash。
     *
     * @return hash code。
     */
    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, which keeps equal accounts at equal hash codes.
        return Objects.hash(accountId, accountToken);
    }

    /**
     * 账号字符串形式。
     *
     * @return 字符串。
     */
    @Override
    public String toString() {
        return "Account(accountId=" + accountId + ", accountToken=" + accountToken + ", deviceId=" + deviceId + ")";
    }

    /**
     * Account的伴生类。
     */
    public static final class Companion {
        private Companion() {}

        /**
         * 获取空账号实例。
         * 账号Id，账号Token都为字符串"null"。
         *
         * @return 空账号实例。
         */
        public final Account getEmpty() {
            return empty;
        }
    }
}
