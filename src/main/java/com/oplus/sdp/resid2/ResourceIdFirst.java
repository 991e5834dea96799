/*
 * Exposes the demo app's container view id as a constant, assigned once when the class is
 * initialized.
 */
package com.oplus.sdp.resid2;

public final class ResourceIdFirst {
    public static final int resourceId;
    static {
        resourceId=com.oplus.financialsdk.demo.R.id.container;
    }
}
