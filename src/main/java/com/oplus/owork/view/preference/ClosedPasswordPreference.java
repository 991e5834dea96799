/*
 * A settings row drawn with the red preference layout that opens ConnectPasswordActivity with
 * password_type 2 when tapped. All four constructors set the same layout and listener so that
 * every inflation path matches. Its status callbacks forward to the empty DefaultImpls bodies.
 */
package com.oplus.owork.view.preference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import com.coui.appcompat.preference.COUIPreference;
import com.oplus.owork.R;
import com.oplus.owork.ui.confidential.ConnectPasswordActivity;

public final class ClosedPasswordPreference extends COUIPreference implements PasswordStatusListener {

    public ClosedPasswordPreference(Context context) {
        super(context);
        // Title styling comes from this layout alone, because this class does not override
        // onBindViewHolder.
        this.setLayoutResource(R.layout.coui_preference_red);
        setOnPreferenceClickListener(preference -> {
            openPasswordActivity();
            return false;
        });
    }

    public ClosedPasswordPreference(Context context, AttributeSet attr) {
        super(context, attr);
        this.setLayoutResource(R.layout.coui_preference_red);
        setOnPreferenceClickListener(preference -> {
            openPasswordActivity();
            return false;
        });
    }

    public ClosedPasswordPreference(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        this.setLayoutResource(R.layout.coui_preference_red);
        setOnPreferenceClickListener(preference -> {
            openPasswordActivity();
            return false;
        });
    }

    public ClosedPasswordPreference(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
        this.setLayoutResource(R.layout.coui_preference_red);
        setOnPreferenceClickListener(preference -> {
            openPasswordActivity();
            // Returning false leaves the base Preference click handling to run after the activity
            // has been started.
            return false;
        });
    }

    private final void openPasswordActivity() {
        Intent intent = new Intent(getContext(), ConnectPasswordActivity.class);
        // The value 2 differs from the 1 sent by ChangedPasswordPreference and is the only extra
        // this row passes.
        intent.putExtra("password_type", 2);
        getContext().startActivity(intent);
    }

    @Override
    public void refreshStatus() {
        PasswordStatusListener.DefaultImpls.refreshStatus(this);
    }

    @Override
    public void restoreState(Bundle bundle) {
        // This does nothing, because the default restoreState body is empty and the bundle is
        // ignored.
        PasswordStatusListener.DefaultImpls.restoreState(this, bundle);
    }

}
