/*
 * A red-layout settings row that, when tapped, withdraws the privacy agreement and resets
 * onboarding. On each bind it colors the title red when enabled and neutral when disabled. It
 * enables the title only when a stored statement agreement string is non-empty, and it attaches
 * the click handler directly to the item view. The reset disables the row, clears the agreement
 * flag and the guide-finished setting, resets GuideStatusChecker and turns the connect switch off.
 */
package com.oplus.owork.view.preference;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.coui.appcompat.preference.COUIPreference;
import com.oplus.owork.R;
import com.oplus.owork.connect.ConnectConfigSyncManager;
import com.oplus.owork.ui.main.guide.GuideStatusChecker;
import com.oplus.owork.util.PreferencesUtils;
import com.oplus.sdp.color.ColorResolver;
import com.oplus.sdp.util.PrivacyStateChecker;
import com.oplus.sdp.util.SettingsUtils;

public final class PrivacyPolicyResetPreference extends COUIPreference {

    public PrivacyPolicyResetPreference(Context context) {
        super(context);
        this.setLayoutResource(R.layout.coui_preference_red);
    }

    public PrivacyPolicyResetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayoutResource(R.layout.coui_preference_red);
    }

    public PrivacyPolicyResetPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setLayoutResource(R.layout.coui_preference_red);
    }

    public PrivacyPolicyResetPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setLayoutResource(R.layout.coui_preference_red);
    }

    private final void resetPrivacyPolicy() {
        // The preference is disabled before any stored state is cleared, and the following steps
        // each clear one flag or setting.
        setEnabled(false);
        PrivacyStateChecker.INSTANCE.setAgreePrivate(false);
        SettingsUtils.setGuideFinished(false);
        GuideStatusChecker.companion.getInstance().reset();
        // The connect switch is turned off with a null second argument.
        ConnectConfigSyncManager.Companion.getInstance().updateConnectSwitch(false, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView titleView = (TextView) holder.itemView.findViewById(android.R.id.title);
        // If the layout has no title view, coloring and enabling are skipped, but the click
        // handler below is still attached.
        if (titleView != null) {
            int errorColor = ColorResolver.getAttrColor(titleView.getContext(), R.attr.couiColorError);
            int disabledColor = ColorResolver.getAttrColor(titleView.getContext(), R.attr.couiColorDisabledNeutral);
            // State sets are matched in order: the first entry matches enabled views and the empty
            // set matches anything else, so a disabled title gets disabledColor.
            titleView.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_enabled}, new int[0]},
                    new int[]{errorColor, disabledColor}));
            // Only enabled once the privacy statement has been agreed to.
            CharSequence agreement = PreferencesUtils.getString("PREFERENCE_STATEMENT_AGREE_NEW", null);
            // Both a null value and an empty value count as not agreed, which leaves the title
            // disabled.
            titleView.setEnabled(!(agreement == null || agreement.length() == 0));
        }
        // Set after super, so it replaces the click listener that the base bind installs on the
        // item view, and it is set again on every bind.
        holder.itemView.setOnClickListener(view -> resetPrivacyPolicy());
    }

}
