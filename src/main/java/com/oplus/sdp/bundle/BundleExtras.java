/*
 * Wraps an Android Bundle as extras, stored through BundleWrapper.
 */
package com.oplus.sdp.bundle;

import android.os.Bundle;

public class BundleExtras extends BundleWrapper {
    public BundleExtras(Bundle bundle) {
        super(bundle);
    }
}
