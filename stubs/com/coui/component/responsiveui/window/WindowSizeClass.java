// Stand-in for the vendor responsive-UI kit's window size class: the width class of a window.
package com.coui.component.responsiveui.window;

public final class WindowSizeClass {
    private final WindowWidthSizeClass widthSizeClass;

    public WindowSizeClass(WindowWidthSizeClass widthSizeClass) {
        this.widthSizeClass = widthSizeClass;
    }

    public WindowWidthSizeClass getWindowWidthSizeClass() {
        return widthSizeClass;
    }
}
