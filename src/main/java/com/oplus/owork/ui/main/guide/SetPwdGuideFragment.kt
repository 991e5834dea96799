/*
 * A guide page where the user sets or changes a connection password through
 * ConnectPasswordActivity, and guide progress is reported to `listener`. Once the view exists it
 * asks for notification permission and wires the button. The button picks the change or set
 * launcher depending on whether ConnectConfigSyncManager says the config is ready. Both launchers
 * send their results to onPasswordResultReturned. Completion is reported only when a result is
 * RESULT_OK and the config is ready after it. On resume and on agree, the login state is read on
 * IO, and a setup step is reported on the main thread if the user is not logged in.
 */
package com.oplus.owork.ui.main.guide

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.oplus.owork.R
import com.oplus.owork.connect.ConnectConfigSyncManager
import com.oplus.owork.ui.confidential.ConnectPasswordActivity
import com.oplus.sdp.account4.AccountManager2
import com.oplus.sdp.binding.FragmentSetPwdGuideBinding
import com.oplus.sdp.uiconfig.ConfigItem
import com.oplus.sdp.uiconfig.DeviceStateConfig
import com.oplus.sdp.guide.GuideFragment
import com.oplus.sdp.guide.GuideViewModel
import com.oplus.sdp.guide.StatementCallback
import com.oplus.sdp.util.Logger2
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 设置密码的引导页
 */
class SetPwdGuideFragment: GuideFragment(), StatementCallback {

    companion object {
        private const val TAG = "SetPwdGuideFragment"
    }

    /**
     * Set in onAttach from the host activity's ViewModelProvider, so it is the activity-scoped
     * instance; it stays null until then.
     */
    private var viewModel: GuideViewModel? = null
    /**
     * Set in onCreateView and cleared in onDestroy; every `binding!!` in this class relies on
     * being called between those two points.
     */
    private var binding: FragmentSetPwdGuideBinding? = null

    /**
     * Registered as a field because registerForActivityResult must be called before the fragment
     * is started; its result goes to onSetupPasswordResult.
     */
    private val setPasswordLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSetupPasswordResult(result)
        }

    private val changePasswordLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onChangePasswordResult(result)
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        viewModel = ViewModelProvider(context as AppCompatActivity)[GuideViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = FragmentSetPwdGuideBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel?.requestNotifyPermission(activity)
        setupClickListener()

    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel?.dismissStatementDialog()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // 密码的状态
        changePasswordState()
    }

    override fun onExit() {
        // 完成引导
        GuideStatusChecker.companion.getInstance().reset()
        activity?.finish()
    }

    private fun reportSetupStep() {
        listener?.onChangeFragment(2, 1)
    }

    private fun onChangePasswordResult(result: ActivityResult) {
        Logger2.debug(TAG, "request change password result = $result")
        // Any result other than RESULT_OK, such as the user backing out, is only logged.
        if (result.resultCode == RESULT_OK) {
            onPasswordResultReturned()
        }
    }

    private fun onSetupPasswordResult(result: ActivityResult) {
        Logger2.debug(TAG, "request setup password result = $result")
        if (result.resultCode == RESULT_OK) {
            onPasswordResultReturned()
        }
    }

    private fun onPasswordResultReturned() {
        // Readiness is read again instead of trusting the result code, so a return with RESULT_OK
        // but no ready config reports nothing.
        val isSetPwd = ConnectConfigSyncManager.getInstance().isConfigReady()
        Logger2.debug(TAG, "verifyPassword -> isSetPwd = $isSetPwd")
        if (isSetPwd) {
            // Posting on the button runs reportSetupComplete on the main thread after a 350 ms
            // delay.
            binding!!.settingButton.postDelayed({ reportSetupComplete() }, 350)
        }
    }

    override fun onAgree() {
        changePasswordState()
    }

    override fun checkConfigList(configList: Collection<ConfigItem>) {
        super.checkConfigList(configList)
        // Returns early when detached, because the margin dimension is read from the activity's
        // resources.
        val activity = activity ?: return
        configList.forEach {
            // 调整图片的上边距
            if (it is DeviceStateConfig) {
                binding!!.image.apply {
                    val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin =
                        activity.resources.getDimensionPixelOffset(R.dimen.function_guide_image_margin_top)
                    // Reassigning layoutParams makes the view lay out again; changing the margin
                    // in place would not.
                    this.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * 在后台读取登录与密码状态，未登录时在 mainContext 中更新引导步骤
     */
    private fun changePasswordState(mainContext: CoroutineContext = Dispatchers.Main) {
        // Both state queries run on IO; `mainContext` lets a caller replace the default Main
        // dispatcher for the UI step, and pwdState is only logged.
        lifecycleScope.launch(Dispatchers.IO) {
            val isLogin = AccountManager2.INSTANCE.isLogin()
            val pwdState = GuideStatusChecker.companion.getInstance().isConfigSynced()
            Logger2.debug(TAG, "changePasswordState -> isLogin:$isLogin pwdState = $pwdState")
            withContext(mainContext) {
                // Only the logged-out case reports a step; a logged-in user gets no report from
                // here.
                if (!isLogin) {
                    reportSetupStep()
                }
            }
        }
    }

    private fun setupClickListener() {
        binding!!.settingButton.setOnClickListener {onGuideButtonClicked(it) }
    }

    private fun onGuideButtonClicked(v: View) {
        if (ConnectConfigSyncManager.getInstance().isConfigReady()) {
            // 修改密码
            val intent = Intent(context, ConnectPasswordActivity::class.java)
            // Only the change path sets this extra; the set path below launches with no extras.
            intent.putExtra("password_type", 1)
            changePasswordLauncher.launch(intent)
        } else {
            // 设置密码
            val intent = Intent(context, ConnectPasswordActivity::class.java)
            setPasswordLauncher.launch(intent)
        }
    }

    private fun reportSetupComplete() {
        listener?.onChangeFragment(2, 4)
    }
}
