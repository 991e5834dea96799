/*
 * Base store for component attributes. Each instance owns one private Bundle: subclass builders
 * write into it through the put methods, and the typed getters read values back by key.
 */
package com.oplus.sdp.component;

import android.os.Bundle;

public class ComponentAttributes {
    private final Bundle attributes = new Bundle();

    protected ComponentAttributes() {
    }

    public String getAppId() {
        return getStringAttr("appId");
    }

    public boolean getBooleanAttr(String str, boolean z) {
        return this.attributes.getBoolean(str, z);
    }

    /**
     * Returns 0 for a missing key, so a caller cannot tell an absent value from a stored zero.
     */
    public int getIntAttr(String str) {
        return this.attributes.getInt(str);
    }

    public String getStringAttr(String str) {
        return this.attributes.getString(str);
    }

    public void putBooleanAttr(String str, boolean z) {
        this.attributes.putBoolean(str, z);
    }

    public void putIntAttr(String str, int i) {
        this.attributes.putInt(str, i);
    }

    public void putStringAttr(String str, String str2) {
        this.attributes.putString(str, str2);
    }
}
