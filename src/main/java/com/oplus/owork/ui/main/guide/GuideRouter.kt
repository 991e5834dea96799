/*
 * Decides which guide step to show next from the privacy-statement consent, login and config-sync
 * state, returning 0, 1, 2 or 4. route runs calculateNextState on the Default dispatcher and
 * passes the result to the listener on Main. calculateNextState first handles consent and
 * user-change checks, then calls calculateLoginState and, only when that yields 2,
 * calculatePasswordState. Along the way it writes the stored login flag and may clear the agreed
 * flag, so a call does more than return a value.
 */
package com.oplus.owork.ui.main.guide

import com.oplus.sdp.guide.ValuesListener
import com.oplus.sdp.util.EncryptedPasswordStore
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.PrivacyStateChecker
import com.oplus.sdp.util.SettingsUtils
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GuideRouter {

    /**
     * Any path that clears consent returns 0 at once and skips the login flag writes below, and
     * the re-entry checks run only when preState is 0. Example: consent agreed, preState 1,
     * feature enabled and config synced gives loginState 2, then the login flag is set to true,
     * then the result is 4.
     */
    fun calculateNextState(preState: Int, currPosition: Int): Int {
        var curr: Int = currPosition
        var last: Int = preState
        Logger2.debug("GuideRouter", "calculateNextState $last -> $curr")
        val privateManager = PrivacyStateChecker.INSTANCE
        // 隐私协议未同意
        if (!privateManager.isStatementAgreed) {
            Logger2.debug("GuideRouter", "calculateNextState disagree private")
            return 0
        }
        val login = GuideStatusChecker.companion.getInstance().isFeatureEnabled
        Logger2.debug("GuideRouter", "calculateNextState  func -> login：$login")
        if (last == 0) {
            if (login) {
                // 已经登录，判断用户是否变化
                val changeUser = privateManager.isAgreementChanged(true)
                Logger2.debug("GuideRouter", "calculateNextState func -> changeUser:$changeUser")
                if (changeUser) {
                    if (curr == 0) {
                        privateManager.setAgreePrivate(false)
                        return 0
                    }
                }
            } else {
                // With no stored last user id this counts as a first entry and falls through to
                // the login checks.
                val lastUserId = SettingsUtils.getLastLoginUserId()
                if (lastUserId.isNullOrEmpty()) {
                    // fist enter
                    Logger2.debug(
                        "GuideRouter",
                        "calculateNextState func -> not login，fist enter"
                    )
                } else {
                    // When a previous user exists and currPosition is 0, consent is revoked only
                    // if SettingsUtils still reports logged in; otherwise the flow continues.
                    if (curr == 0) {
                        if (!SettingsUtils.isLoggedIn()) {
                            Logger2.debug(
                                "GuideRouter",
                                "calculateNextState func -> logout,enter again"
                            )
                        } else {
                            Logger2.debug(
                                "GuideRouter",
                                "calculateNextState func -> logout,first enter"
                            )
                            privateManager.setAgreePrivate(false)
                            return 0
                        }
                    } else if (curr == 1) {
                        Logger2.debug(
                            "GuideRouter",
                            "calculateNextState func -> agree private"
                        )
                    }
                }
            }
        }
        Logger2.debug("GuideRouter", "calculateNextState  login -> login：$login")
        // 重置登录状态
        SettingsUtils.setLoginState(false)
        val loginState = calculateLoginState(login)
        if (loginState <= 1) {
            return loginState
        }
        // 设置登录状态
        SettingsUtils.setLoginState(true)
        return calculatePasswordState(login)
    }

    /**
     * Returns 1 when not logged in and 2 otherwise; for a logged-in user, a changed agreement also
     * resets the stored connect password before the agreement text is synced.
     */
    fun calculateLoginState(login: Boolean): Int {
        var curr: Int
        if (!login) {
            // 未登录
            curr = 1
        } else {
            val privateManager = PrivacyStateChecker.INSTANCE
            val changeUser = privateManager.isAgreementChanged(true)
            Logger2.debug("GuideRouter", "calculateNextState login -> changeUser:$changeUser")
            if (changeUser) {
                // 切换用户
                EncryptedPasswordStore.resetConnectPassword()
            }
            // 同步隐私协议版本
            privateManager.syncAgreementText(true)
            // 已登录态
            curr = 2
        }
        return curr
    }

    /**
     * Returns 4 when the config is synced and 2 when it is not; a false login forces the flag off
     * and returns 1.
     */
    fun calculatePasswordState(login: Boolean): Int {
        if (!login) {
            Logger2.debug("GuideRouter", "calculateNextState  pwd -> not login")
            SettingsUtils.setLoginState(false)
            return 1
        }
        val isPasswordSet = GuideStatusChecker.companion.getInstance().isConfigSynced
        Logger2.debug("GuideRouter", "calculateNextState  pwd -> setPwd：$isPasswordSet")
        return if (isPasswordSet) 4 else 2
    }

    /**
     * The coroutine runs on GlobalScope, so it is not cancelled with any screen, and the state
     * writes still happen when callback is null.
     */
    fun route(preState: Int, currPosition: Int, callback: ValuesListener?) {
        // 在 Default 调度器上计算下一状态
        @OptIn(DelicateCoroutinesApi::class)
        GlobalScope.launch(Dispatchers.Default) {
            val nextState = calculateNextState(preState, currPosition)
            withContext(Dispatchers.Main) {
                // 回调切回主线程
                callback?.onRoutePath(preState, currPosition, nextState)
            }
        }
    }
}
