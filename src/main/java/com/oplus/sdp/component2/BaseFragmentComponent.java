/*
 * Abstract fragment-level component type; its subclass injects MainFragment and supplies the
 * default view model factory taken from the enclosing activity component.
 */
package com.oplus.sdp.component2;

import com.oplus.sdp.markers.TimeoutTag;
import dagger.hilt.internal.GeneratedComponent;
import com.oplus.sdp.hilt.MainFragmentInjector;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class BaseFragmentComponent implements MainFragmentInjector, TimeoutTag,
    DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent, FragmentComponent {
}
