package com.oplus.sdp.hilt;

/**
 * Returns MainViewModel's class name after passing it through Preconditions.checkNotNullFromProvides.
 */
public final class MainViewModelLookup {
    public static String lookupViewModelClassName() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(MainViewModelClassName.getViewModelClassName());
    }
}
