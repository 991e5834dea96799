package com.oplus.sdp.attrs;

import com.oplus.owork.R;

/**
 * View ids that dialog/ResponsiveAlertDialogBuilder looks up in the dialog window. The panels that
 * the AppCompat alert layout has are named by its ids; the parts it lacks have ids of their own,
 * which no view carries, so the builder skips them.
 */
public final class ViewIds {
    public static final int topPanel = R.id.topPanel;
    public static final int titleView = R.id.alertTitle;
    public static final int contentPanel = R.id.contentPanel;
    public static final int messageView = android.R.id.message;
    public static final int customPanel = R.id.customPanel;
    public static final int bottomPanel = R.id.buttonPanel;
    public static final int contentLayout = R.id.alert_content_layout;
    public static final int scrollView = R.id.alert_scroll_view;
    public static final int messageScroll = R.id.alert_message_scroll;
    public static final int buttonBar = R.id.alert_button_bar;
    public static final int listPanel = R.id.alert_list_panel;
    public static final int iconView = R.id.alert_icon_view;

    private ViewIds() {
    }
}
