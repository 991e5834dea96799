/*
 * A base screen for entering a connection password: it binds the password input layout, drops
 * blank input, checks length on submit and leaves the handling of a valid entry to subclasses
 * through onPasswordSubmit. Submissions from the next icon and from IME actions both go through
 * checkPasswordLength, and only a false result reaches onPasswordSubmit. startSaveAndFinish passes
 * the password to the config sync manager. The manager's listener is registered in onCreate and
 * removed in onDestroy, and it finishes the activity with RESULT_OK or shows an error toast.
 * inputStage and inputPassword are kept across recreation in the saved-state bundle.
 */
package com.oplus.owork.ui.confidential

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Selection
import android.text.Spanned
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.coui.appcompat.edittext.COUIEditText
import com.coui.appcompat.edittext.COUIInputView
import com.coui.appcompat.input.COUILockScreenPwdInputLayout
import com.oplus.owork.OWorkApplication
import com.oplus.owork.R
import com.oplus.owork.connect.ConnectConfigSyncManager
import com.oplus.owork.connect.ConnectManager
import com.oplus.sdp.base3.ActivityUtils
import com.oplus.sdp.util.FoldingUtils
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.ScreenUtils
import com.oplus.sdp.util.SettingsUtils
import com.oplus.sdp.util.ViewAnimator
import java.util.regex.Pattern

/**
 * 提供了通用密码输入功能的基础片段
 */
abstract class PasswordBaseFragment : Fragment(), COUIInputView.n, TextView.OnEditorActionListener {

    /**
     * Taken from the main input layout's input view in initViews, so it stays null until
     * onCreateView has run.
     */
    protected var passwordEditText: COUIEditText? = null
        private set
    protected var pwdInputLayout: COUILockScreenPwdInputLayout? = null
        private set
    protected var pwdInputLayoutAnimation: COUILockScreenPwdInputLayout? = null
        private set
    private var errorNoticeText: TextView? = null
    private var headerText: TextView? = null
    protected val headerTextView get() = headerText
    private var headerTextAnimation: TextView? = null
    private var headerSubTip: TextView? = null

    /**
     * While this is null, submission runs the full length check, so an over-long entry shows an
     * error instead of being trimmed; it is saved and restored only when non-null.
     */
    protected var inputPassword: String? = null
    /**
     * Restoring indexes InputStage.values() by the saved ordinal, so reordering the enum entries
     * changes which stage a restored bundle maps to.
     */
    protected var inputStage = InputStage.Introduction

    protected var contentHeight = 0f
        private set

    //最小输入长度
    private val minLength = 4

    //最大输入长度
    private val maxLength = 16
    /**
     * Applied through setPasswordType to both the main and the animation input views so that they
     * match.
     */
    private val passwordType = 1
    //复杂密码tip提示
    private val complexPasswordTipRes = R.string.oplus_set_complex_password_tip

