/*
 * Binds the fragment_debug layout, a FrameLayout holding a disconnect switch, two status text
 * views and three row containers. inflate builds the tree without attaching it, adds it to parent
 * if asked, and hands it to bind. bind checks six ids in a fixed order and throws a
 * NullPointerException for the first one missing. There is no one-argument inflate here, so
 * callers always pass a parent choice and an attach flag.
 */
package com.oplus.sdp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coui.appcompat.couiswitch.COUISwitch;
import com.oplus.owork.R;
import androidx.viewbinding.ViewBindings;

/** Binding for {@code R.layout.fragment_debug} */
@SuppressWarnings("All")
public final class FragmentDebugBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final COUISwitch disconnectSwitch;

  @NonNull
  public final TextView currentEnvText;

  @NonNull
  public final TextView fileServiceStateText;

  @NonNull
  public final LinearLayout fileServiceStateView;

  @NonNull
  public final LinearLayout switchDisconnectView;

  @NonNull
  public final LinearLayout switchEnvView;

  private FragmentDebugBinding(@NonNull FrameLayout rootView,
      @NonNull COUISwitch disconnectSwitch, @NonNull TextView currentEnvText,
      @NonNull TextView fileServiceStateText, @NonNull LinearLayout fileServiceStateView,
      @NonNull LinearLayout switchDisconnectView, @NonNull LinearLayout switchEnvView) {
    this.rootView = rootView;
    this.disconnectSwitch = disconnectSwitch;
    this.currentEnvText = currentEnvText;
    this.fileServiceStateText = fileServiceStateText;
    this.fileServiceStateView = fileServiceStateView;
    this.switchDisconnectView = switchDisconnectView;
    this.switchEnvView = switchEnvView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater derive layout parameters from
    // it. The real attach happens only through addView.
    View root = inflater.inflate(R.layout.fragment_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDebugBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which id is reported. If text_current_env and view_switch_env are
    // both missing, the exception names only text_current_env, because the block exits at that
    // first miss.
    missingId: {
      // The cast fails with ClassCastException if this id is on a view that is not a COUISwitch.
      // The same holds for each typed lookup below.
      id = R.id.switch_disconnect;
      COUISwitch disconnectSwitch = (COUISwitch) ViewBindings.findChildViewById(rootView, id);
      if (disconnectSwitch == null) {
        break missingId;
      }

      id = R.id.text_current_env;
      TextView currentEnvText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (currentEnvText == null) {
        break missingId;
      }

      id = R.id.text_file_service_state;
      TextView fileServiceStateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fileServiceStateText == null) {
        break missingId;
      }

      id = R.id.view_file_service_state;
      LinearLayout fileServiceStateView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fileServiceStateView == null) {
        break missingId;
      }

      id = R.id.view_switch_disconnect;
      LinearLayout switchDisconnectView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (switchDisconnectView == null) {
        break missingId;
      }

      // Last check; reaching the constructor means all six lookups returned a view.
      id = R.id.view_switch_env;
      LinearLayout switchEnvView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (switchEnvView == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a FrameLayout.
      return new FragmentDebugBinding((FrameLayout) rootView, disconnectSwitch, currentEnvText,
          fileServiceStateText, fileServiceStateView, switchDisconnectView, switchEnvView);
    }
    // getResourceName turns the leftover id into a readable name for the message. An id with no
    // matching resource would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
