/*
 * Contract the root component implements to inject an OWorkApplication instance.
 */
package com.oplus.sdp.component2;

import com.oplus.owork.OWorkApplication;

public interface ApplicationInjector {
  void injectApplication(OWorkApplication OWorkApplication);
}
