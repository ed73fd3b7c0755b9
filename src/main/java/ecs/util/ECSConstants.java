/*
 * Holds numeric codes in separate groups: drawing styles, gradient directions, gradient kinds and
 * alignments copied from Gravity. Several groups reuse the same small numbers starting at 1, so a
 * code only has meaning alongside the group it came from.
 */
package ecs.util;

import android.view.Gravity;

public class ECSConstants {
    public final static byte STYLE_FLAT = 1;
    /**
     * STYLE_FLAT + 2 makes this 3, which leaves 2 without a style and makes STYLE_ROUND_3D equal
     * to 4.
     */
    public final static byte STYLE_ROUND = STYLE_FLAT + 2;
    public final static byte STYLE_ROUND_3D = STYLE_ROUND + 1;

    public final static byte TOP_RIGHT_BOTTOM_LEFT = 1;
    public final static byte TOP_LEFT_BOTTOM_RIGHT = TOP_RIGHT_BOTTOM_LEFT + 1;
    public final static byte TOP_BOTTOM = TOP_LEFT_BOTTOM_RIGHT + 1;
    public final static byte LEFT_RIGHT = TOP_BOTTOM + 1;
    public final static byte RIGHT_LEFT = LEFT_RIGHT + 1;

    public final static int GRADIENT_D = 1;
    public final static int GRADIENT_H = GRADIENT_D + 1;
    public final static int GRADIENT_V = GRADIENT_H + 1;
    public final static int GRADIENT_HM = GRADIENT_V + 1;
    public final static int GRADIENT_VM = GRADIENT_HM + 1;

    public static int LEFT_ALIGN = Gravity.LEFT;
    public static int RIGHT_ALIGN = Gravity.RIGHT;
    public static int CENTER_ALIGN = Gravity.CENTER;
}
