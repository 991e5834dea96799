/*
 * Abstract view model component type; Hilt's view model factory reads its view model provider map
 * through the listed entry point.
 */
package com.oplus.sdp.component2;

import com.oplus.sdp.markers.LoggingTag;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

public abstract class BaseViewModelComponent implements LoggingTag, HiltViewModelFactory.ViewModelFactoriesEntryPoint,
    GeneratedComponent, ViewModelComponent {
}
