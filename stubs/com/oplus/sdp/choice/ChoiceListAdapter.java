// Stand-in for the UI kit's multiple-choice list adapter: one checkable row per item, with the
// item's summary under it when there is one; the rows at the positions in checkedItems start
// checked.
package com.oplus.sdp.choice;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

public class ChoiceListAdapter extends ChoiceAdapter {
    private final Context context;
    private final CharSequence[] items;
    private final CharSequence[] summaries;
    private final boolean[] checked;

    public ChoiceListAdapter(Context context, boolean noTopContent, boolean noBottomContent,
                             CharSequence[] items, CharSequence[] summaries, int[] checkedItems) {
        this.context = context;
        this.items = items == null ? new CharSequence[0] : items;
        this.summaries = summaries;
        this.checked = new boolean[this.items.length];
        if (checkedItems != null) {
            for (int position : checkedItems) {
                if (position >= 0 && position < checked.length) {
                    checked[position] = true;
                }
            }
        }
        setNoTopContent(noTopContent);
        setNoBottomContent(noBottomContent);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public CharSequence getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row;
        if (convertView instanceof CheckedTextView) {
            row = (CheckedTextView) convertView;
        } else {
            row = new CheckedTextView(context);
            TypedArray indicator = context.obtainStyledAttributes(new int[]{android.R.attr.listChoiceIndicatorMultiple});
            row.setCheckMarkDrawable(indicator.getDrawable(0));
            indicator.recycle();
        }
        CharSequence summary = summaries != null && position < summaries.length ? summaries[position] : null;
        row.setText(TextUtils.isEmpty(summary) ? items[position] : TextUtils.concat(items[position], "\n", summary));
        row.setChecked(checked[position]);
        float density = context.getResources().getDisplayMetrics().density;
        int side = Math.round(24 * density);
        row.setPadding(side, row.getPaddingTop(), side, row.getPaddingBottom());
        applyEdgePadding(row, position, Math.round(12 * density), Math.round(8 * density));
        return row;
    }
}
