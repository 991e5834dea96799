// Stand-in for the vendor responsive-UI kit's UI config: the fold status of the device screen.
package com.coui.responsiveui.config;

public final class UIConfig {
    private UIConfig() {
    }

    public enum Status {
        FOLD,
        UNFOLD
    }
}
