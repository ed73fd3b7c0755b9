/*
 * Draws a soft shadow disc shifted 3 dp right and down. Its fill is translucent black that grows
 * from alpha 50 at the top of the view to alpha 150 at the bottom.
 */
package eu.torletec.droid.AppInstaller.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.view.View;

import ecs.helper.UIHelper;

public class LoaderShadow extends View {
	
	

	private int px;

	public LoaderShadow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
		px = UIHelper.getInstance().getDipPixels(context, 1);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Style.FILL);
		
		p.setShader(new LinearGradient(0, getHeight(), getWidth(), getHeight(), 
				Color.argb(50, 0, 0, 0),
				Color.argb(150, 0, 0, 0),
				TileMode.MIRROR));
		
		p.setShader(new LinearGradient(getWidth(), 0, getWidth(), getHeight(), 
				Color.argb(50, 0, 0, 0),
				Color.argb(150, 0, 0, 0),
				TileMode.MIRROR));
		
		// The radius is half the height minus the offset, so the circle's bottom touches the
		// view's bottom edge. With a height of 100 and px of 2, the centre is at y 56 with radius
		// 44, so the circle spans 12 to 100 vertically.
		canvas.drawCircle((getWidth()/2)+px*3, (getHeight()/2)+px*3, (getHeight()/2)-(px*3), p);		
						
		super.onDraw(canvas);
	}
}
