/*
 * Binds the activity_fragment_container_no_appbar layout: a LinearLayout root holding a
 * FragmentContainerView and a bottom view wrapped in TextViewBinding. The inflate overloads create
 * the tree and delegate to bind. bind looks up both children and throws a NullPointerException
 * naming the first missing id.
 */
package com.oplus.sdp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.oplus.owork.R;
import androidx.viewbinding.ViewBindings;

/** Binding for {@code R.layout.activity_fragment_container_no_appbar} */
@SuppressWarnings("All")
public final class FragmentContainerNoAppbarBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as FragmentContainerView, so the lookup casts to that class and fails with
   * ClassCastException if the layout uses another view type.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * Nested binding; the bottom TextView is reached as viewBottom.getRoot() or viewBottom.text.
   */
  @NonNull
  public final TextViewBinding viewBottom;

  private FragmentContainerNoAppbarBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull TextViewBinding viewBottom) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.viewBottom = viewBottom;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContainerNoAppbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContainerNoAppbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView below, which throws if attachToParent is true while parent
    // is null.
    View root = inflater.inflate(R.layout.activity_fragment_container_no_appbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContainerNoAppbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.view_bottom;
      // Kept as a plain View so TextViewBinding.bind can do the cast.
      View viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }
      // TextViewBinding.bind casts to TextView, so view_bottom must be a TextView or a
      // ClassCastException results.
      TextViewBinding binding_viewBottom = TextViewBinding.bind(viewBottom);

      return new FragmentContainerNoAppbarBinding((LinearLayout) rootView, fragmentContainer,
          binding_viewBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
