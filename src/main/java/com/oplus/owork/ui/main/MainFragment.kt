/*
 * Main settings screen that loads its preferences from XML, keeps the ones implementing
 * PasswordStatusListener in a list, and keeps their switch, password and enabled states in step
 * with three local broadcasts and two view-model flows. onCreate registers push and the broadcast
 * receiver. onResume checks privacy and login off the main thread, then either sends the user to
 * the guide and finishes the activity, or handles auto-open, restores preference state from the
 * arguments and clears them. The toolbar's scan item opens a confirm dialog that turns the connect
 * switch on and then starts the account scan. onCreatePreferences has to fill the preference list
 * before any receiver, flow or menu code reads it.
 */
package com.oplus.owork.ui.main

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.Preference
import com.heytap.msp.push.HeytapPushManager
import com.oplus.owork.OWorkApplication
import com.oplus.owork.R
import com.oplus.owork.connect.ConnectConfigSyncManager
import com.oplus.owork.connect.ConnectManager
import com.oplus.owork.ui.main.guide.GuideActivity
import com.oplus.owork.ui.privacy.AboutActivity
import com.oplus.owork.util.FeedbackUtils
import com.oplus.owork.util.PreferencesUtils
import com.oplus.owork.view.preference.ConnectPasswordPreference
import com.oplus.owork.view.preference.ConnectSwitchPreference
import com.oplus.owork.view.preference.NotificationTipsPreference
import com.oplus.owork.view.preference.PasswordStatusListener
import com.oplus.sdp.account4.AccountManager2
import com.oplus.sdp.base3.ActivityUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.oplus.sdp.dialog.ResponsiveAlertDialogBuilder
import com.oplus.sdp.hilt.HiltBaseFragment
import com.oplus.sdp.push.PushManager
import com.oplus.sdp.util.ClickDebouncer
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.PrivacyStateChecker
import com.oplus.sdp.util.ResourceUtils
import com.oplus.sdp.util.SettingsUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 主页面，用于显示应用的基本功能设置和状态。
 *
 * **协调全局广播：**
 * - 监听连接开关状态变化
 * - 更新 UI 状态和功能启用状态
 * - 更新连接密码设置状态
 *
 * **管理工具栏和菜单：**
 * - 配置工具栏菜单
 * - 处理菜单项点击事件
 *
 * **处理自动打开连接开关的逻辑**
 */
class MainFragment : HiltBaseFragment() {

    /**
     * Switch and password states pass through here: the receiver and checkLoginState write to the
     * view model, and the flows collected in onViewCreated apply its values to the preferences.
     */
    private val viewModel: MainViewModel by viewModels()

    override fun getTitle(): String {
        return ResourceUtils.getString(R.string.app_name)
    }

    /**
     * Only the first NotificationTipsPreference is scheduled, because the return leaves the whole
     * function from inside the inline forEach.
     */
    fun refreshNotificationTips() {
        preferences.forEach {
            if (it is NotificationTipsPreference) {
                it.scheduleTipsUpdate()
                return
            }
        }
    }

    /**
     * Each string resource is also a preference key. onCreatePreferences and setFunctionEnable
     * both go through this array, so a preference left out of it is neither tracked nor enabled or
     * disabled.
     */
    private val preferenceTitleIds: IntArray = intArrayOf(
        R.string.preference_notification_tips,
        R.string.preference_guide,
        R.string.connect_switch_preference,
        R.string.preference_connect_password,
        R.string.preference_privacy_set,
        R.string.preference_feedback_set
    )

    /**
     * Built once in startAccountScan and reused on later clicks; dismissed and dropped in
     * onDestroy.
     */
    private var confirmDialog: Dialog? = null
    /**
     * Holds only the preferences that implement PasswordStatusListener, in the order of
     * preferenceTitleIds; callers pick typed entries with filterIsInstance and take the first.
     */
    private val preferences: ArrayList<PasswordStatusListener> = ArrayList()
    /**
     * Stays null until setupToolbar runs, so setFunctionEnable calls made before then leave the
     * scan item unchanged.
     */
    private var accountScanItem: MenuItem? = null

    /**
     * Registered from onCreate to onDestroy, so it keeps receiving local broadcasts while the
     * fragment is paused or stopped.
     */
    private val switchReceiver = SwitchReceiver()

