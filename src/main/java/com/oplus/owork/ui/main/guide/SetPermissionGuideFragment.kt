/*
 * Shows the state of each permission and sends the user to the system screen that grants it.
 * onViewCreated wires the buttons once, and onResume refreshes the granted or not-granted labels.
 * The binding lives only between onCreateView and onDestroyView, so every use checks it for null
 * first.
 */
package com.oplus.owork.ui.main.guide

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.oplus.owork.R
import com.oplus.sdp.binding.FragmentSetPermissionGuideBinding
import com.oplus.sdp.guide.GuideFragment
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.PermissionUtils

/**
 * Guide page that lists the permissions the connection needs (all files, display over other
 * apps, notifications, file search), shows which are granted and opens the setting of each.
 * Back returns to the password page, next finishes the guide.
 */
class SetPermissionGuideFragment : GuideFragment() {

    /**
     * Cleared in onDestroyView so the fragment holds no views after they are gone.
     */
    private var binding: FragmentSetPermissionGuideBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentSetPermissionGuideBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        // A package URI of this app, so the all-files and overlay screens open at this app's
        // entry.
        val pkg = Uri.fromParts("package", view.context.packageName, null)
        b.allFilesItem.settingButton.setOnClickListener {
            openSetting(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, pkg))
        }
        b.drawOverlaysItem.settingButton.setOnClickListener {
            openSetting(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, pkg))
        }
        b.notificationItem.btnSetting.setOnClickListener {
            PermissionUtils.openNotificationPermissionSetting(requireActivity())
        }
        b.searchAllFilesItem.btnSetting.setOnClickListener {
            // File search is granted to DMP_PACKAGE, not to this app, so this opens that package's
            // details page.
            openSetting(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", DMP_PACKAGE, null)))
        }
        // Without a listener the buttons do nothing; the page numbers come from the companion
        // constants.
        b.btnLayout.btnPre.setOnClickListener { listener?.onChangeFragment(PAGE, PAGE_PASSWORD) }
        b.btnLayout.btnNext.setOnClickListener { listener?.onChangeFragment(PAGE, PAGE_FINISHED) }
    }

    /** Permissions may have changed in the settings screens, so the states are read on each resume. */
    override fun onResume() {
        super.onResume()
        val b = binding ?: return
        val context = requireContext()
        showState(b.allFilesItem.stateText, PermissionUtils.hasAllFilesAccess())
        showState(b.drawOverlaysItem.stateText, Settings.canDrawOverlays(context))
        showState(b.notificationItem.textNotifyState, NotificationManagerCompat.from(context).areNotificationsEnabled())
        showState(b.searchAllFilesItem.textSearchFileState, PermissionUtils.isDmpPermissionGranted())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun showState(view: TextView, granted: Boolean) {
        view.setText(if (granted) R.string.has_open else R.string.not_open)
    }

    /**
     * A missing settings screen throws instead of opening; the error is logged and the page stays
     * as it is.
     */
    private fun openSetting(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Logger2.error(TAG, "open setting failed: $e")
        }
    }

    companion object {
        private const val TAG = "SetPermissionGuideFragment"
        private const val DMP_PACKAGE = "com.oplus.dmp"
        /**
         * This page is 3 in the guide; back goes to 2 and next goes to 4.
         */
        private const val PAGE = 3
        private const val PAGE_PASSWORD = 2
        private const val PAGE_FINISHED = 4
    }
}
