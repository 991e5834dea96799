/*
 * Runs a step-by-step guide inside one activity by swapping tagged fragments in a single
 * container. A fragment reports a page change through onChangeFragment, which passes the pages and
 * this activity to GuideRouter.route. onRoutePath receives a final page, saves it as the step in
 * the GuideStatusChecker singleton, and maps pages 0, 1 and 2 to fragments, while page 4 ends the
 * guide and opens the main activity. currentFragmentTag is the shared state that
 * getCurrentFragment uses to find the fragment on screen. On create, the saved step is shown again
 * unless IntentUiHelper's switch is enabled, in which case the main activity starts at once.
 */
package com.oplus.owork.ui.main.guide

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.oplus.owork.OWorkApplication
import com.oplus.owork.R
import com.oplus.owork.util.UniqueIdUtils
import com.oplus.sdp.base3.ActivityUtils
import com.oplus.sdp.base3.BaseActivity
import com.oplus.sdp.uiconfig.ConfigItem
import com.oplus.sdp.guide.GuideFragment
import com.oplus.sdp.guide.PositionListener
import com.oplus.sdp.guide.ValuesListener
import com.oplus.sdp.helper2.IntentUiHelper
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.PermissionUtils
import com.oplus.sdp.util.PrivacyStateChecker
import com.oplus.sdp.util.SettingsUtils
import com.oplus.sdp.util.StatsReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GuideActivity : BaseActivity(), PositionListener, ValuesListener {

    companion object {
        private const val TAG = "GuideActivity"
        private const val LOGIN_ACCOUNT = "login_account"
        private const val SET_PERMISSION = "set_permission"
        private const val SET_PASSWORD = "set_password"
        private const val NEWBIE_GUIDE = "newbie_guide"
    }

    /**
     * Filled by initEntranceFlag from the launching intent and never left empty after that call.
     */
    private var entranceFlag: String = ""

    /**
     * Changed only in replaceFragment, so getCurrentFragment looks up the last tag that was shown.
     */
    private var currentFragmentTag: String = NEWBIE_GUIDE

    private fun checkGuideFlow() {
        // Runs on the IO dispatcher inside lifecycleScope, so the check is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            GuideStatusChecker.companion.getInstance().checkGuideNeeded()
        }
    }

    private fun findFragmentByTag(tag: String): Fragment? {
        return supportFragmentManager.findFragmentByTag(tag)
    }

    /**
     * Reuses a fragment already registered under the tag so it keeps its state, and otherwise
     * creates a new one. An unknown tag always gets a fresh FunctionGuideFragment. The cast
     * requires every guide page to be a GuideFragment so it can be given this activity as its
     * listener.
     */
    private fun obtainFragment(tag: String): Fragment {
        val fragment = when (tag) {
            LOGIN_ACCOUNT -> findFragmentByTag(LOGIN_ACCOUNT) ?: LoginGuideFragment()

            SET_PERMISSION -> findFragmentByTag(SET_PERMISSION) ?: SetPermissionGuideFragment()

            SET_PASSWORD -> findFragmentByTag(SET_PASSWORD) ?: SetPwdGuideFragment()

            NEWBIE_GUIDE -> findFragmentByTag(NEWBIE_GUIDE) ?: FunctionGuideFragment()

            else -> FunctionGuideFragment()
        }
        (fragment as GuideFragment).setListener(this)
        return fragment
    }

    private fun onCancelMenuClick(item: MenuItem): Boolean {
        onBackPressed()
        return true
    }

    private fun startMain() {
        // The switch and permission checks run off the main thread, and only the activity start
        // moves to Main. If the switch is off, nothing happens.
        lifecycleScope.launch(Dispatchers.Default) {
            if (IntentUiHelper.INSTANCE.isSwitchEnabled()) {
                val isGrant = PermissionUtils.isGrantAllPermissions(OWorkApplication.getAppContext())
                // start the main activity on the main thread
                withContext(Dispatchers.Main) {
                    IntentUiHelper.INSTANCE.startMainActivity(this@GuideActivity, isGrant)
                }
            }
        }
    }

    /**
     * Unlike startMain, this skips the switch check. It first saves the finished flag and syncs
     * the agreement text, then opens the main activity with the permission result.
     */
    private fun startMainFromGuideFinish() {
        lifecycleScope.launch(Dispatchers.Default) {
            SettingsUtils.setGuideFinished(true)
            val isGrant = PermissionUtils.isGrantAllPermissions(OWorkApplication.getAppContext())
            PrivacyStateChecker.INSTANCE.syncAgreementText(true)

            // start the main activity on the main thread
            withContext(Dispatchers.Main) {
                IntentUiHelper.INSTANCE.startMainActivity(this@GuideActivity, isGrant)
            }
        }
    }

    private fun replaceFragment(fragment: Fragment, tag: String, isForward: Boolean) {
        if (!ActivityUtils.isActivityAlive(this)) {
            Logger2.error(TAG, "replaceFragment activity is finish")
            return
        }

        // Because obtainFragment returns the registered instance, routing to the page already
        // shown leaves the tag and the back stack unchanged.
        val currentFragment = getCurrentFragment()
        if (currentFragment == fragment) {
            return
        }

        currentFragmentTag = tag
        with(supportFragmentManager.beginTransaction()) {
            // A forward move uses the right-slide animations and a backward move uses the
            // left-slide ones.
            if (isForward) {
                setCustomAnimations(
                    R.anim.fragment_slide_right_enter,
                    R.anim.fragment_slide_right_exit
                )
            } else {
                setCustomAnimations(
                    R.anim.fragment_slide_left_enter,
                    R.anim.fragment_slide_left_exit
                )
            }
            replace(R.id.fragment_container, fragment, tag)
            commit()
        }
    }

    private fun resumeGuideFlow() {
        // show the page saved in the guide status
        val garnerStep = GuideStatusChecker.companion.getInstance().getStep()
        Logger2.debug(TAG, "resumeGuideFlow page:$garnerStep")
        // Passing the saved step as both source and target makes isForward false in onRoutePath,
        // so the first page slides in from the left.
        onChangeFragment(garnerStep, garnerStep)
    }

    private fun updateCancelMenuItem() {

        // The cancel item stays hidden until the privacy statement is agreed. Before
        // onCreateOptionsMenu inflates the menu, findItem can return null and the call does
        // nothing.
        if (!PrivacyStateChecker.INSTANCE.isStatementAgreed()) {
            Logger2.debug(TAG, "checkShowPrivacyStatement disAgree private")
            val cancelItem = binding.toolbar.menu.findItem(R.id.cancel)
            cancelItem?.isVisible = false
        } else {
            val cancelItem = binding.toolbar.menu.findItem(R.id.cancel)
            cancelItem?.isVisible = true
        }

    }

    private fun initEntranceFlag() {
        // A missing extra, or an exception while reading the extras, gives an empty string. That
        // is then replaced with "entrance_default" and written back to the intent so later readers
        // see the same value.
        entranceFlag = try {
            intent?.getStringExtra("entrance_flag").orEmpty()
        } catch (e: Exception) {
            ""
        }
        if (entranceFlag.isEmpty()) {
            entranceFlag = "entrance_default"
            intent?.putExtra("entrance_flag", entranceFlag)
        }
        Logger2.debug(TAG, "EntranceFlag = $entranceFlag")
        StatsReporter.reportEntrance(this, entranceFlag)
    }

    override fun finish() {
        super.finish()
        Logger2.debug(TAG, "finish")
        // Clearing the status here means the next guide launch does not resume the step from this
        // one.
        GuideStatusChecker.companion.getInstance().reset()
    }

    override fun onChangeFragment(fromPage: Int, toPage: Int) {
        Logger2.debug(TAG, "onChangeFragment $fromPage -> $toPage")
        GuideRouter.route(fromPage, toPage, this)
    }

    /**
     * @param fromPage page routed from
     * @param toPage page routed to
     * @param finalPage page actually shown
     */
    override fun onRoutePath(fromPage: Int, toPage: Int, finalPage: Int) {
        Logger2.debug(TAG, "onRoutePath $fromPage -> $toPage final:$finalPage")
        GuideStatusChecker.companion.getInstance().setStep(finalPage)
        // Moving from page 2 to page 1 gives true, and moving from 1 to 2 gives false.
        val isForward = fromPage > toPage
        // Any page other than 0, 1, 2 or 4 only saves the step. Only pages 1 and 2 refresh the
        // cancel item.
        when (finalPage) {
            0 -> replaceFragment(obtainFragment(NEWBIE_GUIDE), NEWBIE_GUIDE, isForward)

            1 -> {
                replaceFragment(obtainFragment(LOGIN_ACCOUNT), LOGIN_ACCOUNT, isForward)
                updateCancelMenuItem()
            }

            2 -> {
                replaceFragment(obtainFragment(SET_PASSWORD), SET_PASSWORD, isForward)
                updateCancelMenuItem()
            }

            // guide finished
            4 -> startMainFromGuideFinish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = ""
        initEntranceFlag()

        // When the switch is already on, the guide is skipped and the main activity opens with
        // false for the permission flag.
        if (IntentUiHelper.INSTANCE.isSwitchEnabled()) {
            IntentUiHelper.INSTANCE.startMainActivity(this, false)
        } else {
            resumeGuideFlow()
            checkGuideFlow()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        binding.toolbar.inflateMenu(R.menu.menu_cancel)
        menu?.findItem(R.id.cancel)?.setOnMenuItemClickListener(::onCancelMenuClick)
        updateCancelMenuItem()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onRestart() {
        super.onRestart()
        // Each time the activity comes back from being stopped, it checks again whether the main
        // activity should open.
        startMain()
    }

    override fun onResume() {
        super.onResume()
        UniqueIdUtils.checkAndInit(this)
    }

    override fun getCurrentFragment(): Fragment? {
        return findFragmentByTag(currentFragmentTag)
    }

    override fun onConfigsChanged(configList: Collection<ConfigItem>) {
        super.onConfigsChanged(configList)
        (getCurrentFragment() as? GuideFragment)?.checkConfigList(configList)
    }

    override fun setupToolbar() {
        super.setupToolbar()
        binding.toolbar.run {
            // Hides the up arrow and centres the empty title.
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            setIsTitleCenterStyle(true)
        }
    }

    override fun onNotificationPermissionDenied() {
        super.onNotificationPermissionDenied()
        Logger2.debug(TAG, "onRejectNotificationPermission")
    }
}
