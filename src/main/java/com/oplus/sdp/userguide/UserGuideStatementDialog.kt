/*
 * Shows the first-run statement dialog. On create it places a GuideView, passes the welcome, app
 * name, disagree and allow strings to the base dialog, and builds the statement text with the
 * brand domain. It also builds a link text whose three privacy phrases open PrivacyDetailActivity
 * with a preference key. When the dialog is attached to a window, screen size and orientation
 * decide which buttons show. It then posts a check that shrinks the guide pager when the scroll
 * text is shorter than 150dp.
 */
package com.oplus.sdp.userguide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.coui.appcompat.button.COUIButton
import com.coui.appcompat.statement.COUIComponentMaxHeightScrollView
import com.coui.appcompat.statement.a
import com.oplus.owork.R
import com.oplus.owork.core.brand.BrandUrl
import com.oplus.owork.ui.privacy.PrivacyDetailActivity
import com.oplus.sdp.display.OrientationUtils
import com.oplus.sdp.span.BaseClickableSpan
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.ScreenUtils

open class UserGuideStatementDialog(context: Context) :
    a(context) {
    private var guideView: GuideView? = null
    private var scrollText: COUIComponentMaxHeightScrollView? = null
    private var exitText: TextView ?= null
    private var confirmButton: COUIButton?= null
    private var smallLandButtonLayout: LinearLayout?= null // 小屏横屏显示在外层

    /**
     * A clickable span that turns jumpPageRes into a string and starts PrivacyDetailActivity with
     * it as the preference_key extra, limited to this app's package.
     */
    class LinkSpan(private val context: Context, private val jumpPageRes: Int) : BaseClickableSpan(context) {
        override fun onClick(widget: View) {
            super.onClick(widget)
            val jumpPreferenceKey = context.getString(jumpPageRes)
            jumpPrivacyActivity(jumpPreferenceKey)
        }

        fun jumpPrivacyActivity(from: String) {
            Logger2.debug(TAG, "jumpPrivacyActivity $from")
            val intent = Intent(context, PrivacyDetailActivity::class.java)
            context.startActivity(
                intent.putExtra("preference_key", from)
                    .setPackage(context.packageName)
            )
        }

        companion object {
            private const val TAG = "LinkSpan"
        }
    }

    /**
     * Both steps read views that onCreate has already bound.
     */
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateButtonOrientation()
        postAdjustHeight()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupGuideView()
        bindButtons()
        bindScrollText()
        setupTexts()
    }

    fun setupGuideView() {
        // Keeps a reference to the new GuideView so the height adjustment can reach it later.
        k4(GuideView(context).also { guideView = it })
        m4(null)
        h4("")
    }

    fun postAdjustHeight() {
        // Posting to the view's queue runs the check later, when the view's height can be read. If
        // scrollText is null, nothing is posted.
        scrollText?.post {
            adjustGuideViewHeight(this)
        }
    }

    fun bindButtons() {
        confirmButton = findViewById(R.id.btn_confirm)
        exitText = findViewById(R.id.txt_exit)
        smallLandButtonLayout = findViewById(R.id.small_land_button_layout)
    }

    fun bindScrollText() {
        scrollText = findViewById(R.id.scroll_text)
    }

    fun setupTexts() {
        q4(R.string.welcome_to_use)
        i4(context.getString(R.string.app_name))
        l4(R.string.disagree)
        j4(R.string.coui_allow_text)
        setupStatementText()
        setupLinkText()
    }

    fun setupStatementText() {
        val domainName = BrandUrl.getBrandUrl().domainName
        // statement_text takes the brand domain name as its format argument.
        val statementText = context.getString(R.string.statement_text, domainName)
        p4(statementText)
    }

    fun setupLinkText() {
        val privacyPolicy = context.getString(R.string.privacy_policy_title)
        val privacyPerson = context.getString(R.string.privacy_person_info_set)
        val privacy3rd = context.getString(R.string.privacy_3rd_info_set)
        // The link string embeds the three phrase titles, and addLinkSpan finds each one by text
        // to place its span.
        val statementTextContentAndLink =
            context.getString(R.string.statement_text_link, privacyPolicy, privacyPerson, privacy3rd)
        val spannALl = SpannableStringBuilder(statementTextContentAndLink)
        addLinkSpan(spannALl, statementTextContentAndLink, privacyPolicy, R.string.preference_privacy_policy)
        addLinkSpan(spannALl, statementTextContentAndLink, privacyPerson, R.string.preference_privacy_person_info)
        addLinkSpan(spannALl, statementTextContentAndLink, privacy3rd, R.string.preference_privacy_3rd_info)
        o4(spannALl)
    }

    fun addLinkSpan(builder: SpannableStringBuilder, fullText: String, link: String, privacyType: Int) {
        val spanPolicy = LinkSpan(context, privacyType)
        // The span covers only the first occurrence of link. link must appear in fullText, because
        // an index of -1 would give setSpan an invalid range.
        val index = fullText.indexOf(link)
        builder.setSpan(spanPolicy, index, index + link.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // 根据当前屏幕方向设置底部按钮显示和隐藏
    fun updateButtonOrientation() {
        val isSmallScreen = ScreenUtils.isSmallScreen(context)
        val isCurrentVertical = OrientationUtils.isPortrait(context)
        Logger2.debug(TAG,
            "setBottomButtonDisplayOrientation isSmallScreen:$isSmallScreen isPortrait:$isCurrentVertical")
        // setGone is true only for a small screen in portrait.
        val setGone = isSmallScreen && isCurrentVertical
        setButtonsVisible(setGone)
    }

    /**
     * 设置按钮是否显示
     */
    fun setButtonsVisible(setGone: Boolean) {
        // A true argument makes exitText and confirmButton visible and hides
        // smallLandButtonLayout; false does the reverse.
        exitText?.visibility = if(setGone) View.VISIBLE else View.GONE
        confirmButton?.visibility = if(setGone) View.VISIBLE else View.GONE
        smallLandButtonLayout?.visibility = if(setGone) View.GONE else View.VISIBLE
    }

    companion object {
        private const val TAG = "UserGuideStatementDialog"

        /**
         * 调整引导图高度
         * 当文本高度小于预设高度(150dp)时，调整引导图高度
         */
        private fun adjustGuideViewHeight(dialog: UserGuideStatementDialog) {
            // A null scroll text counts as height 0, so it is treated as shorter than 150dp.
            val textHeight = dialog.scrollText?.height ?: 0
            val preHeight = dialog.context.resources.getDimensionPixelOffset(R.dimen.dp150)
            Logger2.debug(TAG, "adjustGuideViewHeight textH:${textHeight} 150dp:${preHeight}")
            if (textHeight < preHeight) {
                val contentH = dialog.Z0().height
                val remainH = dialog.getRemainViewHeight(R.id.scroll_text)
                // decreaseH is how far the other children plus 150dp exceed the content height.
                // With remainH 900, preHeight 450 and contentH 1200, the pager shrinks by 150px; a
                // negative result makes it taller.
                val decreaseH = remainH + preHeight - contentH
                Logger2.debug(TAG, "adjustGuideViewHeight remainH:${remainH} contentH:${contentH} decreaseH:${decreaseH}")
                dialog.guideView?.adjustHeight(decreaseH)
            }
        }
    }

    /**
     * 获取父布局剩余高度
     */
    fun getRemainViewHeight(excludeViewId: Int): Int {
        // The result of Z0() must be a ViewGroup for this cast.
        val parent: ViewGroup = Z0() as ViewGroup
        var remainH = 0
        for (idx in 0 until parent.childCount) {
            parent.getChildAt(idx)?.let { child ->
                if (child.id != excludeViewId && child.isShown) {
                    val childH = child.height +
                            ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                            ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                    Logger2.debug(TAG, "getRemainViewHeight ${idx} -> $childH ${child} ")
                    remainH += childH
                }
            }
        }
        return remainH
    }
}
