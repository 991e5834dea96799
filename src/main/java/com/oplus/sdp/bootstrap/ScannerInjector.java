/*
 * Sets the package-private scanner field of an AppBootstrap, which code in other packages can't
 * assign directly.
 */
package com.oplus.sdp.bootstrap;

import com.oplus.services.core.ServiceScanner;

public final class ScannerInjector {
    public static void setScanner(AppBootstrap bootstrap, ServiceScanner scanner) {
        bootstrap.scanner = scanner;
    }
}
