/*
 * Builds attributes naming an app id and a broadcast action from a Bundle. Both must be non-empty
 * strings and are stored in the inherited Bundle.
 */
package com.oplus.sdp.component;

import android.os.Bundle;
import android.text.TextUtils;

public class BroadcastAttributes extends ComponentAttributes {

    public String getBroadcastAction() {
        // Unlike the activity and bind-service getters, this one has no null check; an instance
        // made by the builder always holds a non-empty value.
        return getStringAttr("broadcastAction");
    }

    /**
     * Private, so instances come only from the nested builder, which can still call it.
     */
    private BroadcastAttributes() {
        super();
    }

    public static final class BroadcastAttributesBuilder {
        public BroadcastAttributes build(Bundle attrs) throws IllegalArgumentException {
            if (attrs == null)
                throw new IllegalArgumentException("attrs is null");
            BroadcastAttributes broadcastAttributes = new BroadcastAttributes();
            if (TextUtils.isEmpty(attrs.getString("appId")))
                throw new IllegalArgumentException("appId must not be empty");
            broadcastAttributes.putStringAttr("appId", attrs.getString("appId"));
            if (TextUtils.isEmpty(attrs.getString("broadcastAction")))
                throw new IllegalArgumentException("broadcastAction must not be empty");
            broadcastAttributes.putStringAttr("broadcastAction", attrs.getString("broadcastAction"));
            return broadcastAttributes;
        }
    }
}
