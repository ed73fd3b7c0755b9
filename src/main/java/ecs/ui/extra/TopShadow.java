/*
 * Paints a black shadow strip that is darkest along its bottom edge and fades upward. The gradient
 * is rebuilt from the current height on every draw.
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

public class TopShadow extends View {
    public TopShadow(Context context, AttributeSet attributes) {
        super(context, attributes);

        setBackgroundColor(Color.TRANSPARENT);
    }

    protected void onDraw(Canvas canvas) {
        Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Alpha rises linearly from 20 at y=0 to 180 at y=height, so a 10-pixel-tall view reaches
        // 100 at y=5. The rectangle spans exactly the gradient, so MIRROR has no visible effect.
        myPaint.setShader(
                new LinearGradient(
                        0,0, 0, getHeight(),
                        Color.argb(20, 0, 0, 0), Color.argb(180, 0, 0, 0),
                        Shader.TileMode.MIRROR
                )
        );

        canvas.drawRect(0, 0, getWidth(), getHeight(), myPaint);
    }
}
