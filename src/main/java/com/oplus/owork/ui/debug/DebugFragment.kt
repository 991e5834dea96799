/*
 * Provides a debug screen for choosing a backend environment, turning the automatic disconnect
 * timer on or off and showing whether the package checked by isFileManagerInstalled meets a
 * minimum version. onCreateView inflates the binding, wires the click handlers in initViews and
 * shows the label for the index EnvironmentManager reports. Picking a dialog row stores an index
 * under "current_env", blanks both stored passwords and asks ConnectConfigSyncManager to turn the
 * connect switch off. The companion's toEnv turns a stored index into an account SDK environment.
 * The binding is held from onCreateView to onDestroy, and every handler dereferences it with !!.
 */
package com.oplus.owork.ui.debug

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.heytap.usercenter.accountsdk.AccountSDKConfig
import com.oplus.owork.OWorkApplication
import com.oplus.owork.R
import com.oplus.owork.connect.ConnectConfigSyncManager
import com.oplus.owork.connect.ConnectNotificationHelper
import com.oplus.owork.util.PreferencesUtils
import com.oplus.sdp.binding.FragmentDebugBinding
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.oplus.sdp.dialog.ResponsiveAlertDialogBuilder
import com.oplus.sdp.helper.EnvironmentManager
import com.oplus.sdp.server.ServerController
import com.oplus.sdp.util.AppUtils
import com.oplus.sdp.util.EncryptedPasswordStore
import com.oplus.sdp.util.ResourceUtils

class DebugFragment : Fragment() {
  /**
   * Null before onCreateView and after onDestroy; each !! on it assumes the view exists at that
   * moment.
   */
  private var binding: FragmentDebugBinding? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = FragmentDebugBinding.inflate(inflater, container, false)
    val root: View = binding!!.root
    // initViews must run after binding is assigned because it dereferences binding with !!.
    initViews()
    val curEnvIndex = EnvironmentManager.getEnvIndex()
    updateEnvLabel(curEnvIndex)

