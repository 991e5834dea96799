/*
 * Re-exports eight string resource ids from the app's R class under this package. Each field holds
 * the same int as its R.string entry, and the private constructor keeps the class from being
 * instantiated.
 */
package com.oplus.sdp.res;

import com.oplus.owork.R;

/**
 * String ids of the crypto task and its dialog buttons (crypto2.BaseTask, crypto2.BaseDialog).
 */
public final class Strings {
    public static final int task_name = R.string.task_name;
    public static final int positive = R.string.positive;
    public static final int negative = R.string.negative;
    public static final int alt_positive = R.string.alt_positive;
    public static final int alt_negative = R.string.alt_negative;
    public static final int forced_positive = R.string.forced_positive;
    public static final int hint_default = R.string.hint_default;
    public static final int hint_alternate = R.string.hint_alternate;

    private Strings() {
    }
}
