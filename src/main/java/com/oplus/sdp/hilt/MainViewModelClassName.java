/*
 * Supplies the fully qualified class name of the main view model.
 */
package com.oplus.sdp.hilt;

public final class MainViewModelClassName {
    public static String getViewModelClassName() {
        return "com.oplus.owork.ui.main.MainViewModel";
    }
}
