/*
 * Abstract type for the component that outlives activity recreation; its subclass returns the
 * ActivityRetainedLifecycle and builds activity components, and Hilt reaches both through the
 * entry point interfaces listed here.
 */
package com.oplus.sdp.component2;

import com.oplus.sdp.markers.RetryTag;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;

public abstract class BaseActivityRetainedComponent implements RetryTag,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    GeneratedComponent, ActivityRetainedComponent {
}
