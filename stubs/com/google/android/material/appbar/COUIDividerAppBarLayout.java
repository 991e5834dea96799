// Stand-in for the vendor UI kit's app bar with a divider: a Material AppBarLayout.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;

public class COUIDividerAppBarLayout extends AppBarLayout {
    public COUIDividerAppBarLayout(Context context) {
        super(context);
    }

    public COUIDividerAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
