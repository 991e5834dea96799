/*
 * A preference row showing the app's icon, name and version in its own layout, where a tap on the
 * icon opens the debug screen.
 */
package com.oplus.owork.view.preference

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.coui.appcompat.preference.COUIPreference
import com.oplus.owork.R
import com.oplus.owork.ui.debug.DebugActivity
import com.oplus.sdp.click.DebouncedClickListener

class AppInfoPreference : COUIPreference {
    /**
     * All four constructors chain to the matching COUIPreference constructor and then set the same
     * application-info layout.
     */
    constructor(context: Context?) : super(context) {
        setLayoutResource(R.layout.coui_component_preference_application_info)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setLayoutResource(R.layout.coui_component_preference_application_info)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setLayoutResource(R.layout.coui_component_preference_application_info)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        setLayoutResource(R.layout.coui_component_preference_application_info)
    }

    @SuppressLint("RestrictedApi")
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The icon and version views are cast without a null check, so the layout must contain
        // both; the name view is optional.
        val about_app_icon = holder.findViewById(R.id.about_app_icon) as ImageView
        about_app_icon.let {
            it.setImageResource(R.drawable.ic_launcher)
            it.setOnClickListener(IconClickListener(it))
        }
        (holder.findViewById(R.id.about_app_name) as? TextView)?.setText(R.string.app_name)
        (holder.findViewById(R.id.about_app_version) as TextView).let {
            // The version text is built by formatting a fixed version string into the app_version
            // resource.
            it.text = it.context.getString(R.string.app_version, "14.2.3")
        }
    }

    /**
     * Holds the icon to reach a Context; DebouncedClickListener decides which clicks reach
     * onValidClick.
     */
    class IconClickListener(val icon: ImageView) : DebouncedClickListener() {
        override fun onValidClick(view: View?) {
            // The Activity is started from the icon's context, not from the clicked view passed
            // in.
            val intent = Intent(icon.context, DebugActivity::class.java)
            icon.context.startActivity(intent)
        }

    }
}
