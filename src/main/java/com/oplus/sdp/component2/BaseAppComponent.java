/*
 * Abstract root component type; the application injects itself through ApplicationInjector, and
 * Hilt uses the listed entry points to get service and activity-retained builders and the fragment
 * getContext flag set.
 */
package com.oplus.sdp.component2;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;

public abstract class BaseAppComponent implements ApplicationInjector, ServiceComponentManager.ServiceComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, FragmentGetContextFix.FragmentGetContextFixEntryPoint, GeneratedComponent {
}
