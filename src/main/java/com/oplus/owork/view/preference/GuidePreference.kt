/*
 * A guide row that shows a formatted message containing the brand domain name and highlights that
 * name. The message view is captured on bind, and the text is applied then and again whenever
 * restoreState is called, so the host can refresh it without rebinding.
 */
package com.oplus.owork.view.preference

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.TextView
import com.coui.appcompat.preference.COUIPreference
import com.oplus.owork.R
import com.oplus.owork.core.brand.BrandUrl
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.ResourceUtils
import com.oplus.sdp.util.SpanUtils
import androidx.preference.PreferenceViewHolder

class GuidePreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = R.style.Preference_COUI
) :
    COUIPreference(context, attrs, defStyleAttr, defStyleRes), PasswordStatusListener {

    /**
     * A fixed key from a string resource, with nothing persisted, so the row stores no value of
     * its own.
     */
    init {
        setKey(context.getString(R.string.preference_guide))
        setPersistent(false)
        setLayoutResource(R.layout.preference_guide)
    }

    /**
     * Null until the first bind; restoreState before then leaves the text alone.
     */
    private var messageView: TextView? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        Logger2.debug("MainGuidePreference", "onBindViewHolder")
        super.onBindViewHolder(holder)
        messageView = holder.itemView.findViewById(R.id.guide_message)
        messageView?.let(::applyGuideText)
    }

    private fun applyGuideText(messageView: TextView) {
        // The domain is passed as the format argument of home_guide_title_new.
        messageView.text = ResourceUtils.getFormattedString(
            R.string.home_guide_title_new,
            boldText
        )
        // The same boldText is handed to highlightText, so the highlighted span is the inserted
        // domain.
        SpanUtils.highlightText(messageView, boldText, 14)
    }

    override fun refreshStatus() {
        super<PasswordStatusListener>.refreshStatus()
    }

    override fun restoreState(bundle: Bundle?) {
        super<PasswordStatusListener>.restoreState(bundle)
        // The base restoreState runs first, then the message is rebuilt if a view is bound.
        Logger2.debug("MainGuidePreference", "onResume")

        messageView?.let(::applyGuideText)
    }

    companion object {
        /**
         * Resolved once per process on first access and shared by every GuidePreference.
         */
        private val boldTextLazy = lazy {
            BrandUrl.getBrandUrl().domainName
        }
        private val boldText: String by boldTextLazy
    }
}
