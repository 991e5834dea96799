/*
 * Adds CA certificate fetching and cancelling, keyed by a String id, to device-listener
 * registration and the BaseService contract.
 */
package com.oplus.sdp.devicecallback;

import com.oplus.devicemanager.service.model.GetCaCertificateEntity;
import com.oplus.sdp.service.BaseService;

public interface CaCertificateService extends ListenerRegistry, BaseService {
  GetCaCertificateEntity fetchCaCertificate(String id, CaCertificateCallback callback);

  void cancelCaCertificate(String id);
}
