/*
 * Gates the function guide screen on the privacy statement. Once the view exists, the guide
 * widgets are hidden and the agreement state is checked. If the user has not agreed, the shared
 * GuideViewModel shows the statement dialog with this fragment as its callback, so the outcome
 * comes back through onAgree or onExit. onAgree works off the main thread, then either opens the
 * main activity or dismisses the dialog and asks the listener to change page. onExit resets the
 * guide status and finishes the activity.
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
import com.oplus.sdp.binding.FragmentFunctionGuideBinding
import com.oplus.sdp.guide.GuideFragment
import com.oplus.sdp.guide.GuideViewModel
import com.oplus.sdp.guide.StatementCallback
import com.oplus.sdp.helper2.IntentUiHelper
import com.oplus.sdp.uiconfig.ConfigItem
import com.oplus.sdp.uiconfig.DeviceStateConfig
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.PermissionUtils
import com.oplus.sdp.util.PrivacyStateChecker
import com.oplus.sdp.util.ScreenUtils
import com.oplus.sdp.account4.AccountManager2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class FunctionGuideFragment : GuideFragment(), StatementCallback {

    companion object {
        private const val TAG = "FunctionGuideFragment"
    }

    /**
     * Set in onCreateView and cleared in onDestroy, so it is null outside that window.
     */
    private var binding: FragmentFunctionGuideBinding? = null
    private var viewModel: GuideViewModel? = null
    private fun checkStatement() {
        if (!PrivacyStateChecker.INSTANCE.isStatementAgreed()) {//自动展示弹窗
            Logger2.debug(TAG, "checkShowPrivacyStatement disAgree private")
            disagreeStatement()
        } else {
            onAgree()
        }
    }

    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroy.
     */
    private val binding2: FragmentFunctionGuideBinding
        get() = binding!!

    private fun scrollToTop() {
        // Nothing happens if no listener is set.
        listener?.onChangeFragment(0, 1)
    }

    private fun updateVisibility(visibility: Boolean) {
        // The state text collapses with GONE, while the button, indicator and pager use INVISIBLE
        // and keep their layout space.
        val goneVisibility = if (visibility) View.VISIBLE else View.GONE
        val invisibleVisibility = if (visibility) View.VISIBLE else View.INVISIBLE
        binding2.enableStateText.visibility = goneVisibility
        binding2.button.visibility = invisibleVisibility
        binding2.pageIndicator.visibility = invisibleVisibility
        binding2.viewPager.visibility = invisibleVisibility
    }

    private fun disagreeStatement() {
        // This fragment is both owner and callback of the dialog, so the result arrives in
        // onAgree or onExit.
        PrivacyStateChecker.INSTANCE.setAgreePrivate(false)
        viewModel?.showStatementDialog(this, this)
    }

    override fun onExit() {
        //不同意隐私声明
        GuideStatusChecker
            .getInstance()
            .reset()
        Logger2.debug(TAG, "FunctionGuideFragment  onStatementDisagree")
        activity?.finish()
    }

    private fun checkLoginState(mainContext: CoroutineContext) {
        lifecycleScope.launch {
            val isLogin: Boolean =
                AccountManager2.INSTANCE.isLogin()
            val changeAccount: Boolean = PrivacyStateChecker.INSTANCE.revokeAgreementIfNeeded()
            Logger2.debug(TAG, "checkLoginState isLogin:$isLogin changeAccount:$changeAccount")
            withContext(mainContext) {
                PrivacyStateChecker.INSTANCE.syncAgreementText(isLogin)
                if (!isLogin || !changeAccount) {
                    //同步登录状态变化不重新弹框
                    onAgree()
                } else {
                    PrivacyStateChecker.INSTANCE.setAgreePrivate(false)
                    disagreeStatement()
                }
            }
        }
    }

    override fun onAgree() {
        // The screen-size and permission checks run on Dispatchers.Default, and all dialog and
        // navigation calls switch back to Main.
        lifecycleScope.launch(Dispatchers.Default) {
            val isSmallScreen = ScreenUtils.isSmallScreen(
                OWorkApplication.helper.getSAppContext2())
            // For example, if auto open is allowed and the agreement has not changed, the main
            // activity starts. If auto open is refused or the agreement has changed, the dialog is
            // dismissed and the page change runs instead.
            if (IntentUiHelper.INSTANCE.isAutoOpenAllowed() &&
                !PrivacyStateChecker.INSTANCE.isAgreementChanged(true)
            ) {
                // This result is passed on to startMainActivity and is read only in this branch.
                val isGrant =
                    PermissionUtils.isGrantAllPermissions(OWorkApplication.helper.getSAppContext2())
                Logger2.debug(
                    TAG,
                    "FunctionGuideFragment onStatementAgree StatementDialog Intent MainActivity isSmall = $isSmallScreen"
                )
                withContext(Dispatchers.Main) {
                    // On a small screen the dialog is not dismissed here before the main activity
                    // starts.
                    if (!isSmallScreen) {
                        viewModel?.dismissStatementDialog()
                    }
                    IntentUiHelper.INSTANCE.startMainActivity(activity, isGrant)
                }
            } else {
                Logger2.debug(
                    TAG,
                    "FunctionGuideFragment onStatementAgree StatementDialog moveToNextState isSmall = $isSmallScreen"
                )
                withContext(Dispatchers.Main) {
                    viewModel?.dismissStatementDialog()
                    scrollToTop()
                }
            }
        }
    }

    override fun checkConfigList(configList: Collection<ConfigItem>) {
        Logger2.debug(TAG, "onUIConfigChanged :$configList")
        // update ui by config change.
        for (item in configList) {
            // Each DeviceStateConfig item in the collection triggers a full adapter refresh, so
            // two such items refresh twice. An empty collection changes nothing.
            if (item is DeviceStateConfig) {
                binding2.viewPager.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws a ClassCastException if the host is not an AppCompatActivity. The view
        // model is scoped to that activity, so it is shared with whatever else the activity holds.
        viewModel = ViewModelProvider(context as AppCompatActivity).get(GuideViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFunctionGuideBinding.inflate(inflater, container, false)
        return binding2.root
    }

    override fun onDestroy() {
        // The dialog was shown with this fragment as owner, so it is dismissed before the fragment
        // is destroyed.
        viewModel?.dismissStatementDialog()
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The widgets are hidden before checkStatement runs, so they stay hidden while the dialog
        // shows or while onAgree decides where to go.
        updateVisibility(false)
        checkStatement()
    }
}
