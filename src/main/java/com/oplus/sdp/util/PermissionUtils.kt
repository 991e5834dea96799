package com.oplus.sdp.util

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.oplus.owork.OWorkApplication

/**
 * The permissions and helper apps the connection needs: all-files access, notifications, display
 * over other apps, and the file manager and search (DMP) apps of the system.
 */
object PermissionUtils {
    private const val TAG = "PermissionUtils"
    private const val FILE_MANAGER_PACKAGE = "com.coloros.filemanager"
    private const val DMP_PACKAGE = "com.oplus.dmp"

    private val context: Context
        get() = OWorkApplication.sAppContext

    /** "All files access" (MANAGE_EXTERNAL_STORAGE) is granted. */
    @JvmStatic
    fun hasAllFilesAccess(): Boolean = Environment.isExternalStorageManager()

    /** Shared storage can be read, through all-files access or the read permission. */
    @JvmStatic
    fun hasStorageAccess(): Boolean = hasAllFilesAccess() ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
        PackageManager.PERMISSION_GRANTED

    /** The system file manager, which serves the files, is installed and enabled. */
    @JvmStatic
    fun isFileManagerPermitted(): Boolean = isPackageEnabled(FILE_MANAGER_PACKAGE)

    /** The system search (DMP) app, which searches all files, is installed and enabled. */
    @JvmStatic
    fun isDmpPermissionGranted(): Boolean = isPackageEnabled(DMP_PACKAGE)

    /**
     * Every item of the permission guide is granted: all files, display over other apps,
     * notifications and file search.
     */
    @JvmStatic
    fun isGrantAllPermissions(context: Context): Boolean = hasAllFilesAccess() &&
        Settings.canDrawOverlays(context) &&
        NotificationManagerCompat.from(context).areNotificationsEnabled() &&
        isDmpPermissionGranted()

    /** Opens this app's notification settings, or its app details where those are missing. */
    @JvmStatic
    fun openNotificationPermissionSetting(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger2.error(TAG, "no notification settings: $e")
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                    .addFlags(intent.flags)
            )
        }
    }

    private fun isPackageEnabled(packageName: String): Boolean = try {
        context.packageManager.getApplicationInfo(packageName, 0).enabled
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
