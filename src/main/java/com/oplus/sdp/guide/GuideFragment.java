/*
 * Base fragment for guide pages that holds a PositionListener for page moves; checkConfigList only
 * rejects a null collection and does nothing else with it.
 */
package com.oplus.sdp.guide;

import androidx.fragment.app.Fragment;

import com.oplus.sdp.uiconfig.ConfigItem;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

public class GuideFragment extends Fragment {
    private PositionListener listener;

    public final PositionListener getListener() {
        return this.listener;
    }

    public void checkConfigList(Collection<ConfigItem> collection) {
        Intrinsics.checkNotNullParameter(collection, "configList");
    }

    public final void setListener(PositionListener positionListener) {
        this.listener = positionListener;
    }
}
