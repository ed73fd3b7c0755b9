package ecs.ui.extra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills its whole area with opaque white, so width and height come entirely from the layout.
 */
public class WhiteLine extends View {
    public WhiteLine(Context context) {
        super(context);
        setBackgroundColor(0x00000000);
    }

    public WhiteLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x00000000);

    }

    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);
        canvas.drawPaint(paint);
        super.onDraw(canvas);

    }
}
