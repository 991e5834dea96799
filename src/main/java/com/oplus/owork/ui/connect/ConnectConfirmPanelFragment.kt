/*
 * Shows a confirmation panel with cancel and confirm buttons and connects both buttons to the
 * ConnectViewModel that belongs to the hosting activity. newInstance puts the confirmation id into
 * the fragment arguments. initView reads it back, and startConnect passes it to ConnectService.
 * onCreate must run before any click, because both buttons act on the view model it fetches. When
 * the parent fragment is of type b and s() gives a non-null value, dismissing that value ends the
 * activity's task.
 */
package com.oplus.owork.ui.connect

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.coui.appcompat.button.COUIButton
import com.coui.appcompat.panel.COUIPanelFragment
import com.oplus.owork.R
import com.oplus.owork.connect.ConnectNotificationHelper
import com.oplus.owork.connect.ConnectService
import com.oplus.sdp.viewmodel.ConnectViewModel
import com.oplus.sdp.util.Logger2

class ConnectConfirmPanelFragment : COUIPanelFragment() {

    /**
     * Stays empty when the argument is missing, and that empty id is still put into the service
     * intent.
     */
    private var confirmId = ""
    /**
     * Scoped to the activity, so this is the same instance whose connect status the activity
     * observes.
     */
    private var viewModel:ConnectViewModel ?= null
    override fun initView(view: View) {
        super.initView(view)

        val layoutInflater = LayoutInflater.from(activity)
        // Inflated without a parent and added by hand. If contentView is not a ViewGroup, the
        // layout is never attached, but its buttons are still wired below.
        val dialogView = layoutInflater.inflate(R.layout.dialog_connect_confirm, null, false)
        this.contentView?.let {
            (it as? ViewGroup)?.addView(dialogView)
        }
        // Read before initContentView so startConnect can send the id. The key must match the one
        // written in newInstance.
        confirmId = this.arguments?.getString("manual_confirm_id", "") ?: ""
        initDialog()
        initContentView(dialogView)
    }

    private fun initDialog() {
        hideDragView()
        val parentPanel = parentFragment
        if(parentPanel is com.coui.appcompat.panel.b){
            // When s() gives null, the method returns early and sets up neither the cancel rules
            // nor the dismiss hook.
            val dialogFragment = parentPanel.s() ?: return
            dialogFragment.setCanceledOnTouchOutside(false)
            // With both flags off, outside taps and back presses cannot close it, so the user has
            // to choose one of the two buttons.
            dialogFragment.setCancelable(false)
            dialogFragment.setOnDismissListener {
                Logger2.error(TAG,"connect confirm dialog dismiss,so activity finish")
                // Every dismissal, whatever caused it, finishes the activity and removes its task.
                activity?.finishAndRemoveTask()
            }
        }
    }

    private fun initContentView(contentView:View?) {
        val btnCancel = contentView?.findViewById<COUIButton>(R.id.btn_cancel)
        val btnConfirm = contentView?.findViewById<COUIButton>(R.id.btn_confirm)
        btnCancel?.setOnClickListener {
            cancelConnect()
        }
        btnConfirm?.setOnClickListener {
            startConnect()
        }
    }

    private fun cancelConnect(){
        viewModel?.cancel()
    }

    private fun startConnect(){
        // The view model is told first. If the fragment is detached and context is null, no
        // service intent is sent.
        viewModel?.connect()
        context?.let { con ->
            val intent = Intent(con, ConnectService::class.java)
            // Setting the package keeps the intent inside this app, and the action plus id tell
            // ConnectService which request was accepted.
            intent.setPackage(con.packageName)
            intent.action = "com.oplus.owork.connect.MANUAL_CONFIRM_CONNECT"
            intent.putExtra("manual_confirm_id", confirmId)
            con.startService(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be an AppCompatActivity, or this cast throws.
        viewModel = ViewModelProvider(activity as AppCompatActivity).get(ConnectViewModel::class.java)
    }
    override fun onShow(show: Boolean?) {
        super.onShow(show)
        // Removes any pending confirmation notification each time the panel is shown.
        ConnectNotificationHelper.cancelConfirmNotification()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        Logger2.debug(TAG,"onDestroyView")
    }

    companion object {
        private const val TAG = "ConnectConfirmFragment"

        fun newInstance(confirmId:String):ConnectConfirmPanelFragment{
            return ConnectConfirmPanelFragment().apply {
                arguments = Bundle().apply {
                    // Uses the same key that initView reads back.
                    putString("manual_confirm_id", confirmId)
                }
            }
        }
    }
}
