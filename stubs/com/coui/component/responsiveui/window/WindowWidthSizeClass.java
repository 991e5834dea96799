// Stand-in for the vendor responsive-UI kit's window width class: Compact, Medium or Expanded,
// by window width in dp (below 600, below 840, else).
package com.coui.component.responsiveui.window;

public final class WindowWidthSizeClass {
    public static final WindowWidthSizeClass Compact = new WindowWidthSizeClass("Compact");
    public static final WindowWidthSizeClass Medium = new WindowWidthSizeClass("Medium");
    public static final WindowWidthSizeClass Expanded = new WindowWidthSizeClass("Expanded");

    private final String name;

    private WindowWidthSizeClass(String name) {
        this.name = name;
    }

    public static WindowWidthSizeClass fromWidthDp(float widthDp) {
        if (widthDp < 600f) {
            return Compact;
        }
        return widthDp < 840f ? Medium : Expanded;
    }

    @Override
    public String toString() {
        return name;
    }
}
