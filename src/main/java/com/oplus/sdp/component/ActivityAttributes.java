/*
 * Validates a Bundle of string values into an attributes object holding an app id and an activity.
 * The nested builder is the checked path: it reads both keys as strings and copies them into the
 * ComponentAttributes store.
 */
package com.oplus.sdp.component;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Objects;

public class ActivityAttributes extends ComponentAttributes {

    public String getActivity() {
        String str = getStringAttr("activity");
        // Throws NullPointerException when no activity was stored. The builder rules that out, but
        // an instance made with the implicit public constructor does not.
        return Objects.requireNonNull(str);
    }

    public static class ActivityAttributesBuilder {
        public ActivityAttributes build(Bundle attrs) throws IllegalArgumentException {
            if (attrs == null)
                throw new IllegalArgumentException("attrs is null");
            ActivityAttributes attributes = new ActivityAttributes();
            if (TextUtils.isEmpty(attrs.getString("appId")))
                throw new IllegalArgumentException("appId must not be empty");
            attributes.putStringAttr("appId", attrs.getString("appId"));
            if (TextUtils.isEmpty(attrs.getString("activity")))
                throw new IllegalArgumentException("activity must not be empty");
            attributes.putStringAttr("activity", attrs.getString("activity"));
            return attributes;
        }
    }
}
