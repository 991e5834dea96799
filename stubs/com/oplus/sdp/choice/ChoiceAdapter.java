// Stand-in for the UI kit's dialog list adapter base: when nothing is shown above (below) the
// list, the first (last) row gets extra space so the list does not touch the dialog's edge.
package com.oplus.sdp.choice;

import android.view.View;
import android.widget.BaseAdapter;

public abstract class ChoiceAdapter extends BaseAdapter implements ChoiceHelper {
    private boolean noTopContent;
    private boolean noBottomContent;

    @Override
    public void setNoTopContent(boolean noTopContent) {
        this.noTopContent = noTopContent;
        notifyDataSetChanged();
    }

    @Override
    public void setNoBottomContent(boolean noBottomContent) {
        this.noBottomContent = noBottomContent;
        notifyDataSetChanged();
    }

    /** Pads a row's top and bottom by edgePx where it is the first or last row at an open edge. */
    protected void applyEdgePadding(View row, int position, int basePx, int edgePx) {
        int top = basePx + (noTopContent && position == 0 ? edgePx : 0);
        int bottom = basePx + (noBottomContent && position == getCount() - 1 ? edgePx : 0);
        row.setPadding(row.getPaddingLeft(), top, row.getPaddingRight(), bottom);
    }
}
