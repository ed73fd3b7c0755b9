/*
 * Draws a circular indicator in three layers: a filled disc, a darker 60-degree wedge over it, and
 * an inner disc inset by 8 dp that covers the centre. The result is a ring with one darker
 * segment. setDark switches the palette and triggers a redraw.
 */
package eu.torletec.droid.AppInstaller.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import ecs.helper.UIHelper;
import ecs.util.ECSColor;

public class Loader extends View {
	
	private boolean dark = false;
	private int px;

	public Loader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
		// px is the pixel count for 1 dp on this screen, and the 8 dp inset below scales from it.
		px = UIHelper.getInstance().getDipPixels(context, 1);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint pe = new Paint(Paint.ANTI_ALIAS_FLAG);
		pe.setStyle(Style.FILL);		
		
		pe.setColor((dark)?Color.WHITE:ECSColor.BUTTON_BLUE_FOCUS);
		canvas.drawArc(new RectF(0,0,getWidth(),getHeight()), 0, 360, true, pe);
		
		pe.setColor((dark)?Color.DKGRAY:ECSColor.RIBBON_BLUE_DARK);
		canvas.drawArc(new RectF(0,0,getWidth(),getHeight()), 0, 60, true, pe);
		
		pe.setColor((dark)?Color.BLACK:ECSColor.BLUE_ON_WHITE);
		// With a 100 by 100 view and px of 2, the inner disc spans 16 to 84, so the visible ring
		// is 16 pixels thick.
		canvas.drawArc(new RectF(px*8,px*8,getWidth()-px*8,getHeight()-px*8), 0, 360, true, pe);	
		
		super.onDraw(canvas);
	}
	
	
	
	public void setDark(boolean val) {
		this.dark = val;
		invalidate();
	}

}
