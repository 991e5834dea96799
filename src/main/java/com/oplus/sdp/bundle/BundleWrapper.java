/*
 * Base for the Bundle wrappers: keeps the Bundle given at construction, with no null check, and
 * returns it unchanged.
 */
package com.oplus.sdp.bundle;

import android.os.Bundle;

/**
 * Bundle 包装类
 *
 */
public abstract class BundleWrapper {
    private Bundle bundle;
    public BundleWrapper(Bundle bundle) {
        this.bundle = bundle;
    }
    public Bundle getBundle() {
        return bundle;
    }
}
