/*
 * Defines a parcelable predicate over ServiceInfo, tagged with the QueryType it implements.
 */
package com.oplus.services.common.api.gateway.filter;

import android.os.Parcelable;

import com.oplus.services.common.api.gateway.ServiceInfo;

public interface IQueryFilter extends Parcelable {
    boolean test(ServiceInfo info);

    QueryType type();
}
