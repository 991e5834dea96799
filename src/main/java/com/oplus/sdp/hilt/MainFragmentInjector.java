/*
 * Hilt entry point that HiltBaseFragment uses to inject a MainFragment.
 */
package com.oplus.sdp.hilt;

import com.oplus.owork.ui.main.MainFragment;

public interface MainFragmentInjector {
    void injectMainFragment(MainFragment fragment);
}
