/*
 * A jump-style settings row that shows whether the connect password is set and, when tapped, opens
 * either the verification settings or the password setup page. Each constructor sets the key, the
 * title and the not_open string through Y0, and installs a click listener that goes through the
 * shared static Navigator. The status comes from ConnectConfigSyncManager's isConfigReady. It is
 * read again after each bind and on restoreState, then written back through setPasswordSetStatus.
 */
package com.oplus.owork.view.preference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

import com.coui.appcompat.preference.COUIJumpPreference;
import com.oplus.owork.R;
import com.oplus.owork.connect.ConnectConfigSyncManager;
import com.oplus.owork.ui.confidential.ConnectPasswordActivity;
import com.oplus.owork.ui.confidential.ConnectVerifySettingActivity;
import com.oplus.sdp.util.Logger2;

public final class ConnectPasswordPreference extends COUIJumpPreference implements PasswordStatusListener {

    public static final Navigator navigator = new Navigator();

    public ConnectPasswordPreference(Context context) {
        super(context);
        // The key comes from a string resource, so any code that looks up this row must use
        // R.string.preference_connect_password.
        setKey(getContext().getString(R.string.preference_connect_password));
        setTitle(getContext().getString(R.string.connect_password));
        // The row starts in the not_open state until the first status read replaces it.
        Y0(getContext().getString(R.string.not_open));
        setOnPreferenceClickListener(preference -> {
            navigator.launchPasswordPage(getContext());
            return false;
        });
    }

    public ConnectPasswordPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKey(getContext().getString(R.string.preference_connect_password));
        setTitle(getContext().getString(R.string.connect_password));
        Y0(getContext().getString(R.string.not_open));
        setOnPreferenceClickListener(preference -> {
            navigator.launchPasswordPage(getContext());
            return false;
        });
    }

    public ConnectPasswordPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setKey(getContext().getString(R.string.preference_connect_password));
        setTitle(getContext().getString(R.string.connect_password));
        Y0(getContext().getString(R.string.not_open));
        setOnPreferenceClickListener(preference -> {
            navigator.launchPasswordPage(getContext());
            return false;
        });
    }

    public ConnectPasswordPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setKey(getContext().getString(R.string.preference_connect_password));
        setTitle(getContext().getString(R.string.connect_password));
        Y0(getContext().getString(R.string.not_open));
        setOnPreferenceClickListener(preference -> {
            navigator.launchPasswordPage(getContext());
            return false;
        });
    }

    /**
     * Reads the sync manager on every call instead of caching the result, so each bind or restore
     * shows the current state.
     */
    private final void refreshPasswordStatus() {
        setPasswordSetStatus(ConnectConfigSyncManager.Companion.getInstance().isConfigReady());
    }

    public final void setPasswordSetStatus(boolean pwdSetStatus) {
        Logger2.info("ConnectPasswordPreference", "setPwdSetStatus " + pwdSetStatus);
        // true selects has_open and false selects not_open; the same text goes through Y0 as in
        // the constructors.
        Y0(pwdSetStatus ? getContext().getString(R.string.has_open) : getContext().getString(R.string.not_open));
    }

    @Override
    public void refreshStatus() {
        // Forwards to the empty default, so only binding and restoreState update this row's
        // status.
        PasswordStatusListener.DefaultImpls.refreshStatus(this);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Posting to the item view's queue runs the status read after this bind call returns, so
        // Y0 is not called in the middle of binding.
        holder.itemView.post(() -> refreshPasswordStatus());
    }

    @Override
    public void restoreState(Bundle bundle) {
        // The bundle is ignored, and the live status is read again instead of delegating to the
        // empty default.
        refreshPasswordStatus();
    }

    /**
     * Holds no state, and its private constructor leaves the static navigator field as the only
     * instance.
     */
    public static final class Navigator {
        private Navigator() {
        }

        // Opens the verification settings when a password is already set, otherwise the password setup page.
        public void launchPasswordPage(Context context) {
            // isConfigReady is checked at tap time, so the page chosen always follows the current
            // config state.
            context.startActivity(ConnectConfigSyncManager.Companion.getInstance().isConfigReady()
                    ? new Intent(context, ConnectVerifySettingActivity.class)
                    : new Intent(context, ConnectPasswordActivity.class));
        }

    }
}
