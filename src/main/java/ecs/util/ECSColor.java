/*
 * Shared palette of packed color ints. The Color.rgb values are fully opaque, and six-digit hex
 * strings given to Color.parseColor are opaque as well. All of them are computed once, when the
 * interface is first initialized.
 */
package ecs.util;

import android.graphics.Color;

public interface ECSColor {
    public final int RIBBON_BLUE_DARK = Color.rgb(62, 125, 219);
    public final int RIBBON_BLUE = Color.rgb(191, 219, 255);
    public final int RIBBON_BLUE_LIGHT = Color.rgb(221, 234, 250);
    public final int RIBBON_BLUE_LIGHTER = Color.rgb(235, 242, 252);

    public final int RIBBON_YELLOW = Color.rgb(255, 216, 81);
    public final int RIBBON_YELLOW_LIGHT = Color.rgb(255, 235, 170);

    public final int RIBBON_BROWN = Color.rgb(234, 170, 0);

    public final int RIBBON_BORDER = Color.rgb(141, 178, 227);

    /**
     * Both button constants alias RIBBON_BLUE_DARK, so editing that one value recolors the
     * ribbon's dark blue, the button border and the button text together.
     */
    public final int BUTTON_BLUE_BORDER = RIBBON_BLUE_DARK;
    public final int BUTTON_BLUE_TEXT = BUTTON_BLUE_BORDER;
    public final int BUTTON_BLUE_FOCUS = Color.parseColor("#82b1ff");

    public final int BLUE_ON_WHITE = Color.parseColor("#2196F3");

    public final int GRAY_BG = Color.parseColor("#EEEEEE");
}
