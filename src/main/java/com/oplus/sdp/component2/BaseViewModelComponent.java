package com.oplus.sdp.component2;

import com.oplus.sdp.markers.LoggingTag;
import com.oplus.sdp.generated.GeneratedComponentMarker;
import com.oplus.sdp.viewmodel.ViewModelProviderMaps;

/**
 * Supertype of ViewModelComponentImpl. It exposes the map from view-model class name to provider.
 */
public abstract class BaseViewModelComponent implements LoggingTag, ViewModelProviderMaps.ProviderMapHolder,
    GeneratedComponentMarker {
}
