/*
 * Paints a black shadow strip that is darkest along its left edge and fades toward the right. The
 * gradient is recomputed from getWidth on each draw.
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

public class RightShadow extends View {
    public RightShadow(Context context, AttributeSet attributes) {
        super(context, attributes);

        setBackgroundColor(Color.TRANSPARENT);
    }

    protected void onDraw(Canvas canvas) {
        Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Alpha falls linearly from 180 at x=0 to 20 at x=width, so the middle column sits at 100.
        // MIRROR tiling never shows because the rectangle matches the gradient span.
        myPaint.setShader(
                new LinearGradient(
                        0,0, getWidth(), 0,
                        Color.argb(180, 0, 0, 0), Color.argb(20, 0, 0, 0),
                        Shader.TileMode.MIRROR
                )
        );

        canvas.drawRect(0, 0, getWidth(), getHeight(), myPaint);
    }
}
