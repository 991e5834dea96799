/*
 * Holds two observable flags for the main screen: whether the connect switch is on and whether the
 * connect configuration is ready. Both are seeded in init from ConnectConfigSyncManager. Callers
 * change them through setSwitchState and setPwdState, which log the old and new values.
 * updateDeviceRegisterInfo checks registration through the DownloadInfoDao on the IO dispatcher.
 * An unregistered device has its notification closed, its password reset, its switch stored as off
 * and both flags cleared. Otherwise device info is refreshed and the switch state can be pushed to
 * the repository.
 */
package com.oplus.owork.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oplus.owork.R
import com.oplus.owork.connect.ConnectConfigSyncManager
import com.oplus.owork.connect.ConnectNotificationHelper
import com.oplus.owork.util.PreferencesUtils
import com.oplus.sdp.download.repository.DownloadInfoDao
import com.oplus.sdp.util.EncryptedPasswordStore
import com.oplus.sdp.util.Logger2 as Logger
import com.oplus.sdp.util.ResourceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MainViewModel(
  private val deviceInfoRepository: DownloadInfoDao
) : ViewModel() {
    /**
     * Kept private and exposed only as a read-only StateFlow, so outside code changes it through
     * setSwitchState.
     */
    private val switchState = MutableStateFlow(false)

    val switchStateFlow: StateFlow<Boolean> = switchState.asStateFlow()

    private val pwdState = MutableStateFlow(false)

    val pwdStateFlow: StateFlow<Boolean> = pwdState.asStateFlow()

    /**
     * Initial values are read synchronously at construction, so the first value collectors see
     * already matches ConnectConfigSyncManager.
     */
    init {
        val isSwitchOn = ConnectConfigSyncManager.getInstance().isConnectSwitchOn()
        switchState.value = isSwitchOn
        val ready = ConnectConfigSyncManager.getInstance().isConfigReady()
        pwdState.value = ready
    }

    /**
     * Runs for an unregistered device and ends by setting both flows to false, so observers see
     * the connect state cleared.
     */
    private fun clearConnectState() {
        ConnectNotificationHelper.closeConnectNotification()
        EncryptedPasswordStore.resetConnectPassword()
        val connSwitchKey = ResourceUtils.getString(R.string.preference_connect_switch)
        PreferencesUtils.putValue(connSwitchKey, false, false)
        setSwitchState(false)
        setPwdState(false)
    }

    fun setPwdState(ready: Boolean) {
        Logger.d(TAG, "setPwdState $ready oldValue:${pwdState.value}")
        pwdState.value = ready
    }

    fun setSwitchState(isOn: Boolean) {
        Logger.d(TAG, "setSwitchState $isOn oldValue:${switchState.value}")
        switchState.value = isOn
    }

    /**
     * With syncSwitch true, the current connect switch value is pushed to the repository after the
     * refresh; with false, it only refreshes. Nothing is refreshed for an unregistered device.
     */
    fun updateDeviceRegisterInfo(syncSwitch: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val isDeviceRegistered = deviceInfoRepository.isDeviceRegistered()
            Logger.d(TAG, "updateDeviceRegisterInfo -> isDeviceRegistered = $isDeviceRegistered")
            if (!isDeviceRegistered) {
                clearConnectState()
                return@launch
            }
            deviceInfoRepository.refreshDeviceInfo()

            if (syncSwitch) {
                val isOn = ConnectConfigSyncManager.getInstance().isConnectSwitchOn()
                Logger.d(TAG, "updateDeviceRegisterInfo -> sync connectSwitch = $isOn")
                deviceInfoRepository.syncConnectSwitch(isOn)
            }
        }
    }

    /**
     * Unlike updateDeviceRegisterInfo, this runs on viewModelScope's main dispatcher, leaves state
     * untouched for an unregistered device and syncs the switch before refreshing.
     */
    private fun initDeviceInfo() {
        viewModelScope.launch {
            val isDeviceRegistered = deviceInfoRepository.isDeviceRegistered()
            Logger.d(TAG, "initDeviceInfo -> isDeviceRegistered = $isDeviceRegistered")
            if (!isDeviceRegistered) {
                return@launch
            }

            val isOn = ConnectConfigSyncManager.getInstance().isConnectSwitchOn()
            deviceInfoRepository.syncConnectSwitch(isOn)
            deviceInfoRepository.refreshDeviceInfo()
        }
    }

    companion object {
        private const val TAG = "MainViewModel"
    }
}
