package com.oplus.sdp.component2;

import com.oplus.sdp.markers.TimeoutTag;
import com.oplus.sdp.generated.GeneratedComponentMarker;
import com.oplus.sdp.hilt.MainFragmentInjector;
import com.oplus.sdp.viewmodel.ViewModelFactoryHelper;

/**
 * Supertype of FragmentComponentImpl. It combines MainFragment injection with the fragment's
 * view-model factory host.
 */
public abstract class BaseFragmentComponent implements MainFragmentInjector, TimeoutTag,
    ViewModelFactoryHelper.FragmentViewModelFactoryHost, GeneratedComponentMarker {
}
