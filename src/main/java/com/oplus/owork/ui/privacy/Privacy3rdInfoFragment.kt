/*
 * Renders the third-party information sharing list into the container: a title, the update time
 * and app version lines, an intro paragraph, then an HTML paragraph. Each addText lambda receives
 * the new text and passes it to addSpace with the gap that follows it.
 */
package com.oplus.owork.ui.privacy

import androidx.appcompat.widget.LinearLayoutCompat
import com.oplus.owork.R

/**
 * 第三方信息共享清单
 */
class Privacy3rdInfoFragment : PrivacyPolicyFragment() {

    override fun fillContent(container: LinearLayoutCompat) {
        val title = getString(R.string.privacy_3rd_info_set)
        addTitle(container, title)

        addText(container, getString(R.string.privacy_update_time, getString(R.string.privacy_3rd_info_update_date))) {
            addSpace(container, it, 8f)
        }
        addText(container, getString(R.string.privacy_app_version, "14.2.3")) {
            addSpace(container, it, 24f)
        }
        addText(container, getString(R.string.privacy_3rd_info_1)) {
            addSpace(container, it, 16f)
        }
        addText(container) {
            val string = getString(R.string.privacy_3rd_info_2)
            // Links in this HTML string are handed to openWebUrl when tapped.
            appendHtmlText(it, string) { url ->
                openWebUrl(url)
            }
            addSpace(container, it, 24f)
        }
    }

}
