// Stand-in for the UI kit's dialog list helper: told whether the dialog shows anything above
// (title, message) and below (buttons) its list.
package com.oplus.sdp.choice;

public interface ChoiceHelper {
    void setNoTopContent(boolean noTopContent);

    void setNoBottomContent(boolean noBottomContent);
}
