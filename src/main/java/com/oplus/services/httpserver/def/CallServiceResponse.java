/*
 * Serializable response body pairing the id of the called service with the output parameters it
 * produced. Until set, the map is null and the id is 0.
 */
package com.oplus.services.httpserver.def;

import java.io.Serializable;
import java.util.Map;

public class CallServiceResponse implements Serializable {

  private Map<String, Object> outParams;

  private long serviceId;


  public Map<String, Object> getOutParams() {
    return outParams;
  }

  public long getServiceId() {
    return serviceId;
  }


  public void setOutParams(Map<String, Object> outParams) {
    this.outParams = outParams;
  }

  public void setServiceId(long serviceId) {
    this.serviceId = serviceId;
  }
}
