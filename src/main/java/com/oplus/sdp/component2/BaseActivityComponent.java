/*
 * Abstract activity-level component type that combines the MainActivity injector, the fragment
 * builder entry point and the default view model factory entry point; ActivityComponentImpl in
 * DaggerAppComponent extends it and supplies those methods.
 */
package com.oplus.sdp.component2;

import com.oplus.sdp.markers.EventTag;
import dagger.hilt.internal.GeneratedComponent;
import com.oplus.sdp.hilt.MainActivityInjector;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class BaseActivityComponent implements MainActivityInjector, EventTag,
    DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    GeneratedComponent, ActivityComponent {
}
