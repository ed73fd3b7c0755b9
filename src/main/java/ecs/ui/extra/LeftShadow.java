/*
 * Paints a black shadow strip that is darkest along its right edge and fades toward the left. The
 * gradient is rebuilt from the current width on every draw.
 */
package ecs.ui.extra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class LeftShadow extends View {
    /**
     * Only the constructor taking an AttributeSet exists, which is the one layout inflation calls.
     */
    public LeftShadow(Context context, AttributeSet attributes) {
        super(context, attributes);

        setBackgroundColor(Color.TRANSPARENT);
    }

    protected void onDraw(Canvas canvas) {
        Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Alpha rises linearly from 20 at x=0 to 180 at x=width, so a view 200 pixels wide has
        // alpha 100 at x=100.
        myPaint.setShader(
                new LinearGradient(
                        0,0, getWidth(), 0,
                        Color.argb(20, 0, 0, 0), Color.argb(180, 0, 0, 0),
                        Shader.TileMode.MIRROR
                )
        );

        canvas.drawRect(0, 0, getWidth(), getHeight(), myPaint);
    }
}
