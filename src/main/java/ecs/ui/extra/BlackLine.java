package ecs.ui.extra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills its whole area with opaque black, so the layout size alone sets the line's length and
 * thickness.
 */
public class BlackLine extends View {
    public BlackLine(Context context) {
        super(context);
        setBackgroundColor(0x00000000);
    }

    public BlackLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x00000000);
    }

    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff000000);
        canvas.drawPaint(paint);
        super.onDraw(canvas);
    }
}