    private var handler: PasswordHandler? = null
    /**
     * Results of any type other than 2 are ignored. On success the onVerifySuccess hook runs
     * before RESULT_OK and finish. On failure the toast uses the application context, so it does
     * not need the fragment's activity.
     */
    private val configSyncListener = object : ConnectConfigSyncManager.ConfigSyncListener {
        override fun onConfigSyncReturn(type: Int, ret: Boolean, newValue: Any?) {
            Logger2.debug(TAG, "onConfigSyncReturn is $ret")
            if (type == 2) {
                if (ret) {
                    onVerifySuccess()
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                } else {
                    Toast.makeText(
                        OWorkApplication.helper.getSAppContext2(),
                        OWorkApplication.helper.getSAppContext2().resources.getString(R.string.sync_config_network_error),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * mFailMessage and mShowFailMsg are vars on enum constants, so they are shared by every
     * instance in the process; onCreateView and c() reset mShowFailMsg for that reason. A header
     * id of -1 is mapped to an empty header by getHeaderText.
     */
    enum class InputStage(val mHeaderMessage: Int, var mFailMessage: String, var mShowFailMsg: Boolean) {
        Introduction(R.string.setting_connect_verify_password, "", false),              // 设置连接密码的初始状态
        NeedToConfirm(R.string.repeat_input_password, "", false),            // 需要重复输入密码确认
        ChangeConfirm(R.string.input_old_password, "", false),                   // 修改连接密码，需要输入旧密码
        ChangeNewConfirm(R.string.setting_connect_verify_password, "", false),          // 修改连接密码，确认新密码
        CloseConfirm(R.string.input_old_password, "", false),                    // 关闭连接密码，需要输入旧密码
        InputPasswordFive(-1,"",false)                          // 第5次错误输入旧密码
    }

    /**
     * The header is filled from the current stage before the input views are bound, and
     * onCreateView refreshes it again once a saved stage has been restored.
     */
    private fun initViews(view: View) {
        headerText = view.findViewById(R.id.headerText)
        headerTextAnimation = view.findViewById(R.id.headerText_animation)
        headerSubTip = view.findViewById(R.id.header_sub_tip)
        updateHeaderText()

        pwdInputLayout = view.findViewById(R.id.input_widget)
        passwordEditText = pwdInputLayout?.inputView?.editText
        errorNoticeText = view.findViewById(R.id.error_notice_text)

        pwdInputLayoutAnimation = view.findViewById(R.id.input_widget_animation)
        // The non-null assertion throws if the inflated layout has no view with this id.
        val securityShield = view.findViewById<View>(R.id.security_sheild)!!
        context?.let {
            if (FoldingUtils.isFolded(it) && !SettingsUtils.isSecurityWindowEnabled(it)) {
                passwordEditText?.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }

            // Only the bottom padding is replaced with the dimension; the left, top and right
            // padding are kept.
            if (FoldingUtils.isExpanded(it) && !SettingsUtils.isNavigationBarHidden(it)) {
                val bottom = it.resources.getDimensionPixelSize(R.dimen.security_shield_hint_bottom_navigation)
                securityShield.setPadding(securityShield.paddingLeft, securityShield.paddingTop, securityShield.paddingRight, bottom)
            }
        }

        pwdInputLayout?.inputView?.setPasswordType(passwordType)
        pwdInputLayoutAnimation?.inputView?.setPasswordType(passwordType)
        // The next icon and onEditorAction share the same length check before calling
        // onPasswordSubmit.
        pwdInputLayout?.setNextIcOnClickListener(this::onNextClick)
        pwdInputLayout?.setCOUIEditTextChangeListener(this)
        pwdInputLayout?.K()

        passwordEditText?.setOnEditorActionListener(this)
        // Assigning the array replaces every filter already on the edit text. Each inserted chunk
        // is filtered on its own: typing a single space inserts nothing, but pasting "a b" passes
        // because the chunk is not all whitespace.
        passwordEditText?.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            this.filterInput(source, start, end, dest, dstart, dend)
        })
    }

    private fun updateHeaderText() {
        headerText?.text = getHeaderText()
    }

    private fun onNextClick(text: String?) {
        if (!checkPasswordLength(passwordEditText?.text, inputPassword == null)) {
            onPasswordSubmit()
        }
    }

    /**
     * Returning "" discards the inserted text, and null keeps it unchanged. A deletion has an
     * empty source, which the "+" in the regex cannot match, so deletions always pass.
     */
    private fun filterInput(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        // 检查是否为全空格字符串
        return if (isBlankInput(source.toString())) {
            ""
        } else {
            null // 返回null表示允许输入
        }
    }

    /**
     * Java's \s does not match the ideographic space U+3000 by default, so it is listed
     * explicitly.
     */
    private fun isBlankInput(input: String): Boolean {
        // 使用正则表达式检查是否为全空格或全空白字符
        return Pattern.matches("[\\s\u3000]+", input)
    }

    /**
     * Returns true when an error has been shown and submission should stop. With needCheckMin, 17
     * characters show the too-long error. Without it, 17 characters with the cursor at the end
     * lose the last character, leaving 16, and the method returns false so submission continues. A
     * null or 3-character entry shows the complexity tip in either mode.
     */
    private fun checkPasswordLength(password: Editable?, needCheckMin: Boolean): Boolean {
        if ((password?.length ?: 0) > maxLength) {
            if (needCheckMin) {
                showError(activity?.getString(R.string.lockpassword_password_too_long, maxLength) ?: "")
                return true
            }
            // 超出最大长度时删除光标前的字符
            val selectionEnd: Int = Selection.getSelectionEnd(password)
            // The guard skips deletion when the cursor is at 0 or there is no selection (-1), and
            // the method still returns false in that case.
            if (selectionEnd > 0) {
                password?.delete(selectionEnd - 1, selectionEnd)
            }
        } else if ((password?.length ?: 0) < minLength) {
            //复杂密码tip提示
            showError(activity?.getString(complexPasswordTipRes) ?: "")
            return true
        }
        return false
    }

    /**
     * Passed as the completion callback to updateConnectPassword in startSaveAndFinish.
     */
    private fun onSaveClick(view: View?) {
        handlePasswordType()
    }

    /**
     * Acts only when the intent extra equals 1; a missing extra defaults to 0 and does nothing.
     */
    private fun handlePasswordType() {
        val intent = activity?.intent
        val type = intent?.getIntExtra("password_type", 0)
        if (type == 1) {
            ConnectManager.getInstanceLazy().stopConnect()
            ConnectPasswordActivity.updatePasswordVerified(true)
        }
    }

    /**
     * Returns an empty string for the -1 header and also when the fragment has no activity.
     */
    private fun getHeaderText(): String {
        if (inputStage.mHeaderMessage != -1) {
            return activity?.getString(inputStage.mHeaderMessage) ?: ""
        }
        return ""
    }

    /**
     * The listener stays registered until onDestroy, so sync results are still delivered while the
     * view is destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = PasswordHandler()
        ConnectConfigSyncManager.getInstance().addListener(configSyncListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_connect_password, container, false)
        initViews(view)
        contentHeight = ScreenUtils.getScreenWidth(activity)

        savedInstanceState?.let { bundle ->
            if (inputPassword == null) {
                inputPassword = bundle.getString(KEY_INPUT_PASSWORD)
            }

            // A bundle without this key yields 0, which maps to Introduction.
            inputStage = InputStage.values()[bundle.getInt(KEY_TIP_STAGE)]
            updateHeaderText()

            // The failure message is shown again only when the stage's flag is still set and its
            // message is non-empty.
            if (inputStage.mShowFailMsg && !TextUtils.isEmpty(inputStage.mFailMessage)) {
                showError(inputStage.mFailMessage)
            }
        } ?: run {
            // A fresh start clears the flag, which may have been left set by an earlier instance
            // because the enum is shared.
            inputStage.mShowFailMsg = false
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        ConnectConfigSyncManager.getInstance().removeListener(configSyncListener)
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // IME_NULL also covers an Enter key event. When the check fails, false is returned so that
        // the editor applies its default handling.
        if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE)) {
            if (!checkPasswordLength(passwordEditText?.text, inputPassword == null)) {
                onPasswordSubmit()
                return true
            }
        }
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TIP_STAGE, inputStage.ordinal)
        inputPassword?.let {
            outState.putString(KEY_INPUT_PASSWORD, it)
        }
    }

    abstract fun onPasswordSubmit()

    protected open fun onVerifySuccess() {}

    /**
     * Does nothing once the activity is no longer alive. Opening enables the editor before
     * focusing it and then shows the keyboard for the activity's current focus. Closing hides the
     * keyboard using the editor's window token before clearing focus and disabling it.
     */
    protected fun toggleInputFocus(isOpenSoftKeyboard: Boolean) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return
        }
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val text = passwordEditText
        if (text != null) {
            if (isOpenSoftKeyboard) {
                text.isEnabled = true
                text.requestFocus()
                inputMethodManager.showSoftInput(this.activity?.currentFocus, 0)
            } else {
                val windowToken = text.windowToken
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
                text.clearFocus()
                text.isEnabled = false
            }
        }
    }

    fun hideSoftInput(context: Context?, view: View) {
        Logger2.debug(TAG, "focusInfo hideSoftInput")
        if (context == null) {
            return
        }
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    protected fun showError(errorMsg: String) {
        errorNoticeText?.text = errorMsg
    }

    protected fun startSaveAndFinish(password: String, noneInput: Boolean = false) {
        val act = activity
        if (act == null) {
            Logger2.error(TAG, "startSaveAndFinish activity is null")
            return
        }
        ConnectConfigSyncManager.getInstance().updateConnectPassword(password, this::onSaveClick)
        if (noneInput) {
            ConnectPasswordActivity.updatePasswordVerified(true)
        }
    }

    /**
     * Runs on the main looper and ignores messages once the fragment has no activity; only what ==
     * 1 triggers validation.
     */
    @SuppressLint("HandlerLeak")
    inner class PasswordHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (activity == null) {
                return
            }
            if (msg.what == 1) {
                checkInputAndShowError()
            }
        }
    }

