package com.oplus.sdp.component2;

import com.oplus.sdp.flags.FeatureFlags;
import com.oplus.sdp.generated.GeneratedComponentMarker;
import com.oplus.sdp.managers.BuilderEntryPoints;
import com.oplus.sdp.managers.ServiceComponentManager;

/**
 * Supertype of AppComponentImpl. It adds application injection, service and retained-activity
 * builder access, and feature flags.
 */
public abstract class BaseAppComponent implements ApplicationInjector, ServiceComponentManager.ServiceBuilderProvider,
    BuilderEntryPoints.ActivityRetainedBuilderProvider, FeatureFlags.FeatureFlagProvider, GeneratedComponentMarker {
}
