/*
 * Binds the views of the card that shows the search-all-files state and its setting button: bind
 * uses the root itself as the card layout, fetches five required children by id in a fixed order
 * and hands them to a holder with public fields. The first id not found is reported by a
 * NullPointerException carrying its resource name, so the holder is only ever built with every
 * field present.
 */
package com.oplus.sdp.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coui.appcompat.button.COUIButton;
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.oplus.owork.R;

public final class ItemSearchAllFilesBinding {
    /**
     * Same object as cardLayout; both are the root given to bind.
     */
    private final COUICardListSelectedItemLayout rootView;

    public final COUICardListSelectedItemLayout cardLayout;

    public final COUIButton btnSetting;

    public final LinearLayout contentSearchAllFiles;

    public final ImageView imgArrow;

    public final TextView textSearchFileState;

    public final TextView titleText;

    private ItemSearchAllFilesBinding(
            COUICardListSelectedItemLayout rootView,
            COUICardListSelectedItemLayout cardLayout,
            COUIButton btnSetting,
            LinearLayout contentSearchAllFiles,
            ImageView imgArrow,
            TextView textSearchFileState,
            TextView titleText) {
        this.rootView = rootView;
        this.cardLayout = cardLayout;
        this.btnSetting = btnSetting;
        this.contentSearchAllFiles = contentSearchAllFiles;
        this.imgArrow = imgArrow;
        this.textSearchFileState = textSearchFileState;
        this.titleText = titleText;
    }

    public static ItemSearchAllFilesBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
            // A root of another type fails this cast with ClassCastException before any child is
            // looked up.
            COUICardListSelectedItemLayout cardLayout = (COUICardListSelectedItemLayout) rootView;
            id = R.id.btn_setting;
            COUIButton btnSetting = (COUIButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnSetting == null) {
                break missingId;
            }

            // Children are searched only under this root, in statement order; when two are
            // missing, the earlier one, e.g. content_search_all_files before img_arrow, is the one
            // reported.
            id = R.id.content_search_all_files;
            LinearLayout contentSearchAllFiles = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (contentSearchAllFiles == null) {
                break missingId;
            }

            id = R.id.img_arrow;
            ImageView imgArrow = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (imgArrow == null) {
                break missingId;
            }

            id = R.id.text_search_file_state;
            TextView textSearchFileState = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (textSearchFileState == null) {
                break missingId;
            }

            id = R.id.textView1;
            TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new ItemSearchAllFilesBinding((COUICardListSelectedItemLayout) rootView,
                    cardLayout, btnSetting, contentSearchAllFiles, imgArrow, textSearchFileState,
                    titleText);
        }
        // Resolves the failing id to its resource name for the message; with all five views
        // present this point is never reached.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
