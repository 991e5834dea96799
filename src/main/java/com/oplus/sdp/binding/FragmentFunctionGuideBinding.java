/*
 * Binds the fragment_function_guide layout: a button, its containing row, a page indicator, a
 * state text and a ViewPager2 under a COUIPercentWidthRelativeLayout root. inflate creates the
 * tree, optionally adds it to parent, and passes it to bind. bind resolves the five children in
 * order and stops with a NullPointerException naming the first missing id. Only references are
 * held; the pager and indicator are not connected to each other here.
 */
package com.oplus.sdp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.coui.appcompat.button.COUIButton;
import com.coui.appcompat.grid.COUIPercentWidthRelativeLayout;
import com.coui.appcompat.indicator.COUIPageIndicator;
import com.oplus.owork.R;
import androidx.viewbinding.ViewBindings;

/** Binding for {@code R.layout.fragment_function_guide} */
@SuppressWarnings("All")
public final class FragmentFunctionGuideBinding {
  /**
   * Returned by getRoot. This is the view a caller inserts into its hierarchy when inflate was
   * asked not to attach.
   */
  @NonNull
  private final COUIPercentWidthRelativeLayout rootView;

  @NonNull
  public final COUIButton button;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final COUIPageIndicator pageIndicator;

  @NonNull
  public final TextView enableStateText;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentFunctionGuideBinding(@NonNull COUIPercentWidthRelativeLayout rootView,
      @NonNull COUIButton button, @NonNull LinearLayout buttonLayout,
      @NonNull COUIPageIndicator pageIndicator, @NonNull TextView enableStateText,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.button = button;
    this.buttonLayout = buttonLayout;
    this.pageIndicator = pageIndicator;
    this.enableStateText = enableStateText;
    this.viewPager = viewPager;
  }

  @NonNull
  public COUIPercentWidthRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFunctionGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added by hand, so a null parent is allowed only when attachToParent
    // is false.
    View root = inflater.inflate(R.layout.fragment_function_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFunctionGuideBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in the order button, button_layout, cpi, enable_state, view_pager. The first
    // miss ends the block with id holding that value.
    missingId: {
      id = R.id.button;
      COUIButton button = (COUIButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      // The view with id cpi is cast to COUIPageIndicator.
      id = R.id.cpi;
      COUIPageIndicator pageIndicator = (COUIPageIndicator) ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.enable_state;
      TextView enableStateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (enableStateText == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // A ViewPager2 placed under this id is required; another view type throws
      // ClassCastException.
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast requires a COUIPercentWidthRelativeLayout at the top of the layout.
      return new FragmentFunctionGuideBinding((COUIPercentWidthRelativeLayout) rootView, button,
          buttonLayout, pageIndicator, enableStateText, viewPager);
    }
    // Example: with enable_state absent, the message ends with the resource name of
    // R.id.enable_state.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
