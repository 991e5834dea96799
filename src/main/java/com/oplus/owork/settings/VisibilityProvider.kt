package com.oplus.owork.settings

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.UserManager
import com.oplus.owork.util.CustomException
import com.oplus.sdp.provider.BaseProvider
import com.oplus.sdp.util.LogUtil

/**
 * Answers the settings module's visibility query for this app's entry
 * with the item_visible and item_jump attributes.
 */
class VisibilityProvider : BaseProvider() {

    companion object {
        private const val TAG = "VisibilityProvider"
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        LogUtil.d(TAG, "method = $method")
        val result = Bundle()
        // Any other method gets an empty Bundle.
        if (method == "getVisibilityAttr") {
            // Both attributes share this flag: 0 on a non-system user, 1 otherwise.
            val visible = !disableForNonPrimaryUser()
            result.putInt("com.oplus.settings.item_visible", if (visible) 1 else 0)
            result.putInt("com.oplus.settings.item_jump", if (visible) 1 else 0)
        }
        return result
    }

    /**
     * Multi-User environment OWork can not support secondary user currently.
     * So on a secondary user the application gets disabled.
     *
     * return true means the current user is not the primary user.
     */
    private fun disableForNonPrimaryUser(): Boolean {
        // Without a context, the user is treated as the primary user.
        val myContext = context ?: return false
        val userManager = myContext.getSystemService(Context.USER_SERVICE) as UserManager
        // On any non-system user this disables the whole package, not just the settings entry.
        if (!userManager.isSystemUser) {
            try {
                myContext.packageManager.setApplicationEnabledSetting(
                    myContext.packageName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    0
                )
                LogUtil.d(TAG, "OCar don't support for non-primary user!")
            } catch (e: CustomException) {
                LogUtil.exceptionLogD(TAG, e)
            }
            // Returns true even when disabling threw the caught exception.
            return true
        }
        return false
    }
}
