/*
 * Parcelable view state that carries one int, the target view id, next to the superclass state. It
 * is built from a ToolbarDividerBehavior when saving and rebuilt from a Parcel through CREATOR
 * when restoring. writeToParcel writes the superclass state first and the id last, so the Parcel
 * constructor must read them in that same order.
 */
package com.oplus.owork.view;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class SavedState extends AbsSavedState {

    public static final Companion Companion = new Companion();
    /**
     * A ClassLoaderCreator lets the platform pass a class loader through to the nested superclass
     * state.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {

        @Override
        public SavedState createFromParcel(Parcel source) {
            // Without a loader argument, null is passed on as the class loader.
            return new SavedState(source, null);
        }

        @Override
        public SavedState createFromParcel(Parcel source, ClassLoader loader) {
            return new SavedState(source, loader);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
    private final int targetViewId;

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        targetViewId = parcel.readInt();
    }

    public SavedState(Parcelable superState, ToolbarDividerBehavior behavior) {
        // A null super state is replaced with EMPTY_STATE, so the superclass always receives a
        // non-null value.
        super(superState == null ? AbsSavedState.EMPTY_STATE : superState);
        targetViewId = behavior.getTargetViewId();
    }

    public SavedState(Parcel source) {
        this(source, null);
    }

    public final int getTargetViewId() {
        return targetViewId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(targetViewId);
    }

    public static final class Companion {
        private Companion() {
        }

    }
}
