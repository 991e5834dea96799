package com.oplus.sdp.component2;

import com.oplus.sdp.markers.EventTag;
import com.oplus.sdp.generated.GeneratedComponentMarker;
import com.oplus.sdp.hilt.MainActivityInjector;
import com.oplus.sdp.viewmodel.ViewModelFactoryHelper;

/**
 * Supertype of ActivityComponentImpl. It combines MainActivity injection and the view-model
 * factory host.
 */
public abstract class BaseActivityComponent implements MainActivityInjector, EventTag,
    ViewModelFactoryHelper.ViewModelFactoryHost, dagger.hilt.android.internal.managers.a.a_2,
    GeneratedComponentMarker {
}