    /**
     * Shows the validation message, or clears the error line when the text is valid; does nothing
     * when there is no editor.
     */
    fun checkInputAndShowError() {
        val currentInput = passwordEditText?.text?.toString()
        if (currentInput != null) {
            validatePasswordFormat(currentInput)?.let { errorMsg ->
                showError(errorMsg)
            } ?: showError("")
        }
    }

    protected fun switchHeaderAnimation() {
        val animTextView = headerTextAnimation
        val mainTextView = headerText ?: return
        animTextView?.let {
            it.text = mainTextView.text
            mainTextView.text = getHeaderText()
            context?.let { ctx ->
                ViewAnimator.animateVisibilityWithSlide(ctx, false, it)
                ViewAnimator.animateVisibilityWithSlide(ctx, true, mainTextView)
            }
        }
    }

    protected fun validatePasswordFormat(password: String): String? {
        if (password.length < minLength) {
            return getString(R.string.lockpassword_password_too_short, minLength)
        }

        // 仅允许可见 ASCII 字符
        password.forEach { char ->
            if (char < ' ' || char > '\u007f') {
                return activity?.getString(R.string.lockpassword_illegal_character)
            }
        }
        return null
    }

    /**
     * Receives the editable from the listener registered in initViews. Below minLength it clears
     * the stage's show-fail flag, so a saved failure message is not shown again after restore. The
     * error line is cleared on every call, whatever the length.
     */
    override fun c(editable: Editable?) {
        // 当输入的内容小于 minLength 时，复杂密码的错误提示会被隐藏
        if ((editable?.length ?: 0) < minLength) {
            if (inputStage.mShowFailMsg) {
                //隐藏错误提示，恢复成正常的提示
                inputStage.mShowFailMsg = false
            }
        }
        showError("")
    }

    companion object {
        private const val TAG = "ConnectPasswordFragment"
        private const val KEY_TIP_STAGE = "tipStage"
        private const val KEY_INPUT_PASSWORD = "inputPassword"
    }
}
