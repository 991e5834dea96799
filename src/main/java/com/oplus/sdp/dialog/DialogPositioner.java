package com.oplus.sdp.dialog;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Places a dialog window at an anchor: just below the anchor view, or at a point inside it (or at
 * a point of the screen when there is no view), moved by an offset. The builder hides the window
 * until then; once the window is laid out it is moved back inside the screen and shown.
 */
public final class DialogPositioner {
    private DialogPositioner() {
    }

    public static void positionWindow(Window window, View anchor, Point point, Point offset) {
        int x = 0;
        int y = 0;
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            x = location[0];
            y = location[1] + (point == null ? anchor.getHeight() : 0);
        }
        if (point != null) {
            x += point.x;
            y += point.y;
        }
        if (offset != null) {
            x += offset.x;
            y += offset.y;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        window.setAttributes(params);

        View decor = window.getDecorView();
        decor.post(() -> {
            Rect screen = new Rect();
            decor.getWindowVisibleDisplayFrame(screen);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = Math.max(screen.left, Math.min(lp.x, screen.right - decor.getWidth()));
            lp.y = Math.max(screen.top, Math.min(lp.y, screen.bottom - decor.getHeight()));
            window.setAttributes(lp);
            decor.setVisibility(View.VISIBLE);
        });
    }
}
