package com.oplus.sdp.hilt;

/**
 * Returns MainViewModel's class name after passing it through com.oplus.sdp.zh.b.d.
 */
public final class MainViewModelLookup implements com.oplus.sdp.sj.a {
    public static String lookupViewModelClassName() {
        return com.oplus.sdp.zh.b.d(MainViewModelClassName.getViewModelClassName());
    }
}
