/*
 * Builds service attributes from a Bundle. It requires a non-empty appId and service string,
 * checked in that order, and copies both into the inherited Bundle.
 */
package com.oplus.sdp.component;

import android.os.Bundle;
import android.text.TextUtils;

public class ServiceAttributes extends ComponentAttributes {

    /**
     * Private, leaving the nested builder as the only way to create an instance.
     */
    private ServiceAttributes() {
        super();
    }

    public String getService() {
        // Returns the stored name without a null check; only an instance made by the builder is
        // sure to have one.
        return getStringAttr("service");
    }

    public static class ServiceAttributesBuilder {
        public ServiceAttributes build(Bundle attrs) throws IllegalArgumentException {
            if (attrs == null)
                throw new IllegalArgumentException("attrs is null");
            ServiceAttributes attributes = new ServiceAttributes();
            if (TextUtils.isEmpty(attrs.getString("appId")))
                throw new IllegalArgumentException("appId must not be empty");
            attributes.putStringAttr("appId", attrs.getString("appId"));
            if (TextUtils.isEmpty(attrs.getString("service")))
                throw new IllegalArgumentException("service must not be empty");
            attributes.putStringAttr("service", attrs.getString("service"));
            return attributes;
        }
    }
}
