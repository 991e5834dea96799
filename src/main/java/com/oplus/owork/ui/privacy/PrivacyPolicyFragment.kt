/*
 * Builds a privacy-policy screen at runtime by adding styled TextViews, one per block, to a
 * LinearLayoutCompat from the inflated layout, and then handles the links inside that text.
 * onViewCreated passes the container to fillContent, which calls addText for each block. Each
 * addText callback mixes plain strings, HTML strings parsed by appendHtmlText, bold styling and
 * padding before its view is added. Tapped links call back into the fragment to open detail
 * screens, web pages or a statement page in another app, or to save the whole text as a plain-text
 * download. The save runs on the IO dispatcher of the fragment's own MainScope, which onDestroy
 * cancels, and then offers a snackbar action that previews the saved file.
 */
package com.oplus.owork.ui.privacy

import android.content.ContentValues
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.text.parseAsHtml
import androidx.fragment.app.Fragment

import com.coui.appcompat.snackbar.COUISnackBar
import com.oplus.owork.R
import com.oplus.sdp.helper.FileBrowserIntents
import com.oplus.sdp.brand.BrandResources
import com.oplus.sdp.ui.dp
import com.oplus.sdp.util.DeviceUtils
import com.oplus.sdp.util.Logger2 as Logger
import com.oplus.sdp.widget.NoLineClickableSpan

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment is its own coroutine scope backed by MainScope, so launch defaults to the main
 * thread and every job it starts is tied to cancel() in onDestroy. The class and fillContent are
 * open, so a subclass can lay out different content with the protected helpers below.
 */
