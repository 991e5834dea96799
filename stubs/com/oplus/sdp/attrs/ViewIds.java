// Stand-in for the UI kit's alert-dialog view ids. The dialogs here are AppCompat alert dialogs,
// so each id names the matching view of AppCompat's alert-dialog layout.
package com.oplus.sdp.attrs;

public final class ViewIds {
    /** The dialog's whole content. */
    public static final int contentLayout = androidx.appcompat.R.id.parentPanel;
    public static final int topPanel = androidx.appcompat.R.id.topPanel;
    public static final int contentPanel = androidx.appcompat.R.id.contentPanel;
    public static final int customPanel = androidx.appcompat.R.id.customPanel;
    /** The scroll view around the message. */
    public static final int messageScroll = androidx.appcompat.R.id.scrollView;
    public static final int scrollView = androidx.appcompat.R.id.scrollView;
    /** The panel the item list is shown in. */
    public static final int listPanel = androidx.appcompat.R.id.contentPanel;
    public static final int buttonBar = androidx.appcompat.R.id.buttonPanel;
    public static final int bottomPanel = androidx.appcompat.R.id.buttonPanel;
    public static final int iconView = android.R.id.icon;
    public static final int titleView = androidx.appcompat.R.id.alertTitle;
    public static final int messageView = android.R.id.message;

    private ViewIds() {
    }
}
