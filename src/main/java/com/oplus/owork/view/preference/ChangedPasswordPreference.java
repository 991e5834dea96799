/*
 * A settings row that uses the standard COUI preference layout and opens ConnectPasswordActivity
 * with password_type 1 when tapped. Every constructor sets the same layout and click listener, so
 * each inflation path behaves alike. onBindViewHolder recolors the title with the theme's primary
 * text color on every bind. The PasswordStatusListener callbacks forward to DefaultImpls, whose
 * bodies are empty.
 */
package com.oplus.owork.view.preference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.coui.appcompat.preference.COUIPreference;
import com.oplus.owork.R;
import com.oplus.owork.ui.confidential.ConnectPasswordActivity;
import com.oplus.sdp.color.ColorResolver;

public final class ChangedPasswordPreference extends COUIPreference implements PasswordStatusListener {

    public ChangedPasswordPreference(Context context) {
        super(context);
        this.setLayoutResource(R.layout.coui_preference);
        setOnPreferenceClickListener(preference -> {
            openPasswordActivity();
            // Returning false lets the base Preference click handling continue, such as starting
            // any Intent set on the preference.
            return false;
        });
    }

    public ChangedPasswordPreference(Context context, AttributeSet attr) {
        super(context, attr);
        this.setLayoutResource(R.layout.coui_preference);
        setOnPreferenceClickListener(preference -> {
            openPasswordActivity();
            return false;
        });
    }

    public ChangedPasswordPreference(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        this.setLayoutResource(R.layout.coui_preference);
        setOnPreferenceClickListener(preference -> {
            openPasswordActivity();
            return false;
        });
    }

    public ChangedPasswordPreference(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
        this.setLayoutResource(R.layout.coui_preference);
        setOnPreferenceClickListener(preference -> {
            openPasswordActivity();
            return false;
        });
    }

    private final void openPasswordActivity() {
        Intent intent = new Intent(getContext(), ConnectPasswordActivity.class);
        // The value 1 is the only extra sent; ClosedPasswordPreference sends 2 to the same
        // activity.
        intent.putExtra("password_type", 1);
        getContext().startActivity(intent);
    }

    @Override
    public void refreshStatus() {
        // Forwards to an empty default, so a status refresh changes nothing on this row.
        PasswordStatusListener.DefaultImpls.refreshStatus(this);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The title lookup is cast and used without a null check, so the layout set in the
        // constructors must contain android.R.id.title.
        super.onBindViewHolder(holder);
        ((TextView) holder.itemView.findViewById(android.R.id.title))
                .setTextColor(ColorResolver.getAttrColor(getContext(), R.attr.couiColorPrimaryText));
    }

    @Override
    public void restoreState(Bundle bundle) {
        PasswordStatusListener.DefaultImpls.restoreState(this, bundle);
    }

}