    inner class SwitchReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val action = intent?.action
            Logger2.debug(TAG, "onReceive action:$action")
            when (action) {
                "com.oplus.owork.CONNECT_SWITCH_CHANGE" -> {
                    val switchState = intent!!.getBooleanExtra("is_switch_on", false)
                    // Calls setCheckedAndClearFlags first and then sets isChecked directly. The
                    // view model is only updated if a ConnectSwitchPreference exists.
                    setConnectSwitchChecked(switchState)
                    val configReady = ConnectConfigSyncManager.getInstance().isConfigReady()
                    preferences.filterIsInstance<ConnectSwitchPreference>()
                        .firstOrNull()?.let { connectSwitchPreference ->
                            connectSwitchPreference.isChecked = switchState
                            viewModel.setSwitchState(switchState)
                            viewModel.setPwdState(configReady)
                        }
                }
                "com.oplus.owork.ACTION_CONNECT_SWITCH" -> {
                    // Same updates as the branch above, minus setCheckedAndClearFlags. setPwdState
                    // runs only if a ConnectPasswordPreference is in the list.
                    val switchState = intent!!.getBooleanExtra("is_switch_on", false)
                    val configReady = ConnectConfigSyncManager.getInstance().isConfigReady()
                    preferences.forEach {
                        if (it is ConnectSwitchPreference) {
                            it.isChecked = switchState
                            viewModel.setSwitchState(switchState)
                        } else if (it is ConnectPasswordPreference) {
                            viewModel.setPwdState(configReady)
                        }
                    }
                }
                "com.oplus.owork.CONNECT_OWORK_CHANGE" -> {
                    val enable = intent!!.getBooleanExtra("is_owork_on", false)
                    Logger2.debug(TAG, "setFunctionEnable ->ACTION_CONNECT_OWORK_STATE_CHANGE  isOworkOn = $enable ")
                    // Turning the function off forces the switch state to false. Turning it on
                    // leaves the switch state as it is and only re-enables the preferences.
                    if (!enable) {
                        viewModel.setSwitchState(false)
                    }
                    setFunctionEnableState(enable)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PushManager.instance.register()
        activity?.let {
            // Bound to the host activity's lifecycle, not the fragment's.
            ConnectConfigSyncManager.getInstance().bindLifecycle(it.lifecycle)
        }
        registerSwitchReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        confirmDialog?.dismiss()
        confirmDialog = null
        unregisterSwitchReceiver()
    }

    override fun onPause() {
        super.onPause()
        // Each tracked preference refreshes its status whenever the fragment pauses.
        preferences.forEach {
            it.refreshStatus()
        }
    }

    override fun onResume() {
        super.onResume()
        // The privacy check runs on IO. Navigation switches to Main, and isAdded guards against
        // the fragment detaching while the IO work runs.
        lifecycleScope.launch(Dispatchers.IO) {
            if (!PrivacyStateChecker.INSTANCE.isStatementAgreed()) {
                withContext(Dispatchers.Main) {
                    if (isAdded) {
                        Logger2.debug(TAG,"onResume privacy finish and start guide")
                        startActivity(Intent(context, GuideActivity::class.java))
                        activity?.finish()
                    }
                }
            } else {
                // Still on the IO dispatcher here, so checkLoginState does its account and
                // settings reads off the main thread.
                checkLoginState()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup waits until after the current frame is posted. If no toolbar exists even then,
        // setupToolbar returns without doing anything.
        view.post {
            setupToolbar()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view is stopped and starts again on start, so updates are
            // only applied to visible preferences.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.switchStateFlow.collect {
                    Logger2.debug(TAG, "updateSwitchState --> switchState = $it")
                    updateSwitchState(it)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.pwdStateFlow.collect {
                    Logger2.error(TAG, "updatePwdSetStatus -> pwdState = $it")
                    setConnectPasswordEnabled(it)
                }
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        // The XML must be added before the loop, or findPreference finds nothing.
        addPreferencesFromResource(R.xml.fragment_main)
        for (titleId in preferenceTitleIds) {
            val key = ResourceUtils.getString(titleId)
            findPreference<Preference>(key)?.apply {
                if (this is PasswordStatusListener) {
                    preferences.add(this)
                }
                // The feedback click listener is set whether or not the preference implements
                // PasswordStatusListener. Returning true marks the click as handled.
                if (titleId == R.string.preference_feedback_set) {
                    onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
                        override fun onPreferenceClick(preference: Preference): Boolean {
                            openFeedback()
                            return true
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the argument flag whether or not ABOUT_OWORK_OPEN is set, and resets the switch only
     * when both are true. For example, with auto_open true and ABOUT_OWORK_OPEN false, there is no
     * reset, but it still returns true, so checkLoginState passes false to
     * updateDeviceRegisterInfo and re-sends the password.
     */
    private fun handleAutoOpen(arguments: Bundle?): Boolean {
        val shouldAutoOpen = arguments?.getBoolean("auto_open_connect_switch", false) ?: false
        // Defaults to true when the value was never stored.
        val openSetting = PreferencesUtils.getBoolean("ABOUT_OWORK_OPEN", true)
        // AutoOpen 前置条件
        if (shouldAutoOpen && openSetting) {
            preferences.filterIsInstance<ConnectSwitchPreference>().firstOrNull()
                ?.resetSwitchState()
        }
        return shouldAutoOpen
    }

    private fun applyAboutOpenState() {
        setFunctionEnable(PreferencesUtils.getBoolean("ABOUT_OWORK_OPEN", true))
    }

    private suspend fun checkLoginState() {
        val lastLoginUserId = SettingsUtils.getLastLoginUserId()
        val isLogin = AccountManager2.INSTANCE.isLogin()
        val isChangeUser = PrivacyStateChecker.INSTANCE.isAgreementChanged(isLogin)
        Logger2.debug(TAG,"checkLoginState isChangeUser:$isChangeUser isLogin:$isLogin")

        // A logged-in account with no stored last-user id causes the agreement text to be synced
        // before the UI branch runs.
        if (lastLoginUserId.isNullOrEmpty() && isLogin) {
            PrivacyStateChecker.INSTANCE.syncAgreementText(true)
        }
        withContext(Dispatchers.Main) {
            // A changed user also clears privacy consent; a user who is simply not logged in keeps
            // consent. Both cases reset the guide flag, open GuideActivity and finish the
            // activity.
            if (isChangeUser || !isLogin) {
                Logger2.debug(TAG,"change user or no user login, finish and start guide.")
                isChangeUser.takeIf { changeUser -> changeUser }?.let {
                    PrivacyStateChecker.INSTANCE.setAgreePrivate(false)
                }
                SettingsUtils.setGuideFinished(false)
                startActivity(Intent(this@MainFragment.context, GuideActivity::class.java))
                activity?.finish()
            } else {
                // Must run before the arguments are cleared, since it reads
                // auto_open_connect_switch from them.
                val shouldAutoOpen = handleAutoOpen(arguments)
                viewModel.updateDeviceRegisterInfo(!shouldAutoOpen)
                Logger2.debug(TAG,"onResume -> autoOpen = $shouldAutoOpen")
                preferences.forEach {
                    it.restoreState(arguments)
                }
                // Clearing the arguments stops the next onResume from running auto-open or
                // restoreState again with the same extras.
                arguments?.clear()
                if (shouldAutoOpen) {
                    val connectConfigManager = ConnectConfigSyncManager.getInstance()
                    // The stored password is re-sent only when it is non-empty.
                    connectConfigManager.getConnectPassword().takeIf { it.isNotEmpty() }?.let {
                        connectConfigManager.updateConnectPassword(it, null)
                    }
                }
                HeytapPushManager.getRegister()
            }
        }
    }

    private fun registerSwitchReceiver() {
        // These actions match the when branches in SwitchReceiver, one for one.
        val intentFilter = IntentFilter().apply {
            addAction("com.oplus.owork.CONNECT_SWITCH_CHANGE")
            addAction("com.oplus.owork.ACTION_CONNECT_SWITCH")
            addAction("com.oplus.owork.CONNECT_OWORK_CHANGE")
        }
        LocalBroadcastManager.getInstance(OWorkApplication.getAppContext())
            .registerReceiver(switchReceiver, intentFilter)
    }

    private fun unregisterSwitchReceiver() {
        LocalBroadcastManager.getInstance(OWorkApplication.getAppContext())
            .unregisterReceiver(switchReceiver)
    }

    private fun setupToolbar() {
        val toolbar = getToolbar() ?: return
        // 清空并设置菜单
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.menu_main)
        toolbar.setOnMenuItemClickListener { item ->

            when (item.itemId) {
                R.id.account_scan -> {
                    startAccountScan()
                }

                R.id.about_set -> {
                    val intent = Intent(toolbar.context, AboutActivity::class.java)
                    startActivity(intent)
                }
            }
            // Every click counts as handled, including ids not listed above.
            true
        }

        accountScanItem = toolbar.menu.findItem(R.id.account_scan)
        // 更新"关于"菜单项标题
        toolbar.menu.findItem(R.id.about_set).title = ResourceUtils.getFormattedString(
            R.string.about_app,
            ResourceUtils.getString(R.string.app_name)
        )
        // Applies ABOUT_OWORK_OPEN only while the scan item is enabled. A stored false then
        // disables the scan item and the non-exempt preferences; an item already disabled is left
        // untouched.
        if (accountScanItem?.isEnabled == true) {
            applyAboutOpenState()
        }

    }

    private fun startAccountScan() {
        // A repeated tap within the debounce window is ignored.
        if (ClickDebouncer.isDoubleClick()) {
            Logger2.debug(TAG,"startAccountScan click too fast!!")
            return
        }
        // With the switch already on, the scan starts straight away and no dialog is shown.
        if (ConnectConfigSyncManager.getInstance().isConnectSwitchOn()) {
            checkAndRequestPermission()
            return
        }

        // The dialog is built only once, and only while the host activity is alive.
        if (confirmDialog == null && ActivityUtils.isActivityAlive(activity)) {
            confirmDialog = ResponsiveAlertDialogBuilder(requireActivity())
                .setTitleRes(R.string.scan_need_open_switch)
                .setPositiveButton(R.string.open) { _, _ ->
                    preferences.filterIsInstance<ConnectSwitchPreference>()
                        .firstOrNull()?.let { preference ->
                            preference.onPreferenceChangeListener =
                                Preference.OnPreferenceChangeListener { _, newValue ->
                                    preference.onPreferenceChangeListener = null
                                    if (newValue == true) {
                                        view?.postDelayed({
                                            // 网络可连接的时候才触发扫描
                                            if (ConnectManager.getInstance().isNetworkReady()) {
                                                checkAndRequestPermission()
                                            }
                                        }, 500)
                                    }
                                    return@OnPreferenceChangeListener true
                                }
                            // The change listener removes itself on its first call, so it reacts
                            // to a single change. It is installed before resetSwitchState so that
                            // a change made by the reset is seen. When the new value is true, the
                            // scan starts 500 ms later, but only if the network is ready and the
                            // view still exists.
                            preference.resetSwitchState()
                        }
                }
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .setCancelable(true)
                .create()
        }
        // Shows the dialog unless it is already showing; a dialog that was never built is skipped.
        confirmDialog?.takeIf { !it.isShowing }?.apply { show() }
    }

    private fun checkAndRequestPermission() {
        val activity = activity ?: return
        // When scanAccountApps returns false, the account settings screen is opened instead.
        if (!AccountManager2.INSTANCE.scanAccountApps(activity)) {
            AccountManager2.INSTANCE.openAccountSettings()
        }
    }

    private fun setConnectPasswordEnabled(pwdState: Boolean) {
        preferences.filterIsInstance<ConnectPasswordPreference>().firstOrNull()
            ?.setPasswordSetStatus(pwdState)
    }

    /**
     * 统一处理开关状态更新
     */
    private fun updateSwitchState(switchState: Boolean) {
        Logger2.debug(TAG,"updateSwitchState -> switchState = $switchState")
        // Sets isChecked only; setConnectSwitchChecked below also clears the preference's flags.
        preferences.filterIsInstance<ConnectSwitchPreference>()
            .firstOrNull()?.apply {
                isChecked = switchState
            }
    }

    private fun setConnectSwitchChecked(isChecked: Boolean) {
        val switchPreference = preferences.filterIsInstance<ConnectSwitchPreference>().firstOrNull()
        switchPreference?.setCheckedAndClearFlags(isChecked)
    }

    /**
     * 打开意见反馈
     */
    private fun openFeedback() {
        // 进入意见反馈
        activity?.let {
            FeedbackUtils.launchFeedBack(it)
        }
    }

    /**
     * 统一处理功能启用/禁用逻辑
     */
    fun setFunctionEnableState(enable: Boolean) {
        setFunctionEnable(enable)
    }

    /**
     * 统一处理功能启用/禁用逻辑
     */
    private fun setFunctionEnable(enable: Boolean) {
        Logger2.debug(TAG,"setFunctionEnable -> enable = $enable")
        // 更新扫码
        accountScanItem?.isEnabled = enable
        //通知栏消息不处理，并且隐私设置始终可点击
        val exceptPreferences = listOf(
            R.string.preference_notification_tips,
            R.string.preference_privacy_set
        )
        // Notification tips and privacy settings are skipped. For example, enable = false disables
        // the guide, connect switch, connect password and feedback entries, and leaves those two
        // unchanged.
        preferenceTitleIds.forEach { titleId ->
            if (titleId in exceptPreferences) return@forEach
            findPreference<Preference>(ResourceUtils.getString(titleId))?.isEnabled = enable
        }
    }

    companion object {
        private const val TAG = "MainFragment"
    }
}
