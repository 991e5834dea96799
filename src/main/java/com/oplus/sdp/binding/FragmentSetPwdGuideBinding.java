/*
 * Binds the fragment_set_pwd_guide layout: a setting button, image, title, summary and a
 * MaxHeightScrollView, with the root also exposed as contentLayout. inflate creates the tree,
 * optionally attaches it, and hands it to bind. bind resolves children in a fixed order and throws
 * a NullPointerException naming the first id that is missing. Apart from the button being found
 * under btn_setting, the shape matches the login guide binding.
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

/** Binding for {@code R.layout.fragment_set_pwd_guide} */
@SuppressWarnings("All")
public final class FragmentSetPwdGuideBinding {
  @NonNull
  private final COUIPercentWidthConstraintLayout rootView;

  @NonNull
  public final COUIButton settingButton;

  /**
   * Refers to the same view as getRoot(), not to a nested child.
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

  private FragmentSetPwdGuideBinding(@NonNull COUIPercentWidthConstraintLayout rootView,
      @NonNull COUIButton settingButton, @NonNull COUIPercentWidthConstraintLayout contentLayout,
      @NonNull ImageView image, @NonNull TextView pageTitle, @NonNull TextView summary,
      @NonNull MaxHeightScrollView textField) {
    this.rootView = rootView;
    this.settingButton = settingButton;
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
  public static FragmentSetPwdGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done separately by addView, so attachToParent true with a null parent fails
    // there.
    View root = inflater.inflate(R.layout.fragment_set_pwd_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetPwdGuideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first check; if btn_setting is absent, the exception names it and no other lookup
      // runs.
      id = R.id.btn_setting;
      COUIButton settingButton = (COUIButton) ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      // The root cast happens after the button lookup. A wrong root type therefore shows as
      // ClassCastException only when btn_setting exists.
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
      // The view under text_field must be a MaxHeightScrollView for this cast to succeed.
      MaxHeightScrollView textField = (MaxHeightScrollView) ViewBindings.findChildViewById(rootView, id);
      if (textField == null) {
        break missingId;
      }

      // rootView fills both the root slot and contentLayout.
      return new FragmentSetPwdGuideBinding((COUIPercentWidthConstraintLayout) rootView,
          settingButton, contentLayout, image, pageTitle, summary, textField);
    }
    // Example: with summary missing but earlier ids present, the message ends with the resource
    // name of R.id.summary.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
