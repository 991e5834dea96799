/*
 * Single-method callback that receives a GetCaCertificateEntity through onCaCertificateResult.
 */
package com.oplus.sdp.devicecallback;

import com.oplus.devicemanager.service.model.GetCaCertificateEntity;

public interface CaCertificateCallback {
  void onCaCertificateResult(GetCaCertificateEntity entity);
}
