/*
 * Request body for a service query with two optional filter lists, one by service id and one by
 * intent. getFilters merges them into a single list of the common IQueryFilter type.
 */
package com.oplus.services.httpserver.def;

import com.oplus.services.common.api.gateway.filter.IQueryFilter;
import com.oplus.services.common.api.gateway.filter.ServiceIdFilter;
import com.oplus.services.common.api.gateway.filter.ServiceIntentFilter;

import java.util.ArrayList;
import java.util.List;

public class QueryServiceRequest {
    private List<ServiceIntentFilter> intentFilters;
    private List<ServiceIdFilter> serviceIdFilters;

    /**
     * Builds a new list on each call, with service-id filters first and intent filters after. A
     * null list adds nothing, so with both unset the result is empty rather than null. Changing
     * the returned list does not alter the stored lists.
     */
    public List<IQueryFilter> getFilters() {
        List<IQueryFilter> result = new ArrayList<>();
        if (serviceIdFilters != null) {
            result.addAll(serviceIdFilters);
        }
        if (intentFilters != null) {
            result.addAll(intentFilters);
        }
        return result;
    }

    public List<ServiceIntentFilter> getIntentFilters() {
        return intentFilters;
    }

    public List<ServiceIdFilter> getServiceIdFilters() {
        return serviceIdFilters;
    }

    public void setIntentFilters(List<ServiceIntentFilter> intentFilters) {
        this.intentFilters = intentFilters;
    }

    public void setServiceIdFilters(List<ServiceIdFilter> serviceIdFilters) {
        this.serviceIdFilters = serviceIdFilters;
    }

}