open class PrivacyPolicyFragment : Fragment(), CoroutineScope by MainScope() {
    companion object {
        private const val TAG = "PrivacyPolicyFragment"
        /**
         * Shows the date with its year and no time of day, formatted by DateUtils for the device
         * locale.
         */
        private const val TIME_FORMAT_FLAGS = DateUtils.FORMAT_SHOW_DATE or
                DateUtils.FORMAT_SHOW_YEAR
        /**
         * Epoch-millisecond timestamp given to formatDate for both the update line and the
         * take-effect line, so both always show the same day.
         */
        private const val UPDATE_TIME_MILLS = 1697299200000L
        private const val OPUSERMANUAL_PKG = "com.oplus.opusermanual"
        private const val OPUSERMANUAL_OP_LEGAL_ACTION = "android.oem.intent.action.OP_LEGAL"
        private const val OPUSERMANUAL_OP_LEGAL_PARAM = "op_legal_notices_type"
        /**
         * Int value put under OPUSERMANUAL_OP_LEGAL_PARAM in the intent sent to OPUSERMANUAL_PKG
         * by openStatementPage.
         */
        private const val OPUSERMANUAL_OP_LEGAL_MONITOR = 3
        /**
         * Unlike its private neighbours, this constant is visible outside the class.
         */
        const val BOOT_REGISTRATION_PKG = "com.coloros.bootreg"
        private const val BOOT_REGISTRATION_STATEMENT_ACTION =
            "com.oplus.bootreg.activity.statementpage"
        private const val BOOT_REGISTRATION_STATEMENT_INTENT_FLAG = "statement_intent_flag"
        /**
         * Int value put under BOOT_REGISTRATION_STATEMENT_INTENT_FLAG in the intent sent to
         * BOOT_REGISTRATION_PKG.
         */
        private const val BOOT_REGISTRATION_STATEMENT_MONITOR = 2
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_privacy_detail, container, false)
    }

    override fun onDestroy() {
        // A save still in progress is cancelled at its next suspension point, so
        // withContext(Dispatchers.Main) does not go on to show the snackbar once the fragment is
        // destroyed.
        cancel()
        super.onDestroy()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The !! makes a layout without R.id.container fail here with an exception instead of
        // showing an empty page.
        val container = view.findViewById<LinearLayoutCompat>(R.id.container)!!
        fillContent(container)
    }

    @Suppress("CyclomaticComplexMethod", "LongMethod")
    protected open fun fillContent(
        linearLayout: LinearLayoutCompat
    ) {
        // Returns before adding anything when the fragment is not attached; context is also needed
        // below for the brand resource lookups and the intents.
        val context = context ?: return
        val title = getString(R.string.privacy_policy_title)
        addTitle(linearLayout, title)

        // Blocks appear on screen in the order of these addText calls. Each lambda receives the
        // new TextView before it is added to the layout.
        addText(linearLayout) {
            // The handler runs only when the user taps the link, by which time fillContent has
            // finished, so savePrivacyPolicy sees every block in linearLayout, the title included.
            appendHtmlText(it, getString(R.string.privacy_policy_content_01_new)) {
                val container = linearLayout
                savePrivacyPolicy(container)
            }
            // appendNewline separates strings inside one TextView, while each addText call starts
            // a new view.
            appendNewline(it)
            appendText(
                it,
                getString(
                    R.string.privacy_policy_update_time, formatDate(UPDATE_TIME_MILLS)
                )
            )
            appendNewline(it)
            appendText(
                it,
                getString(
                    R.string.privacy_policy_take_effect_time, formatDate(UPDATE_TIME_MILLS)
                )
            )
            // Replaces the 5-unit line spacing that addText set, giving this block wider lines.
            setScaledLineSpacing(it, 8f)
            addSpace(linearLayout, it, 24f)
        }
        // Section headings are separate TextViews made bold in their callback, with addSpace
        // setting the gap below and, when a fourth argument is given, above.
        addText(linearLayout, getString(R.string.privacy_policy_version_update_tips)) {
            setBoldStyle(it)
            addSpace(linearLayout, it, 8f)
        }
        addText(linearLayout) {
            appendText(it, getString(R.string.privacy_policy_version_update_content))
            addSpace(linearLayout, it, 24f)
        }
        // addText sets buildPolicyIntro's brand-specific string as the content first, and the
        // callback then appends to it.
        addText(linearLayout, buildPolicyIntro()) {
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_03))
            appendNewline(it)
            appendHtmlText(it, getString(R.string.privacy_policy_content_04))
        }
        addText(linearLayout, getString(R.string.privacy_policy_content_05)) {
            setBoldStyle(it)
            addSpace(linearLayout, it, 16f, 24f)
        }
        addText(linearLayout) {
            appendHtmlText(it, getString(R.string.privacy_policy_content_06)) {
                // Both detail links open PrivacyDetailActivity and differ only in the
                // preference_key extra, which is read from string resources.
                val intent = Intent(context, PrivacyDetailActivity::class.java)
                intent.putExtra(
                    "preference_key",
                    getString(R.string.preference_privacy_person_info)
                )
                startActivity(intent)
            }
            appendNewline(it)
            appendHtmlText(it, getString(R.string.privacy_policy_content_07))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_08))
        }
        addText(linearLayout, getString(R.string.privacy_policy_content_09)) {
            setBoldStyle(it)
            addSpace(linearLayout, it, 16f, 16f)
        }
        addText(linearLayout) {
            appendHtmlText(it, getString(R.string.privacy_policy_content_10))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_11_new))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_12))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_13))
            appendNewline(it)
            appendHtmlText(it, getString(R.string.privacy_policy_content_14)) {
                // The tapped link's own URL is ignored here; this handler always opens the same
                // fixed address.
                openWebUrl("https://account.example/document/accountPolicyUpdate/accountSDK/privacyPolicySdk_zh-CN.html")
            }
            addSpace(linearLayout, it, 16f)
        }
        addText(linearLayout) {
            appendHtmlText(it, getString(R.string.privacy_policy_content_15))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_16))
            addSpace(linearLayout, it, 16f)
        }
        addText(linearLayout) {
            appendHtmlText(it, getString(R.string.privacy_policy_content_17))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_18))
            appendNewline(it)
            appendHtmlText(it, getString(R.string.privacy_policy_content_19))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_20))
            appendNewline(it)
            appendHtmlText(it, getString(R.string.privacy_policy_content_23))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_24))
            addSpace(linearLayout, it, 16f)
        }
        addText(linearLayout) {
            appendHtmlText(it, getString(R.string.privacy_policy_content_25))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_26))
        }
        addText(linearLayout, getString(R.string.privacy_policy_content_27)) {
            setBoldStyle(it)
            addSpace(linearLayout, it, 16f, 16f)
        }
        addText(linearLayout) {
            appendHtmlText(it, getString(R.string.privacy_policy_content_28))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_29))
        }
        addText(linearLayout, getString(R.string.privacy_policy_content_30)) {
            setBoldStyle(it)
            addSpace(linearLayout, it, 16f, 16f)
        }
        // Items in this block are separated by double newlines, which leaves a blank line between
        // them.
        addText(linearLayout, getString(R.string.privacy_policy_content_31)) {
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_32_new))
            appendNewline(it)
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_33_new))
            appendNewline(it)
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_34_new))
            appendNewline(it)
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_35_new))
        }
        addText(linearLayout, getString(R.string.privacy_policy_content_36)) {
            setBoldStyle(it)
            addSpace(linearLayout, it, 16f, 24f)
        }
        // With no callback, this block keeps the addText defaults and gets no extra padding.
        addText(linearLayout, getString(R.string.privacy_policy_content_37))
        addText(linearLayout, getString(R.string.privacy_policy_content_38)) {
            setBoldStyle(it)
            addSpace(linearLayout, it, 16f, 16f)
        }
        // BrandResources maps the base string id to a brand-specific id before getString reads it.
        addText(
            linearLayout,
            getString(
                BrandResources.getBrandResourceId(
                    context,
                    R.string.privacy_policy_content_39
                )
            )
        )
        addText(linearLayout, getString(R.string.privacy_policy_content_40)) {
            addSpace(linearLayout, it, 16f, 16f)
            setBoldStyle(it)
        }
        addText(
            linearLayout,
            getString(
                BrandResources.getBrandResourceId(
                    context,
                    R.string.privacy_policy_content_41
                )
            )
        ) {
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_42))
        }
        addText(linearLayout, getString(R.string.privacy_policy_content_43)) {
            addSpace(linearLayout, it, 16f, 24f)
            setBoldStyle(it)
        }
        addText(linearLayout, getString(R.string.privacy_policy_content_44)) {
            setBoldStyle(it)
            addSpace(linearLayout, it, 16f)
        }
        addText(linearLayout) {
            appendHtmlText(it, getString(R.string.privacy_policy_content_45))
        }
        addText(linearLayout, getString(R.string.privacy_policy_content_46)) {
            addSpace(linearLayout, it, 16f, 16f)
            setBoldStyle(it)
        }
        addText(linearLayout, getString(R.string.privacy_policy_content_47)) {
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_48))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_49))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_50))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_52))
        }
        addText(linearLayout, getString(R.string.privacy_policy_content_53)) {
            addSpace(linearLayout, it, 16f, 24f)
            setBoldStyle(it)
        }
        addText(linearLayout, getString(R.string.privacy_policy_content_54)) {
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_55))
            appendNewline(it)
            appendHtmlText(it, getString(R.string.privacy_policy_content_56)) {
                val intent = Intent(context, PrivacyDetailActivity::class.java)
                intent.putExtra(
                    "preference_key",
                    getString(R.string.preference_privacy_3rd_info)
                )
                startActivity(intent)
            }
        }
        addText(linearLayout, getString(R.string.privacy_policy_content_57)) {
            addSpace(linearLayout, it, 16f, 24f)
            setBoldStyle(it)
        }
        addText(linearLayout) {
            appendHtmlText(it, getString(R.string.privacy_policy_content_58))
            appendNewline(it)
            appendHtmlText(it, getString(R.string.privacy_policy_content_59))
        }
        addText(linearLayout, getString(R.string.privacy_policy_content_60)) {
            addSpace(linearLayout, it, 16f, 24f)
            setBoldStyle(it)
        }
        addText(linearLayout) {
            appendHtmlText(it, getString(R.string.privacy_policy_content_61))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_63))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_64))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_65))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_66))
        }
        addText(linearLayout, getString(R.string.privacy_policy_content_67)) {
            addSpace(linearLayout, it, 16f, 24f)
            setBoldStyle(it)
        }
        addText(linearLayout) {
            appendHtmlText(it, getString(R.string.privacy_policy_content_68))
            appendNewline(it)
            appendHtmlText(it, getString(R.string.privacy_policy_content_69))
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_70))
        }
        addText(linearLayout, getString(R.string.privacy_policy_content_71)) {
            addSpace(linearLayout, it, 16f, 24f)
            setBoldStyle(it)
        }
        addText(linearLayout) {
            appendHtmlText(it, getString(R.string.privacy_policy_content_72)) {
                // openStatementPage ignores the link's URL and picks the target app itself.
                openStatementPage()
            }
            appendNewline(it)
            appendText(it, getString(R.string.privacy_policy_content_73))
            appendNewline(it)
            // The method reference passes the href of the tapped link to openWebUrl, which opens
            // it as written.
            appendHtmlText(it, getString(R.string.privacy_policy_content_74), this::openWebUrl)
            appendNewline(it)
            appendNewline(it)
            appendNewline(it)
            // buildPolicyText supplies the brand-specific closing text after a gap of three
            // newlines.
            appendText(it, buildPolicyText())
            addSpace(linearLayout, it, 24f)
        }
    }

    private fun openStatementPage() {
        // BOOT_REGISTRATION_PKG is tried first, and OPUSERMANUAL_PKG only when the first is not
        // installed. If neither is installed, the tap does nothing.
        if (DeviceUtils.isAppInstalled(BOOT_REGISTRATION_PKG)) {
            startBootregPrivacy(
                this,
                BOOT_REGISTRATION_PKG,
                BOOT_REGISTRATION_STATEMENT_ACTION,
                BOOT_REGISTRATION_STATEMENT_INTENT_FLAG,
                BOOT_REGISTRATION_STATEMENT_MONITOR
            )
        } else if (DeviceUtils.isAppInstalled(OPUSERMANUAL_PKG)) {
            startBootregPrivacy(
                this,
                OPUSERMANUAL_PKG,
                OPUSERMANUAL_OP_LEGAL_ACTION,
                OPUSERMANUAL_OP_LEGAL_PARAM,
                OPUSERMANUAL_OP_LEGAL_MONITOR
            )
        }
    }

    // 打开指定应用中的声明页面
    private fun startBootregPrivacy(
        fragment: PrivacyPolicyFragment,
        pkg: String,
        action: String,
        extraKey: String,
        extraValue: Int
    ) {
        // The install check repeats the caller's, so the method also does nothing when called for
        // a missing package. Any failure to start the activity is logged rather than thrown.
        if (DeviceUtils.isAppInstalled(pkg)) {
            try {
                // The intent is limited to the package but resolved by action, so the target app
                // must declare an activity for this action.
                val intent = Intent(action)
                intent.setPackage(pkg)
                intent.putExtra(extraKey, extraValue)
                fragment.startActivity(intent)
            } catch (e: Exception) {
                Logger.error(TAG, "startBootregPrivacy failed: $pkg, $e")
            }
        }
    }

    /**
     * The brand checks run in order, so a device that matches the first check never reaches the
     * second. Any other device gets the _oppo string.
     */
    private fun buildPolicyIntro(): String {
        // 根据品牌设置隐私政策简介
        return when {
            DeviceUtils.isRealmeDevice() -> getString(
                R.string.privacy_policy_content_02_realme
            )
            DeviceUtils.isOnePlusDevice() -> getString(
                R.string.privacy_policy_content_02_oneplus
            )
            else -> getString(R.string.privacy_policy_content_02_oppo)
        }
    }

    /**
     * Same brand selection as buildPolicyIntro, applied to the closing text of the policy.
     */
    private fun buildPolicyText(): String {
        // 根据品牌设置隐私政策尾部内容
        return when {
            DeviceUtils.isRealmeDevice() -> getString(
                R.string.privacy_policy_content_75_realme
            )
            DeviceUtils.isOnePlusDevice() -> getString(
                R.string.privacy_policy_content_75_oneplus
            )
            else -> getString(R.string.privacy_policy_content_75_oppo)
        }
    }

    /**
     * Copies the text of every TextView child on the calling main thread, with a newline after
     * each, before switching to IO, so the background work never touches views.
     */
    private fun savePrivacyPolicy(linearLayout: ViewGroup) {
        val sb = StringBuffer()
        for (i in 0..linearLayout.childCount) {
            val view = linearLayout.getChildAt(i)
            if (view is TextView) {
                // StringBuffer keeps only the characters of view.text, so the file is plain text
                // without styling or link targets.
                sb.append(view.text)
                sb.append("\n")
            }
        }

        launch(Dispatchers.IO) {
            // Context is read again after the switch to IO; if the fragment has detached by then,
            // nothing is written.
            val context = context ?: return@launch
            try {
                // The title is the display name of the new entry. With a trailing % it is also the
                // LIKE prefix used to delete earlier text/plain downloads, so each save replaces
                // the previous file.
                val displayName = getString(R.string.privacy_policy_title)
                // 删除之前保存的文件
                context.contentResolver.delete(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns.DISPLAY_NAME + " LIKE ? AND " +
                        MediaStore.MediaColumns.MIME_TYPE + " = ?",
                    arrayOf("$displayName%", "text/plain")
                )

                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
                values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain")
                // If insert returns a null Uri, the job ends quietly without a snackbar.
                val uri = context.contentResolver.insert(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI, values
                ) ?: return@launch

                // If no stream is returned, nothing is written, but the code still goes on to the
                // snackbar for the inserted entry.
                val output = context.contentResolver.openOutputStream(uri)
                output?.use { out ->
                    sb.toString()
                        .byteInputStream()
                        .use {
                            out.use { stream -> it.copyTo(stream) }
                        }
                }

                // The snackbar is shown on the main thread and only when no step above threw; any
                // exception is logged and the user sees nothing.
                withContext(Dispatchers.Main) {
                    showSaveSnackBar(linearLayout, uri)
                }
            } catch (e: Exception) {
                Logger.errorWithCause(TAG, "savePrivacyPolicy", e)
            }
        }
    }

    private fun showSaveSnackBar(linearLayout: ViewGroup, uri: Uri) {
        val snackBar = COUISnackBar.w(
            linearLayout, getString(R.string.save_to_filemanager),
            5000
        )
        snackBar.y()
        // The action callback passes the saved Uri on to previewSavedFile.
        snackBar.x(getString(R.string.goto_preview)) {
            previewSavedFile(linearLayout, uri, this, it)
        }
    }

    private fun previewSavedFile(
        linearLayout: ViewGroup,
        uri: Uri,
        privacyPolicyFragment: PrivacyPolicyFragment,
        @Suppress("UNUSED_PARAMETER") it: View
    ) {
        var path = ""
        try {
            // Reads the DATA column to get a filesystem path for the file manager. If the query
            // returns no row, the column is missing, or anything throws, path stays empty.
            linearLayout.context.contentResolver.query(
                uri,
                arrayOf(MediaStore.Files.FileColumns.DATA),
                null, null, null
            )?.use { cur ->
                cur.moveToFirst()
                val id = cur.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                if (id >= 0) {
                    path = cur.getString(id) ?: ""
                }
            }
        } catch (ex: Exception) {
            Logger.debug(TAG, "get file path error, $ex")
        }
        // With a path, the file manager opens at the parent folder. Without a path, or if that
        // launch throws, it falls back to the document picker at the Uri.
        if (!privacyPolicyFragment.openFileManager(path)) {
            privacyPolicyFragment.openDocument(uri)
        }
    }

    private fun openDocument(uri: Uri) {
        try {
            // ACTION_OPEN_DOCUMENT with EXTRA_INITIAL_URI asks the system picker to start at the
            // saved file. startActivity returns no result, so whatever the user picks is not used
            // here.
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.type = "text/plain"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (ex: Exception) {
            Logger.error(TAG, "startDocument failed, $ex")
        }
    }

    private fun openFileManager(path: String): Boolean {
        if (path.isNotEmpty()) {
            try {
                // Opens the folder that holds the file; for example, "/a/b/name" gives "/a/b".
                val dir = File(path).parent
                if (dir != null) {
                    startActivity(FileBrowserIntents.createBrowserIntent(dir))
                }
                return true
            } catch (ex: Exception) {
                Logger.error(TAG, "startFileManager failed, $ex")
            }
        }
        return false
    }

    protected fun appendHtmlText(
        textView: TextView,
        html: String,
        span: ((String) -> Unit)? = null
    ) {
        // The cast lets spans be added and removed in place, and it relies on parseAsHtml
        // returning a SpannableStringBuilder.
        val stringBuilder = html.parseAsHtml() as SpannableStringBuilder
        val styleSpan = stringBuilder.getSpans(
            0, stringBuilder.length, StyleSpan::class.java
        ).filter { it.style == Typeface.BOLD }
        val color = textView.resources.getColor(R.color.text_black, null)
        styleSpan.forEach {
            val start = stringBuilder.getSpanStart(it)
            val end = stringBuilder.getSpanEnd(it)
            val flags = stringBuilder.getSpanFlags(it)
            val textColorSpan = ForegroundColorSpan(color)
            val spans = stringBuilder.getSpans(start, end, ClickableSpan::class.java)
            if (spans.isEmpty()) {
                stringBuilder.setSpan(textColorSpan, start, end, flags)
            } else {
                var pos = start
                spans.forEach { span ->
                    val linkStart = stringBuilder.getSpanStart(span)
                    val linkEnd = stringBuilder.getSpanEnd(span)
                    stringBuilder.setSpan(ForegroundColorSpan(color), pos, linkStart, flags)
                    pos = linkEnd
                }
                stringBuilder.setSpan(textColorSpan, pos, end, flags)
            }
        }
        // Each URLSpan is replaced by a NoLineClickableSpan over the same range with the same
        // flags. A tap passes the original URL to the span callback, so the default URLSpan action
        // never runs, and with a null callback the link does nothing.
        val urlSpans = stringBuilder.getSpans(
            0, stringBuilder.length, URLSpan::class.java
        )

        urlSpans.forEach {
            val start = stringBuilder.getSpanStart(it)
            val end = stringBuilder.getSpanEnd(it)
            val flags = stringBuilder.getSpanFlags(it)
            val noLineUrlSpan = NoLineClickableSpan(textView.context)
            noLineUrlSpan.setOnClickListener { _ ->
                invokeUrlSpan(span, it)
            }
            stringBuilder.removeSpan(it)
            stringBuilder.setSpan(noLineUrlSpan, start, end, flags)
        }

        // The text is appended, so callers can chain HTML with plain text. LinkMovementMethod is
        // what makes the spans respond to taps.
        textView.append(stringBuilder)
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun invokeUrlSpan(
        span: ((String) -> Unit)?,
        urlSpan: URLSpan
    ) {
        // Passes on only the URL string; handlers that ignore their parameter get the same call.
        span?.invoke(urlSpan.url)
    }

    protected fun addTitle(
        linearLayout: LinearLayoutCompat,
        title: String
    ): LinearLayoutCompat = addText(linearLayout, title) {
        // The title uses 16 sp bold text, centred, with 8 units above and 24 below.
        it.setTextSize(16f)
        setBoldStyle(it)
        it.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        addSpace(linearLayout, it, 24f, 8f)
    }

    protected fun addText(
        linearLayout: LinearLayoutCompat,
        content: CharSequence? = null,
        callback: ((textView: TextView) -> Unit)? = null
    ): LinearLayoutCompat {
        // Every block starts with the same defaults: full width, 14 sp, start-aligned, text_black,
        // no font padding and 5-unit line spacing. The callback runs afterwards, so it can
        // override any of these, and only then is the view added.
        val textView = TextView(linearLayout.context)
        textView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.text = content
        textView.setTextSize(14f)
        textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        textView.setTextColor(textView.resources.getColor(R.color.text_black, null))
        textView.includeFontPadding = false
        setScaledLineSpacing(textView, 5f)
        callback?.invoke(textView)
        linearLayout.addView(textView)
        return linearLayout
    }

    protected fun addSpace(
        linearLayout: LinearLayoutCompat,
        it: View,
        bottom: Float,
        top: Float = 0f
    ): LinearLayoutCompat {
        // Replaces top and bottom padding and keeps left and right, converting both through dp().
        // Because top defaults to 0, a call without top also clears any earlier top padding.
        it.setPadding(
            it.paddingLeft,
            top.dp(),
            it.paddingRight,
            bottom.dp()
        )
        return linearLayout
    }

    protected fun setBoldStyle(textView: TextView) {
        // Builds the bold face from the current typeface, so the font family is kept and only the
        // weight changes.
        textView.setTypeface(Typeface.create(textView.typeface, Typeface.BOLD))
    }

    protected fun openWebUrl(url: String) {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW
            )
            intent.data = Uri.parse(url)
            // Any failure, such as no app to handle the URL, is logged at debug level and
            // otherwise ignored.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (ex: Exception) {
            Logger.debug(TAG, "openWebUrl failed: $url, $ex ")
        }
    }

    protected fun setScaledLineSpacing(textView: TextView, space: Float) {
        val resources = textView.resources
        val math = resources.configuration.fontScale
        // Scales by both density and font scale, so line spacing grows with the user's font size.
        // For example, 5 at density 3.0 and font scale 1.15 adds 17.25 px to each line, with the
        // multiplier left at 1.
        val spacing = space * resources.displayMetrics.density * math
        textView.setLineSpacing(spacing, 1f)
    }

    protected fun appendText(textView: TextView, text: String) {
        textView.append(text)
    }

    protected fun appendNewline(textView: TextView) {
        textView.append("\n")
    }

    fun formatDate(timestamp: Long): String {
        // With TIME_FORMAT_FLAGS this gives the date and year only, and the result is inserted
        // into the update and take-effect strings.
        return DateUtils.formatDateTime(context, timestamp, TIME_FORMAT_FLAGS)
    }
}
