/*
 * Shows a panel with the progress of a connection attempt and switches its layout as the shared
 * ConnectViewModel's connectStatus changes. The view model is attached in onCreate, and initView
 * inflates the layout, hooks the parent dialog's dismiss and starts the loading animation. After
 * that, each status value drives one show method or dismisses the panel. When the dialog is
 * dismissed, the host activity finishes and removes its task.
 */
package com.oplus.owork.ui.connect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.coui.appcompat.button.COUIButton
import com.coui.appcompat.panel.COUIPanelFragment
import com.coui.appcompat.panel.b
import com.oplus.anim.EffectiveAnimationView
import com.oplus.owork.R
import com.oplus.sdp.theme.ThemeUtils
import com.oplus.sdp.viewmodel.ConnectViewModel
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.ResourceUtils

class ConnectStatusPanelFragment : COUIPanelFragment() {
    companion object {
        private const val TAG = "ConnectStatusFragment"
        const val LOADING_NIGHT_JSON = "loading_night.json"
        const val LOADING_JSON = "loading.json"
        const val ASSETS_IMAGES_NIGHT = "images_night"
        const val ASSETS_IMAGES = "images"
    }

    /**
     * Scoped to the host activity, so this panel reads the same connectStatus that other code in
     * the activity updates.
     */
    private var viewModel: ConnectViewModel? = null
    private var loadingView: EffectiveAnimationView? = null
    private var connectResultIv: ImageView? = null
    private var connectStatusTv: TextView? = null
    private var connectDescTv: TextView? = null
    private var cancelBtn: COUIButton? = null
    private var gotBtn: COUIButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The unchecked cast in initViewModel requires the host to be an AppCompatActivity; with
        // any other host, or no activity, it throws.
        initViewModel()
    }

    override fun initView(view: View?) {
        super.initView(view)
        // Inflated with no parent, so the root's XML layout params are dropped. The view is
        // attached only if contentView is a ViewGroup; otherwise the inflated layout is never
        // shown.
        val panelView =
            LayoutInflater.from(activity).inflate(R.layout.dialog_connect_status, null, false)
        (contentView as? ViewGroup)?.addView(panelView)
        // The dismiss listener is set before the content is built, so a dismiss at any later point
        // finishes the activity.
        initDialog()
        initContentView(panelView)
    }

    override fun onShow(isShow: Boolean?) {
        super.onShow(isShow)
        Logger2.error(TAG, "onShow ${isShow}")
    }

    private fun initContentView(view: View?) {
        hideDragView()
        findViews(view)
        initEvent()
        setLoadingAnim()
    }

    private fun findViews(view: View?) {
        loadingView = view?.findViewById(R.id.effect_loading)
        connectResultIv = view?.findViewById(R.id.iv_connect_result)
        connectStatusTv = view?.findViewById(R.id.tv_connect_status)
        connectDescTv = view?.findViewById(R.id.tv_connect_desc)
        cancelBtn = view?.findViewById(R.id.btn_cancel)
        gotBtn = view?.findViewById(R.id.btn_got)
    }

    private fun initEvent() {
        cancelBtn?.setOnClickListener {
            // Both buttons call cancelConnect; only their visibility differs between the
            // connecting state and the result states.
            viewModel?.cancelConnect()
        }
        gotBtn?.setOnClickListener {
            viewModel?.cancelConnect()
        }
    }

    private fun initViewModel() {
        viewModel =
            ViewModelProvider(activity as AppCompatActivity)[ConnectViewModel::class.java]
        // Observing with the fragment as lifecycle owner stops delivery once the fragment is
        // destroyed. Values other than 1 to 4, including null, leave the current layout unchanged.
        viewModel?.connectStatus?.observe(this) { status: Int? ->
            Logger2.debug(TAG, "connectStatus = $status")
            // 1: connecting, 2: success, 3: failure, 4: dismiss
            when (status) {
                1 -> {
                    showConnectingDialog()
                }

                2 -> {
                    showConnectSuccessDialog()
                }

                3 -> {
                    showConnectFailDialog()
                }

                4 -> {
                    dismissPanel()
                }

                else -> {

                }
            }
        }
    }

    private fun initDialog() {
        val panel = parentFragment
        if (panel is b) {
            val dialog = panel.s()
            // This fires on any dismissal, including a tap outside once setDialogCancelable has
            // run, so closing the panel always ends the task.
            dialog?.setOnDismissListener {
                Logger2.error(TAG, "connect status dialog dismiss,so activity finish")
                activity?.finishAndRemoveTask()
            }
        }
    }

    private fun setLoadingAnim() {
        // Chooses matching asset folders and animation files for night or day mode. The post
        // defers setAnimation until the view's message queue runs, after the view has been
        // attached.
        if (ThemeUtils.isNightMode(context)) {
            loadingView?.apply {
                setImageAssetsFolder(ASSETS_IMAGES_NIGHT)
                post {
                    setAnimation(LOADING_NIGHT_JSON)
                    t()
                }
            }
        } else {
            loadingView?.apply {
                setImageAssetsFolder(ASSETS_IMAGES)
                post {
                    setAnimation(LOADING_JSON)
                    t()
                }
            }
        }

    }

    private fun showConnectingDialog() {
        Logger2.error(TAG, "showConnectingDialog")
        loadingView?.visibility = View.VISIBLE
        connectResultIv?.visibility = View.GONE
        connectStatusTv?.text = ResourceUtils.getString(R.string.status_connecting)
        // INVISIBLE rather than GONE keeps the description's space, so the layout height stays
        // steady when the failure state shows it.
        connectDescTv?.visibility = View.INVISIBLE
        cancelBtn?.visibility = View.VISIBLE
        gotBtn?.visibility = View.GONE

    }

    private fun showConnectSuccessDialog() {
        Logger2.debug(TAG, "showConnectSuccessDialog")
        // Only the success and failure states make the dialog cancelable. While connecting, the
        // cancelable setting is left as it was.
        setDialogCancelable()
        loadingView?.h()
        loadingView?.visibility = View.GONE
        connectResultIv?.visibility = View.VISIBLE
        // Success and failure share one ImageView and differ here only by isEnabled (true for
        // success, false for failure), along with the status text and the description's
        // visibility.
        connectResultIv?.isEnabled = true
        connectStatusTv?.text = ResourceUtils.getString(R.string.status_connect_success)
        connectDescTv?.visibility = View.INVISIBLE
        cancelBtn?.visibility = View.GONE
        gotBtn?.visibility = View.VISIBLE

    }

    private fun showConnectFailDialog() {
        Logger2.error(TAG, "showConnectFailDialog")
        setDialogCancelable()
        loadingView?.h()
        loadingView?.visibility = View.GONE
        connectResultIv?.visibility = View.VISIBLE
        connectResultIv?.isEnabled = false
        connectStatusTv?.text = ResourceUtils.getString(R.string.status_connect_fail)
        connectDescTv?.visibility = View.VISIBLE
        cancelBtn?.visibility = View.GONE
        gotBtn?.visibility = View.VISIBLE
    }

    /**
     * 设置dialog的dismiss方式
     */
    private fun setDialogCancelable() {
        val panel = parentFragment
        if (panel is b) {
            val dialog = panel.s()
            dialog?.apply {
                setCanceledOnTouchOutside(true)
                setCancelable(true)
            }
        }
    }

    private fun dismissPanel() {
        try {
            val panel = parentFragment
            if (panel is b) {
                // Any throwable raised while closing is caught and logged, so a status of 4 never
                // crashes the observer.
                panel.o()
            }
        } catch (e: Throwable) {
            Logger2.error(TAG, "dismissPanel, dismiss error:$e")
        }
    }
}
