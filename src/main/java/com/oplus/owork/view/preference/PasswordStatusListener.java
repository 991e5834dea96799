/*
 * Callback interface for password rows whose default methods forward to static DefaultImpls
 * methods with empty bodies, so implementers override only what they need.
 */
package com.oplus.owork.view.preference;

import android.os.Bundle;

public abstract interface PasswordStatusListener {

    public default void refreshStatus() {
        DefaultImpls.refreshStatus(this);
    }

    public default void restoreState(Bundle savedInstanceState) {
        DefaultImpls.restoreState(this, savedInstanceState);
    }

    /**
     * These static helpers let implementers call the default behavior explicitly, and both do
     * nothing.
     */
    public static final class DefaultImpls {

        public static void restoreState(PasswordStatusListener listener, Bundle savedInstanceState) {}

        public static void refreshStatus(PasswordStatusListener listener) {}

    }
}
