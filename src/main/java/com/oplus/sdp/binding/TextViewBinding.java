/*
 * Wraps a single TextView root as a binding, exposing it both as getRoot() and as text.
 * FragmentContainerNoAppbarBinding nests it for its bottom view.
 */
package com.oplus.sdp.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/** Binding for a layout whose root is a single {@link TextView}. */
@SuppressWarnings("All")
public final class TextViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as the root, since the layout consists of the TextView alone.
   */
  @NonNull
  public final TextView text;

  private TextViewBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextViewBinding bind(@NonNull View rootView) {
    // Annotations do not stop null at run time, so it is rejected explicitly with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here, before the binding is created.
    TextView text = (TextView) rootView;

    return new TextViewBinding((TextView) rootView, text);
  }
}
