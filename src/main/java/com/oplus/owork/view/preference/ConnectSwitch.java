/*
 * A COUISwitch that is neither focusable nor clickable and can be told to ignore the next
 * setChecked call. Calling setCanUpdateCheckedState(false) arms the skip, and either the next
 * setChecked or a call to T clears it.
 */
package com.oplus.owork.view.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.coui.appcompat.couiswitch.COUISwitch;

public final class ConnectSwitch extends COUISwitch {

    private boolean canUpdateCheckedState = true;

    public ConnectSwitch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The value 0 is View.NOT_FOCUSABLE; together with setClickable(false), the switch cannot
        // take focus or taps by itself.
        this.setFocusable(0);
        this.setClickable(false);
    }

    @Override
    public void T() {
        // T also turns updates back on, so a pending skip does not survive past it.
        super.T();
        canUpdateCheckedState = true;
    }

    public final void setCanUpdateCheckedState(boolean canUpdate) {
        this.canUpdateCheckedState = canUpdate;
    }

    // When updates are blocked, a single checked-state change is skipped and updates are allowed again.
    @Override
    public void setChecked(boolean checked) {
        if (canUpdateCheckedState) {
            super.setChecked(checked);
        } else {
            canUpdateCheckedState = true;
        }
    }

}
