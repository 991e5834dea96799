/*
 * Binds the all-files permission item from a root view that is already inflated. bind casts that
 * root to the card list item layout and then looks up the setting button, content row, arrow image
 * and state text inside it. The first child it cannot find stops the lookups and raises a
 * NullPointerException naming that id. The class has no inflate or getRoot, so it is reached
 * through bind, as FragmentSetPermissionGuideBinding does for its item_all_files view.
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

/** Binding for the all-files permission item. */
@SuppressWarnings("All")
public final class AllFilesItemBinding {
  /**
   * Holds the same object as itemLayout, and no accessor returns it.
   */
  @NonNull
  private final COUICardListSelectedItemLayout rootView;

  @NonNull
  public final COUICardListSelectedItemLayout itemLayout;

  @NonNull
  public final COUIButton settingButton;

  @NonNull
  public final LinearLayout contentAllFiles;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final TextView stateText;

  private AllFilesItemBinding(@NonNull COUICardListSelectedItemLayout rootView,
      @NonNull COUICardListSelectedItemLayout itemLayout, @NonNull COUIButton settingButton,
      @NonNull LinearLayout contentAllFiles, @NonNull ImageView arrowImage,
      @NonNull TextView stateText) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.settingButton = settingButton;
    this.contentAllFiles = contentAllFiles;
    this.arrowImage = arrowImage;
    this.stateText = stateText;
  }

  @NonNull
  public static AllFilesItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is the item layout, so it is cast rather than searched for. A root of
      // another type throws ClassCastException before any lookup runs.
      COUICardListSelectedItemLayout itemLayout = (COUICardListSelectedItemLayout) rootView;

      // Searches stay inside this item's subtree, so btn_setting and img_arrow here resolve
      // separately from the same ids in the draw-overlays item of the same screen.
      id = R.id.btn_setting;
      COUIButton settingButton = (COUIButton) ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.content_all_files;
      LinearLayout contentAllFiles = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentAllFiles == null) {
        break missingId;
      }

      id = R.id.img_arrow;
      ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.text_all_file_state;
      TextView stateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      return new AllFilesItemBinding((COUICardListSelectedItemLayout) rootView, itemLayout,
          settingButton, contentAllFiles, arrowImage, stateText);
    }
    // Only the first missing id is reported. If both btn_setting and img_arrow are absent, the
    // message names btn_setting.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
