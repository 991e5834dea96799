/*
 * Drives restoring and installing a removable app from UI code. install() prepares the installer
 * and starts a restore whose listener, once opened, calls back into internalInstallApp. That
 * method shows a progress dialog, installs by package name and passes the boolean result to the
 * caller's InstallCallback. The dialog builders let the user confirm an install or retry after a
 * failure. The installer, restorer and toast all use the application context rather than the
 * caller's context.
 */
package com.oplus.owork.removableapp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.coui.appcompat.imageview.COUIRoundImageView
import com.oplus.anim.EffectiveAnimationView
import com.oplus.owork.OWorkApplication
import com.oplus.owork.R
import com.oplus.sdp.removableapp.InstallCallback
import com.oplus.sdp.removableapp.RemovableAppInfo
import com.oplus.sdp.removableapp.RemovableAppInstaller
import com.oplus.sdp.removableapp.RemovableAppRestorer
import com.oplus.sdp.util.AppUtils
import com.oplus.sdp.util.BitmapUtils
import com.oplus.sdp.util.Logger2

class RemovableAppManager {

    companion object {
        private const val TAG = "RemovableAppManager"

        /**
         * Returns true only when this fixed package is installed; RestoreAppCallback uses it to
         * skip the install when the app is already present.
         */
        fun isFileManagerInstalled(context: Context): Boolean {
            return AppUtils.isPackageInstalled(context, "com.coloros.filemanager")
        }
    }

    /**
     * The installer and restorer are created once per manager from the application context, so
     * they are not tied to the Activity context passed into each method.
     */
    private val installer = RemovableAppInstaller(OWorkApplication.helper.getSAppContext2())
    private val restorer = RemovableAppRestorer(OWorkApplication.helper.getSAppContext2())

    /**
     * 创建安装失败提示框
     */
    fun createInstallFailureDialog(
        context: Context,
        callback: InstallCallback
    ): AlertDialog {
        // The dialog is only created here, so the caller must show it.
        return COUIAlertDialogBuilder(context)
            .setTitle(R.string.install_failure_dialog_title)
            .setPositiveButton(
                R.string.install_failure_dialog_positive_button
            ) { _, _ ->
                Logger2.debug(TAG, "createInstallFailureDialog -> PositiveButton")
                // Retry always targets the file manager package with a fresh RemovableAppInfo,
                // whatever app failed first. It runs the whole install() path again with the same
                // callback.
                install(context, RemovableAppInfo("com.coloros.filemanager"), callback)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    /**
     * 显示安装可移除应用提示框
     */
    fun createRemovableAppDialog(
        context: Context,
        removableAppInfo: RemovableAppInfo,
        positive: () -> Unit
    ): AlertDialog {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent because the builder attaches it through setView.
        val contentView = inflater.inflate(R.layout.removable_confirm_dialog_layout, null)
        // 更新应用图标
        bindAppIcon(contentView, removableAppInfo)
        // Returned already shown by show(). setCancelable(false) means it closes only through its
        // buttons, and Cancel dismisses it without calling positive.
        return COUIAlertDialogBuilder(context)
            .setTitle(R.string.removable_app_dialog_title)
            .setMessage(R.string.removable_app_dialog_message)
            .setView(contentView)
            .setCancelable(false)
            .setPositiveButton(
                R.string.removable_app_dialog_positive_button
            ) { _, _ ->
                positive()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun bindAppIcon(view: View, removableAppInfo: RemovableAppInfo) {
        // The !! throws if the given view lacks this id. When iconBytes is null, the image keeps
        // whatever the layout sets.
        val appIcon = view.findViewById<COUIRoundImageView>(R.id.removable_app_icon)!!
        val iconBytes = removableAppInfo.iconBytes
        if (iconBytes != null) {
            appIcon.setImageDrawable(BitmapUtils.toDrawable(iconBytes, view.context))
        }
    }

    fun internalInstallApp(
        context: Context,
        removableAppInfo: RemovableAppInfo,
        callback: InstallCallback
    ) {
        // The progress dialog is shown before the install starts and is dismissed inside the
        // result lambda before the callback runs, so it is closed for both true and false results.
        val installingDialog = showInstallingDialog(context)
        installer.install(removableAppInfo.packageName) { success ->
            Logger2.debug(TAG, "internalInstallApp -> restore result is $success")
            installingDialog.dismiss()
            callback.onResult(success)
        }
    }

    fun createFileManagerInfo(): RemovableAppInfo {
        return restorer.createInfo("com.coloros.filemanager")
    }

    fun install(
        context: Context,
        removableAppInfo: RemovableAppInfo,
        callback: InstallCallback
    ) {
        // prepare() runs before restore() on every call. The actual install happens later, and
        // only if the listener's onOpen finds the file manager missing.
        installer.prepare()
        installer.restore(
            RestoreAppCallback(
                context = context,
                manager = this,
                removableAppInfo = removableAppInfo,
                callback = callback
            )
        )
    }

    fun showInstallSuccessToast() {
        Logger2.debug(TAG, "showInstallSuccessToast")
        // Uses the application context, so it does not depend on a live Activity.
        Toast.makeText(
            OWorkApplication.helper.getSAppContext2(),
            R.string.install_success,
            Toast.LENGTH_SHORT
        ).show()
    }

    fun showInstallingDialog(context: Context): AlertDialog {
        val installingDialogBuilder = COUIAlertDialogBuilder(
            context, R.style.COUIAlertDialog_Rotating
        )
        installingDialogBuilder.setTitle(R.string.installing_title)
        val dialog = installingDialogBuilder.create()
        dialog.setCanceledOnTouchOutside(false)
        // Both listeners are set before show(), so the show listener fires for this first show.
        // The progress view is looked up on the dialog each time.
        dialog.setOnShowListener {
            dialog.findViewById<EffectiveAnimationView>(R.id.progress)?.t()
        }
        dialog.setOnDismissListener {
            dialog.findViewById<EffectiveAnimationView>(R.id.progress)?.s()
        }
        dialog.show()
        installingDialogBuilder.r0()
        return dialog
    }

}
