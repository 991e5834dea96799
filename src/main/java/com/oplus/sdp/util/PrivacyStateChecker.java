/*
 * Tracks whether the user has agreed to the statement and whether the signed-in account differs
 * from the last one recorded. Agreement is a preference string that counts as given when it is
 * non-empty. The account check compares the current ssoid with the stored last-login user id. When
 * a logged-in account has changed, revokeAgreementIfNeeded records the new id and clears the
 * agreement.
 */
package com.oplus.sdp.util;

import android.text.TextUtils;

import com.oplus.owork.connect.ConnectManager;
import com.oplus.owork.util.PreferencesUtils;
import com.oplus.sdp.account4.AccountManager2;

import java.util.Objects;

public final class PrivacyStateChecker {
    public static final PrivacyStateChecker INSTANCE = new PrivacyStateChecker();

    private PrivacyStateChecker() {}

    public final boolean isConnected() {
        return ConnectManager.Companion.getInstanceLazy().isNetworkReady();
    }

    public final boolean isStatementAgreed() {
        CharSequence agreed = PreferencesUtils.getString("PREFERENCE_STATEMENT_AGREE_NEW", null);
        return !(agreed == null || agreed.length() == 0);
    }

    /**
     * True only when a last-login id is stored, includeApp is set and the current ssoid differs.
     * It reads the stored id but does not update it.
     */
    public final boolean isAgreementChanged(boolean includeApp) {
        CharSequence lastLoginUserId = SettingsUtils.getLastLoginUserId();
        if (lastLoginUserId == null || lastLoginUserId.length() == 0) {
            return false;
        }
        if (includeApp) {
            return !TextUtils.equals(AccountManager2.INSTANCE.getSsoid(), lastLoginUserId);
        }
        return false;
    }

    public final boolean revokeAgreementIfNeeded() {
        CharSequence lastLoginUserId = SettingsUtils.getLastLoginUserId();
        if (lastLoginUserId == null || lastLoginUserId.length() == 0) {
            return false;
        }
        // The && keeps syncAgreementText from running unless the user is logged in. Because that
        // call stores the new id, with last id "A" and ssoid "B" the first call clears agreement
        // and returns true, and the next call returns false.
        if (AccountManager2.INSTANCE.isLogin()
                && syncAgreementText(true)) {
            setAgreePrivate(false);
            return true;
        }
        return false;
    }

    public final boolean syncAgreementText(boolean includeApp) {
        if (includeApp) {
            String lastLoginUserId = SettingsUtils.getLastLoginUserId();
            String ssoid = AccountManager2.INSTANCE.getSsoid();
            if (!Objects.equals(ssoid, lastLoginUserId)) {
                SettingsUtils.setLastLoginUserId(ssoid);
                return true;
            }
        }
        return false;
    }

    public final void setAgreePrivate(boolean agree) {
        Logger2.INSTANCE.debug("StateChecker", "updateAgreePrivate " + agree);
        if (agree) {
            PreferencesUtils.putValue("PREFERENCE_STATEMENT_AGREE_NEW", "true", true);
        } else {
            // Stores null, which isStatementAgreed reads as not agreed.
            PreferencesUtils.putValue("PREFERENCE_STATEMENT_AGREE_NEW", null, true);
        }
    }
}
