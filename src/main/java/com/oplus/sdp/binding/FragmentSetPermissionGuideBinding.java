/*
 * Binds the fragment_set_permission_guide screen, which composes four permission item bindings and
 * a navigation button binding with a title, summary and two LinearLayouts. bind first finds each
 * included item's root view, then hands it to that item's own bind, which looks up the item's
 * children only inside that subtree. Items that reuse ids such as btn_setting therefore resolve to
 * their own views. A missing view at either level raises a NullPointerException naming its id, and
 * a nested failure propagates out of this bind unchanged.
 */
package com.oplus.sdp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coui.appcompat.grid.COUIPercentWidthFrameLayout;
import com.oplus.owork.R;
import androidx.viewbinding.ViewBindings;

/** Binding for {@code R.layout.fragment_set_permission_guide} */
@SuppressWarnings("All")
public final class FragmentSetPermissionGuideBinding {
  @NonNull
  private final COUIPercentWidthFrameLayout rootView;

  @NonNull
  public final LinearLayout bgSetPwd;

  /**
   * Nested binding for the btn_layout view, built by NavButtonsBinding.bind.
   */
  @NonNull
  public final NavButtonsBinding btnLayout;

  @NonNull
  public final LinearLayout contentView;

  /**
   * Built by AllFilesItemBinding.bind on the item_all_files view, which must be a
   * COUICardListSelectedItemLayout.
   */
  @NonNull
  public final AllFilesItemBinding allFilesItem;

  @NonNull
  public final DrawOverlaysItemBinding drawOverlaysItem;

  /**
   * Nested binding for item_notification, built by ItemNotifySettingBinding.bind.
   */
  @NonNull
  public final ItemNotifySettingBinding notificationItem;

  @NonNull
  public final ItemSearchAllFilesBinding searchAllFilesItem;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final TextView summary;

  private FragmentSetPermissionGuideBinding(@NonNull COUIPercentWidthFrameLayout rootView,
      @NonNull LinearLayout bgSetPwd, @NonNull NavButtonsBinding btnLayout,
      @NonNull LinearLayout contentView, @NonNull AllFilesItemBinding allFilesItem,
      @NonNull DrawOverlaysItemBinding drawOverlaysItem,
      @NonNull ItemNotifySettingBinding notificationItem,
      @NonNull ItemSearchAllFilesBinding searchAllFilesItem, @NonNull TextView pageTitle,
      @NonNull TextView summary) {
    this.rootView = rootView;
    this.bgSetPwd = bgSetPwd;
    this.btnLayout = btnLayout;
    this.contentView = contentView;
    this.allFilesItem = allFilesItem;
    this.drawOverlaysItem = drawOverlaysItem;
    this.notificationItem = notificationItem;
    this.searchAllFilesItem = searchAllFilesItem;
    this.pageTitle = pageTitle;
    this.summary = summary;
  }

  @NonNull
  public COUIPercentWidthFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetPermissionGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same pattern as the other screens: inflate detached, then optionally addView to a parent
    // that must be non-null.
    View root = inflater.inflate(R.layout.fragment_set_permission_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetPermissionGuideBinding bind(@NonNull View rootView) {
    int id;
    // The outer lookups run in the order bg_set_pwd, btn_layout, content_view, item_all_files,
    // item_draw_overlays, item_notification, item_search_all_files, page_title, summary. Each
    // nested bind runs right after its root is found.
    missingId: {
      id = R.id.bg_set_pwd;
      LinearLayout bgSetPwd = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bgSetPwd == null) {
        break missingId;
      }

      id = R.id.btn_layout;
      View btnLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnLayout == null) {
        break missingId;
      }
      // A missing child inside btn_layout throws from NavButtonsBinding.bind, so the outer
      // missing-view path is skipped and the inner id is named.
      NavButtonsBinding binding_btnLayout = NavButtonsBinding.bind(btnLayout);

      id = R.id.content_view;
      LinearLayout contentView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.item_all_files;
      View itemAllFiles = ViewBindings.findChildViewById(rootView, id);
      if (itemAllFiles == null) {
        break missingId;
      }
      // Passing the item's root scopes its lookups. For example, AllFilesItemBinding then looks
      // for btn_setting only within item_all_files.
      AllFilesItemBinding binding_itemAllFiles = AllFilesItemBinding.bind(itemAllFiles);

      id = R.id.item_draw_overlays;
      View itemDrawOverlays = ViewBindings.findChildViewById(rootView, id);
      if (itemDrawOverlays == null) {
        break missingId;
      }
      // If item_draw_overlays lacks its divider_line, DrawOverlaysItemBinding throws with that id
      // before item_notification is even checked.
      DrawOverlaysItemBinding binding_itemDrawOverlays =
          DrawOverlaysItemBinding.bind(itemDrawOverlays);

      id = R.id.item_notification;
      View itemNotification = ViewBindings.findChildViewById(rootView, id);
      if (itemNotification == null) {
        break missingId;
      }
      // Nested bind for the notification item; failures inside it propagate from here.
      ItemNotifySettingBinding binding_itemNotification =
          ItemNotifySettingBinding.bind(itemNotification);

      id = R.id.item_search_all_files;
      View itemSearchAllFiles = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchAllFiles == null) {
        break missingId;
      }
      ItemSearchAllFilesBinding binding_itemSearchAllFiles =
          ItemSearchAllFilesBinding.bind(itemSearchAllFiles);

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

      // By this point every nested binding has been fully built. The root must be a
      // COUIPercentWidthFrameLayout, or the cast throws.
      return new FragmentSetPermissionGuideBinding((COUIPercentWidthFrameLayout) rootView, bgSetPwd,
          binding_btnLayout, contentView, binding_itemAllFiles, binding_itemDrawOverlays,
          binding_itemNotification, binding_itemSearchAllFiles, pageTitle, summary);
    }
    // Reached only when an outer lookup returns null. id then holds that outer id, such as
    // R.id.item_notification if the whole item is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
