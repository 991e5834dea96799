/*
 * Hosts a DebugFragment, which it shows through showFragment each time the activity is created.
 */
package com.oplus.owork.ui.debug;

import android.os.Bundle;

import com.oplus.sdp.base3.BaseActivity;

public final class DebugActivity extends BaseActivity  {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        showFragment(new DebugFragment());
    }

}
