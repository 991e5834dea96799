/*
 * Calls onValidClick only when the view is clicked five times within two seconds. Each click
 * shifts a window of the last five timestamps left and appends the current time, and the oldest
 * entry decides. After a hit the window is zeroed, so the next trigger needs five fresh clicks.
 */
package com.oplus.sdp.click;

import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.oplus.sdp.util.Logger2;

public abstract class DebouncedClickListener implements View.OnClickListener {

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    private int maxClicks = 5;
    private long[] clickTimes = new long[maxClicks];
    private long intervalMillis = 2000L;


    @Override
    public void onClick(View view) {
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = System.currentTimeMillis();
        // 判断是否在设定时间内连续点击指定次数
        if (clickTimes[0] >= System.currentTimeMillis() - intervalMillis) {
            onValidClick(view);
            Logger2.INSTANCE.info("MainActivity", "valid click");
            int i = 0;
            for (long time : clickTimes) {
                int next = i + 1;
                clickTimes[i] = 0;
                i = next;
            }
        } else {
            Logger2.INSTANCE.info("MainActivity","not valid click");
        }
    }

    public abstract void onValidClick(View view);
}
