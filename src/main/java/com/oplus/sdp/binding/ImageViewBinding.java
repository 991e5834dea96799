/*
 * Wraps a view whose root is a single ImageView so it can be held as a nested binding, as
 * DrawOverlaysItemBinding does for its divider.
 */
package com.oplus.sdp.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/** Binding for a layout whose root is a single {@link ImageView}. */
@SuppressWarnings("All")
public final class ImageViewBinding {
  @NonNull
  private final ImageView rootView;

  private ImageViewBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageViewBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at run time, so this explicit test gives null a
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-ImageView root throws ClassCastException here.
    return new ImageViewBinding((ImageView) rootView);
  }
}
