/*
 * Turns a Bundle of string values into bind-service attributes: an app id, a service name, two
 * optional flags and a required integer message type. The builder checks appId, then bindService,
 * then msgType, so the first failing key decides the exception message. The flags are parsed
 * between those checks and never fail.
 */
package com.oplus.sdp.component;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Objects;

public class BindServiceAttributes extends ComponentAttributes {

    public String getBindService() {
        return Objects.requireNonNull(getStringAttr("bindService"));
    }

    public Boolean getInvokeOnBind() {
        // Returns false when the builder stored no flag because the input string was null or
        // empty; the same holds for keepBinding.
        return getBooleanAttr("invokeOnBind", false);
    }

    public Boolean getKeepBinding() {
        return getBooleanAttr("keepBinding", false);
    }

    public Integer getMsgType() {
        // Bundle.getInt yields 0 for a missing key, which the builder prevents by rejecting an
        // absent msgType.
        return getIntAttr("msgType");
    }

    private BindServiceAttributes() {
        super();
    }

    public static class BindServiceAttributesBuilder {
        public BindServiceAttributes build(Bundle attrs) throws IllegalArgumentException {
            if (attrs == null)
                throw new IllegalArgumentException("attrs is null");
            BindServiceAttributes bindServiceAttributes = new BindServiceAttributes();
            if (TextUtils.isEmpty(attrs.getString("appId")))
                throw new IllegalArgumentException("appId must not be empty");
            bindServiceAttributes.putStringAttr("appId", attrs.getString("appId"));
            if (TextUtils.isEmpty(attrs.getString("bindService")))
                throw new IllegalArgumentException("bindService must not be empty");
            bindServiceAttributes.putStringAttr("bindService", attrs.getString("bindService"));

            // Only the text "true" in any case sets a flag, so "TRUE" gives true and "yes" gives
            // false. Locale.ROOT keeps the lowercasing independent of the device locale.
            if (!TextUtils.isEmpty(attrs.getString("keepBinding")))
                bindServiceAttributes.putBooleanAttr("keepBinding", attrs.getString("keepBinding")
                        .toLowerCase(Locale.ROOT).equals("true"));
            if (!TextUtils.isEmpty(attrs.getString("invokeOnBind")))
                bindServiceAttributes.putBooleanAttr("invokeOnBind", attrs.getString("invokeOnBind")
                        .toLowerCase(Locale.ROOT).equals("true"));

            // Every value is read as a string, so a msgType put into the Bundle as an int reads as
            // null here and is rejected.
            String msgTypeStr = attrs.getString("msgType");
            if (msgTypeStr == null || msgTypeStr.isEmpty())
                throw new IllegalArgumentException("msgType must not be empty");
            try {
                // For example "12" stores 12. "abc", or a number beyond int range, throws
                // NumberFormatException, which is rethrown as IllegalArgumentException with it as
                // the cause.
                int msgType = Integer.parseInt(msgTypeStr);
                bindServiceAttributes.putIntAttr("msgType", msgType);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(e);
            }

            return bindServiceAttributes;
        }
    }
}
