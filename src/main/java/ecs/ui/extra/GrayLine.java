package ecs.ui.extra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * This class extends View and is used to draw
 * a horizontal line in gray color
 */
public class GrayLine extends View {
    /**
     * Creates a GrayLine object
     * @param context the context
     */
    public GrayLine(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Creates a GrayLine object
     * @param context the context
     * @param attrs the attributes set
     */
    public GrayLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Fills the whole canvas with light gray. Both constructors set a transparent background, so
     * only this fill is seen.
     */
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.LTGRAY);
        canvas.drawPaint(paint);

        super.onDraw(canvas);
    }
}
