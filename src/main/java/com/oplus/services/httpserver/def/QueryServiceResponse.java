/*
 * Serializable response body wrapping the list of items matched by a service query. The list is
 * stored and returned as given, and is null until set.
 */
package com.oplus.services.httpserver.def;

import com.oplus.services.common.api.gateway.ServiceQueryResultItem;

import java.io.Serializable;
import java.util.List;

public class QueryServiceResponse implements Serializable {

  private List<ServiceQueryResultItem> resultList;


  public List<ServiceQueryResultItem> getResultList() {
    return resultList;
  }

  public void setResultList(
      List<ServiceQueryResultItem> resultList) {
    this.resultList = resultList;
  }
}
