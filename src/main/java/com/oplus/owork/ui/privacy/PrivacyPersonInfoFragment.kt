/*
 * Renders the personal information list into the container in a fixed order: a title, the update
 * time, the app version, an intro paragraph, then three HTML paragraphs. The inherited addText,
 * addSpace and appendHtmlText helpers do the layout, and each lambda adds the gap that follows its
 * text.
 */
package com.oplus.owork.ui.privacy

import androidx.appcompat.widget.LinearLayoutCompat
import com.oplus.owork.R

/**
 * 个人信息清单
 */
class PrivacyPersonInfoFragment : PrivacyPolicyFragment() {

    override fun fillContent(container: LinearLayoutCompat) {
        val title = getString(R.string.privacy_person_info_set)
        addTitle(container, title)

        // The update time comes from formatDate on a fixed epoch-millisecond value rather than
        // from a string resource.
        addText(container, getString(R.string.privacy_update_time, formatDate(1697299200000L))) {
            addSpace(container, it, 8f)
        }
        addText(container, getString(R.string.privacy_app_version, "14.2.3")) {
            addSpace(container, it, 24f)
        }
        addText(container, getString(R.string.privacy_person_info_1)) {
            addSpace(container, it, 16f)
        }
        addText(container) {
            val string = getString(R.string.privacy_person_info_2)
            // No link handler is passed here, unlike the third-party list.
            appendHtmlText(it, string)
            addSpace(container, it, 16f)
        }
        addText(container) {
            val string = getString(R.string.privacy_person_info_3)
            appendHtmlText(it, string)
            addSpace(container, it, 16f)
        }
        addText(container) {
            val string = getString(R.string.privacy_person_info_4)
            appendHtmlText(it, string)
            addSpace(container, it, 16f)
        }
    }

    companion object
}
