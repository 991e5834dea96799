/*
 * Runs the manual connection confirmation flow. onCreate reads the confirmation id, loads the
 * activity-scoped ConnectViewModel and changes the panel content as the observed connect status
 * changes. Status 0 leads to showConnectConfirmDialog, statuses 1 to 3 lead to
 * showConnectingDialog, and status 4 leads to dismissConnectDialog. All three work on the one
 * panel that getConnectPanel finds under the tag "connect_confirm". A screen receiver, registered
 * in onCreate and unregistered in onDestroy, moves a pending confirmation to a notification when
 * the screen turns off.
 */
package com.oplus.owork.ui.connect

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.oplus.owork.OWorkApplication
import com.oplus.owork.R
import com.oplus.owork.connect.ConnectNotificationHelper
import com.oplus.sdp.viewmodel.ConnectViewModel
import com.oplus.sdp.activity.ActivityStackManager
import com.oplus.sdp.util.Logger2

class ConnectDialogActivity : AppCompatActivity() {
    private var confirmId = ""
    /**
     * Kept as a field so onDestroy unregisters the exact instance that onCreate registered.
     */
    private val screenReceiver = ScreenStateReceiver()
    private var viewModel: ConnectViewModel? = null
    /**
     * Declared inner so it can reach viewModel, confirmId and finish() of this activity.
     */
    inner class ScreenStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_SCREEN_ON -> {
                    Logger2.debug(TAG, "onReceive 亮屏 ACTION_SCREEN_ON")
                }

                Intent.ACTION_SCREEN_OFF -> {
                    Logger2.debug(TAG, "onReceive 熄屏 ACTION_SCREEN_OFF")
                    // Acts only while a confirmation is pending. The in-app request is cancelled,
                    // a notification with the same id takes over and the activity closes. In every
                    // other state, screen off is only logged.
                    if(viewModel?.isConfirming() == true){//熄屏但是建联处于确认中的状态，则进入通知栏确认
                        viewModel?.cancel();
                        ConnectNotificationHelper.showConfirmNotification(confirmId)
                        finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStackManager.getInstance().addActivity(this)
        // A missing extra becomes an empty string, which is then passed on to the panel and the
        // notification.
        this.confirmId = intent.getStringExtra("manual_confirm_id") ?: ""
        Logger2.debug(TAG,"onCreate $confirmId")
        // Must run before load(), because load is called through the viewModel field it assigns. A
        // null field would skip load silently.
        initViewModel()
        viewModel?.load()
        registerScreenReceiver()
    }


    override fun onDestroy() {
        super.onDestroy()
        Logger2.debug(TAG,"onDestroy")
        unregisterScreenReceiver()
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only logs the stored id next to the new intent's id. confirmId keeps the value set in
        // onCreate.
        Logger2.debug(TAG,"onNewIntent $confirmId")
        Logger2.debug(TAG,"onNewIntent2 ${intent?.getStringExtra("manual_confirm_id") ?: ""}")
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(ConnectViewModel::class.java)
        viewModel?.connectStatus()?.observe(this) {
            Logger2.debug(TAG, "connectStatus = $it")
            // For example, the sequence 0, 1, 4 first puts the confirm fragment into the panel,
            // then hands it the status fragment, then dismisses it. Values outside 0 to 4 are only
            // logged.
            when (it) {
                0 -> {
                    showConnectConfirmDialog()
                }

                1,2,3 -> {
                    showConnectingDialog()
                }

                4 -> {
                    dismissConnectDialog()
                }


            }
        }
    }

    private fun registerScreenReceiver(){
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        // Registered for both actions, but only screen off leads to any action.
        registerReceiver(screenReceiver, filter, Context.RECEIVER_EXPORTED)
    }

    private fun unregisterScreenReceiver(){
        unregisterReceiver(screenReceiver)
    }
    private fun showConnectConfirmDialog() {
        Logger2.debug(TAG, "showConnectConfirmDialog")
        val connectPanelContentFragment =
            ConnectConfirmPanelFragment.newInstance(confirmId)
        // Reuses the panel already present under "connect_confirm" or makes a new one. The same
        // tag is passed to A so that later lookups find it.
        val cOUIPanelDialog = getConnectPanel()
        cOUIPanelDialog.Y(false)
        cOUIPanelDialog.a0(connectPanelContentFragment)
        cOUIPanelDialog.Z(false)
        cOUIPanelDialog.g0(resources.getDimensionPixelSize(R.dimen.connect_dialog_width))
        cOUIPanelDialog.A(supportFragmentManager, "connect_confirm")
    }

    private fun showConnectingDialog() {
        Logger2.debug(TAG, "showConnectingDialog")
        // A new ConnectStatusPanelFragment is created for each of statuses 1, 2 and 3 and handed
        // to W.
        val connectPanelContentFragment: Fragment = ConnectStatusPanelFragment()
        val cOUIPanelDialog = getConnectPanel()
        cOUIPanelDialog.g0(resources.getDimensionPixelSize(R.dimen.connect_dialog_width))
        cOUIPanelDialog.W(connectPanelContentFragment)
    }

    private fun dismissConnectDialog() {
        Logger2.debug(TAG, "dismissConnectDialog")
        val cOUIPanelDialog = getConnectPanel()
        // With no value from s(), nothing is dismissed. o() is called only while the value is
        // showing.
        val dialogFragment = cOUIPanelDialog.s() ?: return
        if (dialogFragment.isShowing) {
            Logger2.debug(TAG, "dialogFragment.dismiss()")
            cOUIPanelDialog.o()
        }
    }

    private fun getConnectPanel(): com.coui.appcompat.panel.b {
        // Falls back to a new instance when the tag is not found, so callers never get null. That
        // instance is not yet in the fragment manager.
        return supportFragmentManager.findFragmentByTag("connect_confirm") as? com.coui.appcompat.panel.b
            ?: com.coui.appcompat.panel.b()
    }

    companion object {
        private const val TAG = "ConnectDialogActivity"

        fun startDialog(context: Context, confirmId: String?) {
            val intent = Intent(context, ConnectDialogActivity::class.java)
            intent.putExtra("manual_confirm_id", confirmId ?: "")
            intent.setPackage(context.packageName)
            // Allows starting from a context that is not an activity. A null id is sent as an
            // empty string.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun finishCurrentDialog() {
            val lastAct = OWorkApplication.getTopActivity()
            Logger2.error(TAG,"finish activity = $lastAct")
            // Finishes only when the top activity reported by OWorkApplication is this class. An
            // instance lower in the stack is left alone.
            if(lastAct is ConnectDialogActivity){
                lastAct.finish()
            }
        }
    }
}
