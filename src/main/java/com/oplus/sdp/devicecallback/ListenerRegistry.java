/*
 * Lets callers register and unregister DeviceCallback listeners; CaCertificateService inherits
 * this contract.
 */
package com.oplus.sdp.devicecallback;

public interface ListenerRegistry {
  void addListener(DeviceCallback callback);

  void removeListener(DeviceCallback callback);
}
