package com.oplus.sdp.removableapp

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.ByteArrayOutputStream

/**
 * Reads what the system still knows of a removable app (kept on the device while removed for the
 * user) to show it before it is installed again.
 */
class RemovableAppRestorer(private val context: Context) {

    fun createInfo(packageName: String): RemovableAppInfo {
        val icon = try {
            val pm = context.packageManager
            val info = pm.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES)
            pm.getApplicationIcon(info)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: return RemovableAppInfo(packageName)
        val width = icon.intrinsicWidth.coerceAtLeast(1)
        val height = icon.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        icon.setBounds(0, 0, width, height)
        icon.draw(Canvas(bitmap))
        val bytes = ByteArrayOutputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            it.toByteArray()
        }
        bitmap.recycle()
        return RemovableAppInfo(packageName, bytes)
    }
}
