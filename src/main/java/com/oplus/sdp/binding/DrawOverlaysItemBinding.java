/*
 * Binds the draw-overlays permission item from its inflated root. The root is cast to the card
 * list item layout, and the remaining views are looked up inside it in a fixed order. The divider
 * is wrapped in a nested ImageViewBinding, not held as a plain view. A missing child ends binding
 * with a NullPointerException that names it. The item is bound this way by
 * FragmentSetPermissionGuideBinding.
 */
package com.oplus.sdp.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.coui.appcompat.button.COUIButton;
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.oplus.owork.R;
import androidx.viewbinding.ViewBindings;

/** Binding for the draw-overlays permission item. */
@SuppressWarnings("All")
public final class DrawOverlaysItemBinding {
  @NonNull
  private final COUICardListSelectedItemLayout rootView;

  @NonNull
  public final COUICardListSelectedItemLayout itemLayout;

  @NonNull
  public final COUIButton settingButton;

  @NonNull
  public final LinearLayout contentDrawOverlays;

  /**
   * A nested binding, so the divider ImageView is reached through dividerLine.getRoot().
   */
  @NonNull
  public final ImageViewBinding dividerLine;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final TextView stateText;

  @NonNull
  public final TextView titleText;

  private DrawOverlaysItemBinding(@NonNull COUICardListSelectedItemLayout rootView,
      @NonNull COUICardListSelectedItemLayout itemLayout, @NonNull COUIButton settingButton,
      @NonNull LinearLayout contentDrawOverlays, @NonNull ImageViewBinding dividerLine,
      @NonNull ImageView arrowImage, @NonNull TextView stateText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.settingButton = settingButton;
    this.contentDrawOverlays = contentDrawOverlays;
    this.dividerLine = dividerLine;
    this.arrowImage = arrowImage;
    this.stateText = stateText;
    this.titleText = titleText;
  }

  @NonNull
  public static DrawOverlaysItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is needed for the root, but a root that is not a COUICardListSelectedItemLayout
      // throws ClassCastException here.
      COUICardListSelectedItemLayout itemLayout = (COUICardListSelectedItemLayout) rootView;

      // Like the all-files item, this searches only within this item, so the shared btn_setting id
      // cannot pick up the other item's button.
      id = R.id.btn_setting;
      COUIButton settingButton = (COUIButton) ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.content_draw_overlays;
      LinearLayout contentDrawOverlays = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentDrawOverlays == null) {
        break missingId;
      }

      id = R.id.divider_line;
      // Fetched as a plain View because it is passed on to ImageViewBinding.bind instead of being
      // cast here.
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }
      // ImageViewBinding.bind casts to ImageView, so a divider of another type fails with
      // ClassCastException rather than the missing-view error.
      ImageViewBinding binding_dividerLine = ImageViewBinding.bind(dividerLine);

      id = R.id.img_arrow;
      ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.text_draw_overlays_state;
      TextView stateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new DrawOverlaysItemBinding((COUICardListSelectedItemLayout) rootView, itemLayout,
          settingButton, contentDrawOverlays, binding_dividerLine, arrowImage, stateText,
          titleText);
    }
    // Reached with id set to whichever lookup returned null first, for example
    // R.id.text_draw_overlays_state if that text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
