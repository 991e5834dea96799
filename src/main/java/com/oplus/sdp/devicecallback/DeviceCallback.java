/*
 * Receives a Device object for each of three events: added, removed and updated.
 */
package com.oplus.sdp.devicecallback;

import com.oplus.devicemanager.service.model.Device;

public interface DeviceCallback {
  void onDeviceAdded(Device device);

  void onDeviceRemoved(Device device);

  void onDeviceUpdated(Device device);
}
