/*
 * Wraps an Android Bundle as configuration data, stored through BundleWrapper.
 */
package com.oplus.sdp.bundle;

import android.os.Bundle;

public class BundleConfig extends BundleWrapper {
    public BundleConfig(Bundle bundle) {
        super(bundle);
    }
}
