/*
 * Mutable pair of a text label and an integer count; count starts at 0 and label at null until
 * set.
 */
package com.oplus.sdp.model3;

public final class LabelCount {
    private String label;
    private int count;
    
    
    public final int getCount() {
        return this.count;
    }


    public final String getLabel() {
        return this.label;
    }


    public final void setCount(int count) {
        this.count = count;
    }

    public final void setLabel(String label) {
        this.label = label;
    }
}