    return root
  }

  override fun onDestroy() {
    super.onDestroy()
    binding = null
  }

  /**
   * Compares the version code AppUtils reports for the named package with MIN_VERSION_CODE; with
   * no attached context the result stays false.
   */
  private fun isFileManagerInstalled(): Boolean {
    val context = context
    var result = false
    if (context != null) {
      result =
        AppUtils.getVersionCodeOf(context, "com.coloros.filemanager") >= MIN_VERSION_CODE
    }
    return result
  }

  private fun createEnvDialog(
    context: Context,
    envList: Array<String>,
    title: String,
    listener: DialogInterface.OnClickListener
  ): AlertDialog {
    // Builds a bottom-styled list dialog and shows it at once, returning the dialog already on
    // screen. The cancel button has no listener, so dismissing it changes nothing.
    return ResponsiveAlertDialogBuilder(
      context,
      R.style.COUIAlertDialog_Bottom
    )
      .setMessage(title)
      .setItems(envList, listener)
      .setNegativeButton(R.string.cancel, null)
      .show()
  }

  // Index values as stored under "current_env"
  private fun updateEnvLabel(index: Int) {
    // Index 1 shows test, 0 shows release, and 4 or 5 show pre-release. Any other value, e.g. 2 or
    // 3, falls back to the release label.
    when (index) {
      1 -> {
        binding!!.currentEnvText.setText(R.string.env_test)
      }

      0 -> {
        binding!!.currentEnvText.setText(R.string.env_release)
      }

      4,
      5 -> {
        binding!!.currentEnvText.setText(R.string.env_pre_release)
      }

      else -> {
        binding!!.currentEnvText.setText(R.string.env_release)
      }
    }
  }

  /**
   * The new index is persisted first, then both stored passwords are blanked so none from the
   * previous environment is kept, and the connect switch is turned off.
   */
  private fun changeEnv(envIndex: Int) {
    PreferencesUtils.putValue("current_env", envIndex)
    EncryptedPasswordStore.saveConnectPassword("")
    EncryptedPasswordStore.saveEncryptedPassword("")

    ConnectConfigSyncManager.getInstance().updateConnectSwitch(false) {
      // Runs in the switch-off callback. The foreground state is read before
      // closeConnectNotification runs. If the service is in the foreground, it is told through a
      // local broadcast with is_switch_on false; otherwise the switch preference is written false
      // directly.
      ConnectNotificationHelper
        .apply {
          val isForeground = isForegroundService()
          closeConnectNotification()
          if (isForeground) {
            val intent = Intent("com.oplus.owork.ACTION_CONNECT_SWITCH").apply {
              putExtra("is_switch_on", false)
            }
            LocalBroadcastManager.getInstance(OWorkApplication.sAppContext).sendBroadcast(intent)
          } else {
            val connSwitchKey =
              OWorkApplication.sAppContext.getString(R.string.preference_connect_switch)
            PreferencesUtils.putValue(connSwitchKey, false, false)
          }
        }
    }
  }

  private fun initViews() {
    binding!!.switchEnvView.setOnClickListener { env ->
      val context = context
      if (context != null) {
        val envItem = ResourceUtils.getStringArray(R.array.env_list)
        val title = context.resources.getString(R.string.change_env)
        // Dialog rows map to stored indices out of order: row 0 stores 0 (release), row 1 stores 5
        // (pre-release) and row 2 stores 1 (test). The label is set before changeEnv runs.
        createEnvDialog(
          context,
          envItem,
          title
        ) { _, which ->
          when (which) {
            0 -> {
              binding!!.currentEnvText.setText(R.string.env_release)
              changeEnv(0)
            }

            1 -> {
              binding!!.currentEnvText.setText(R.string.env_pre_release)
              changeEnv(5)
            }

            2 -> {
              binding!!.currentEnvText.setText(R.string.env_test)
              changeEnv(1)
            }
          }
          // Shown after any row is picked, including a row outside 0..2, which changes nothing
          // else.
          Toast.makeText(
            this@DebugFragment.context,
            "切换环境后需重启Owork App并同步切换账号环境",
            Toast.LENGTH_LONG
          )
            .show()
        }
      }
    }

    // Defaults to on when the preference has never been written.
    val isSwitchOn = PreferencesUtils.getBoolean("auto_discon_switch_state", true)
    binding!!.disconnectSwitch.setChecked(isSwitchOn)
    // Each click flips the switch, stores the new state and sets the disconnect timer: 0 when
    // turning off, 1200000 when turning on. Both result callbacks ignore their result.
    binding!!.switchDisconnectView.setOnClickListener {
      val isOn = binding!!.disconnectSwitch.isChecked
      if (isOn) {
        binding!!.disconnectSwitch.setChecked(false)
        PreferencesUtils.putValue("auto_discon_switch_state", false)
        ServerController.setDisconnectTimer(context, 0) { result -> }
      } else {
        binding!!.disconnectSwitch.setChecked(true)
        PreferencesUtils.putValue("auto_discon_switch_state", true)
        ServerController.setDisconnectTimer(context, 1200000L) { result ->
        }
      }
    }
    // Decided once when the views are built: green "installed" text or red "uninstalled" text.
    val isInstalled = isFileManagerInstalled()

    binding!!.fileServiceStateText.setText(
      resources.getString(if (isInstalled) R.string.installed else R.string.uninstalled)
    )
    binding!!.fileServiceStateText.setTextColor(if (isInstalled) Color.GREEN else Color.RED)
  }

  companion object {
    /**
     * Lowest version code isFileManagerInstalled accepts.
     */
    private const val MIN_VERSION_CODE = 13006001

    // Maps a stored environment index to the account SDK environment
    fun toEnv(envIndex: Int): AccountSDKConfig.ENV {
      when (envIndex) {
        1 -> return AccountSDKConfig.ENV.ENV_TEST_1
        2 -> return AccountSDKConfig.ENV.ENV_TEST_3
        3 -> return AccountSDKConfig.ENV.ENV_DEV
        4 -> return AccountSDKConfig.ENV.ENV_PRE
        0 -> return AccountSDKConfig.ENV.ENV_RELEASE
        else -> return AccountSDKConfig.ENV.ENV_RELEASE
      }
    }
  }
}
