/*
 * Gives typed access to the app bar, toolbar and fragment container of the
 * activity_fragment_container layout, whose root is a CoordinatorLayout. Both inflate overloads
 * build the view tree and pass it to bind. bind resolves each child by id and throws a
 * NullPointerException naming the first id it cannot find. Callers may also call bind on a root
 * they inflated themselves.
 */
package com.oplus.sdp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.COUIDividerAppBarLayout;
import com.oplus.owork.R;
import androidx.viewbinding.ViewBindings;

/** Binding for {@code R.layout.activity_fragment_container} */
@SuppressWarnings("All")
public final class ActivityFragmentContainerBinding {
  /**
   * Exposed only through getRoot; it is the same view bind received, cast to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final COUIDividerAppBarLayout appbarLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final COUIToolbar toolbar;

  private ActivityFragmentContainerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull COUIDividerAppBarLayout appbarLayout, @NonNull FrameLayout fragmentContainer,
      @NonNull COUIToolbar toolbar) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.fragmentContainer = fragmentContainer;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by addView below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_fragment_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFragmentContainerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id it was
    // looking for. If only the toolbar is absent, id equals R.id.toolbar when the error path runs.
    missingId: {
      id = R.id.appbar_layout;
      COUIDividerAppBarLayout appbarLayout =
          (COUIDividerAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      COUIToolbar toolbar = (COUIToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a CoordinatorLayout.
      return new ActivityFragmentContainerBinding((CoordinatorLayout) rootView, appbarLayout,
          fragmentContainer, toolbar);
    }
    // Converts the number into a name such as package:id/toolbar, so the message identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
