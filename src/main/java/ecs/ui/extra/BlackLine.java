/*
 * Draws a solid black bar. Both constructors clear the view's background to transparent, and
 * onDraw floods the canvas with opaque black, so the bar's length and thickness are whatever size
 * the layout gives the view.
 */
package ecs.ui.extra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BlackLine extends View {
    public BlackLine(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public BlackLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawPaint(paint);
        super.onDraw(canvas);
    }
}
