package com.oplus.sdp.component2;

import com.oplus.sdp.markers.RetryTag;
import com.oplus.sdp.generated.GeneratedComponentMarker;
import com.oplus.sdp.managers.ActivityComponent;
import com.oplus.sdp.managers.BuilderEntryPoints;

/**
 * Supertype of ActivityRetainedComponentImpl. It exposes the retained component manager and the
 * activity builder.
 */
public abstract class BaseActivityRetainedComponent implements RetryTag,
    ActivityComponent.ActivityRetainedComponentAccess, BuilderEntryPoints.ActivityBuilderProvider,
    GeneratedComponentMarker {
}
