/*
 * Draws a solid white bar. Both constructors clear the background to transparent, and onDraw
 * floods the canvas with opaque white, so the bar's length and thickness are whatever size the
 * layout gives the view.
 */
package ecs.ui.extra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WhiteLine extends View {
    public WhiteLine(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public WhiteLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);

    }

    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);
        super.onDraw(canvas);

    }
}
