/*
 * Shows the login step of the guide and moves to the next step once an account is signed in. The
 * login button starts the sign-in flow, but advancing happens in onResume, which asks the account
 * manager off the main thread and calls onChangeFragment(1, 2) on the listener when logged in. The
 * statement callbacks either advance the same way or reset the guide status and close the
 * activity. The view binding lives from onCreateView to onDestroy, and the view model is shared
 * with the host activity.
 */
package com.oplus.owork.ui.main.guide

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.oplus.owork.OWorkApplication
import com.oplus.owork.R
import com.oplus.owork.util.UniqueIdUtils
import com.oplus.sdp.account4.AccountManager2
import com.oplus.sdp.binding.FragmentLoginGuideBinding
import com.oplus.sdp.uiconfig.ConfigItem
import com.oplus.sdp.uiconfig.DeviceStateConfig
import com.oplus.sdp.guide.GuideFragment
import com.oplus.sdp.guide.GuideViewModel
import com.oplus.sdp.guide.StatementCallback
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.PrivacyStateChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class LoginGuideFragment : GuideFragment(), StatementCallback {

    /**
     * Null before onCreateView and after onDestroy, so every use goes through safe calls.
     */
    private var binding: FragmentLoginGuideBinding? = null
    private var viewModel: GuideViewModel? = null

    private fun navigateForward() {
        listener?.onChangeFragment(1, 2)
    }

    override fun onExit() {
        GuideStatusChecker.companion.getInstance().reset()
        activity?.finish()
    }

    override fun onAgree() {
        navigateForward()
    }

    /**
     * Only DeviceStateConfig items change the layout here, by setting the image top margin from a
     * dimension resource; other item types are only passed to the base class.
     */
    override fun checkConfigList(configList: Collection<ConfigItem>) {
        super.checkConfigList(configList)
        val activity = activity ?: return
        for (configItem in configList) {
            when (configItem) {
                is DeviceStateConfig -> {
                    // 调整图片上边距
                    binding?.image?.let { imageView ->
                        val layoutParams =
                            imageView.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.topMargin =
                            activity.resources.getDimensionPixelOffset(R.dimen.function_guide_image_margin_top)
                        imageView.setLayoutParams(layoutParams)
                    }
                }
            }
        }
    }

    /**
     * Does nothing until the privacy statement is agreed. The login check runs on Default, and
     * navigation runs on the given context, Main by default, so listener calls stay on the UI
     * thread.
     */
    private fun changeLoginState(context: CoroutineContext = Dispatchers.Main) {
        if (!PrivacyStateChecker.INSTANCE.isStatementAgreed) {
            return
        }
        lifecycleScope.launch(Dispatchers.Default) {
            val isLogin = AccountManager2.INSTANCE.isLogin()
            Logger2.debug("LoginGuideFragment", "changeLoginState isLogin:$isLogin")
            withContext(context) {
                if (isLogin) {
                    navigateForward()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to the activity, so this fragment and the host share one GuideViewModel; the cast
        // throws if the host is not an AppCompatActivity.
        viewModel = ViewModelProvider(context as AppCompatActivity)[GuideViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLoginGuideBinding.inflate(inflater, container, false)
        val view = binding!!.root
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is activity-scoped and outlives this fragment, so any statement dialog it
        // holds is dismissed here.
        viewModel?.dismissStatementDialog()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Checking again on every resume lets the guide advance after the user comes back from the
        // sign-in flow.
        changeLoginState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel?.requestNotifyPermission(activity)
        binding?.loginButton?.setOnClickListener {
            activity?.also { fragmentActivity ->
                AccountManager2.INSTANCE.signIn(fragmentActivity) { account ->
                    val loginState = account?.isLogin ?: false
                    Logger2.debug("LoginGuideFragment", "login result:$loginState")
                    UniqueIdUtils.checkAndInit(OWorkApplication.helper.getAppContext())
                }
            }
        }
    }

    companion object
}
