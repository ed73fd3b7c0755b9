/*
 * Draws a solid blue bar. Both constructors clear the background to transparent, and onDraw floods
 * the whole canvas, so the bar takes exactly the size the layout assigns.
 */
package ecs.ui.extra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ecs.util.ECSColor;

public class BlueLine extends View {
    public BlueLine(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public BlueLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The color comes from ECSColor.BLUE_ON_WHITE, so changing that shared constant recolors
        // this bar everywhere it is used.
        paint.setColor(ECSColor.BLUE_ON_WHITE);
        canvas.drawPaint(paint);

        super.onDraw(canvas);
    }
}
