/*
 * Hilt entry point for injecting dependencies into a MainActivity.
 */
package com.oplus.sdp.hilt;

import com.oplus.owork.ui.main.MainActivity;

public interface MainActivityInjector {
    void injectMainActivity(MainActivity activity);
}
