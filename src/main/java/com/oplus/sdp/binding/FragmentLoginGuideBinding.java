/*
 * Binds the fragment_login_guide layout: a login button, image, title, summary and a
 * MaxHeightScrollView, with the root itself also exposed as contentLayout. inflate builds the tree
 * and delegates to bind. bind looks up each child and throws a NullPointerException naming the
 * first one not found. The structure matches FragmentSetPwdGuideBinding except for the button id.
 */
package com.oplus.sdp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coui.appcompat.button.COUIButton;
import com.coui.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.oplus.owork.R;
import com.oplus.owork.view.MaxHeightScrollView;
import androidx.viewbinding.ViewBindings;

/** Binding for {@code R.layout.fragment_login_guide} */
@SuppressWarnings("All")
public final class FragmentLoginGuideBinding {
  @NonNull
  private final COUIPercentWidthConstraintLayout rootView;

  @NonNull
  public final COUIButton loginButton;

  /**
   * The same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final COUIPercentWidthConstraintLayout contentLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final TextView summary;

  @NonNull
  public final MaxHeightScrollView textField;

  private FragmentLoginGuideBinding(@NonNull COUIPercentWidthConstraintLayout rootView,
      @NonNull COUIButton loginButton, @NonNull COUIPercentWidthConstraintLayout contentLayout,
      @NonNull ImageView image, @NonNull TextView pageTitle, @NonNull TextView summary,
      @NonNull MaxHeightScrollView textField) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.contentLayout = contentLayout;
    this.image = image;
    this.pageTitle = pageTitle;
    this.summary = summary;
    this.textField = textField;
  }

  @NonNull
  public COUIPercentWidthConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does it, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginGuideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before the root cast, so a missing btn_login is reported even when the root type
      // would also be wrong.
      id = R.id.btn_login;
      COUIButton loginButton = (COUIButton) ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      // The root is reused as the content layout without a lookup. A root of another type throws
      // ClassCastException here, after btn_login was found.
      COUIPercentWidthConstraintLayout contentLayout = (COUIPercentWidthConstraintLayout) rootView;

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.page_title;
      TextView pageTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.text_field;
      // MaxHeightScrollView is an app view class, and a different view under text_field fails this
      // cast.
      MaxHeightScrollView textField = (MaxHeightScrollView) ViewBindings.findChildViewById(rootView, id);
      if (textField == null) {
        break missingId;
      }

      // rootView is passed twice in effect: once as the root and once as contentLayout.
      return new FragmentLoginGuideBinding((COUIPercentWidthConstraintLayout) rootView, loginButton,
          contentLayout, image, pageTitle, summary, textField);
    }
    // The message names only the first missing id in the order btn_login, image, page_title,
    // summary, text_field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
