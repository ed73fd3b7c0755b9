/*
 * Paints a gradient background behind its child views, either across the whole area or as an inset
 * rounded panel with a border and an optional drop shadow. The drawing state and steps match
 * Label. setGradient and setStyle set the look, and setFocus switches between the normal and focus
 * colours and invalidates. onDraw paints the background, and the children are drawn over it
 * afterwards.
 */
package ecs.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ecs.helper.UIHelper;
import ecs.util.ECSColor;
import ecs.util.ECSConstants;

public class Layout extends LinearLayout {
	private int border = ECSColor.RIBBON_BORDER;
    /**
     * The colour pairs are c1/c2 for normal, f1/f2 for focus, and col1/col2 for what is drawn now.
     * type picks the gradient direction.
     */
    private int f1, f2, c1, c2, col1, col2, type;
    private boolean round = false;
    private boolean shadow = false;
    /**
     * The corner radius in pixels, or -1 until onDraw derives it as a third of the height.
     */
    private int corner;
    /**
     * 3 dip in pixels: the panel's inset from each edge. The shadow is offset by twice this value.
     */
    private int cota;

	public Layout(Context context) {
		super(context);
		// A ViewGroup skips onDraw while it has no background. Setting a transparent one lets the
		// painting in onDraw run without adding a visible fill of its own.
		this.setBackgroundColor(Color.TRANSPARENT);
		this.corner = -1;
		this.cota = UIHelper.getInstance().getDipPixels(context, 3);
	}
	
	public Layout(Context context,AttributeSet a) {
		super(context,a);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.corner = -1;
		this.cota = UIHelper.getInstance().getDipPixels(context, 3);
	}
	
	/**
	 * Also puts the normal colours in use, so a focus state already shown is cleared until
	 * setFocus runs again.
	 */
	public void setGradient( int type, int c1, int c2) {
		this.c1 = c1;
		this.c2 = c2;
		this.type = type;
		this.col1 = c1;
		this.col2 = c2;
	}
	
	public void setStyle(byte st) {
		this.setStyle(st,-1, null);
	}
	
	/**
	 * corner is given in dip and converted only when context is non-null; setStyle(byte) passes
	 * null and keeps the current radius. Unknown style codes leave round and shadow as they were.
	 */
	public void setStyle(byte st, int corner, Context context){
		if (context!=null) {
			this.corner = UIHelper.getInstance().getDipPixels(context, corner);
		}
		
		switch (st){
			case ECSConstants.STYLE_ROUND_3D: // round with shadow
				this.round = true;
				this.shadow = true;
			break;
			case ECSConstants.STYLE_ROUND: // round
				this.round = true;
				this.shadow = false;
			break;
			case ECSConstants.STYLE_FLAT: // flat
				this.round = false;
				this.shadow = false;
			break;
		}
	}

    public void paint() {    
        this.invalidate();
    }
    
    public void setFocusColors(int c1, int c2) {    
    	this.f1 = c1;
    	this.f2 = c2;
    }
    
    public void setBorderColor(int color) {   
    	this.border = color;
    }

    /**
     * Colours must be set first with setGradient and setFocusColors. Focus colours that were never
     * set are 0, which is transparent.
     */
    public void setFocus(boolean focus) {
    	if (focus) {
    		this.col1 = this.f1;
    		this.col2 = this.f2;
    	} else {
    		this.col1 = this.c1;
    		this.col2 = this.c2;
    	}
    	
    	this.invalidate();
    }
    
    @Override
	protected void onDraw(Canvas canvas) {
    	// Round container shadow
    	if (this.corner==-1){
    		// Computed once and stored, so the radius follows the height at the first draw. A
    		// panel 60 px tall gets 20 px corners.
    		this.corner = this.getHeight()/3;
    	}
    	
    	if(this.round && this.shadow){
			Paint cp = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
			cp.setShader(new LinearGradient(0,this.getHeight(), this.getWidth(), this.getHeight(), Color.argb(50, 0,0,0), Color.argb(150, 0,0,0), Shader.TileMode.MIRROR));
			cp.setShader(new LinearGradient(this.getWidth(),0, this.getWidth(),this.getHeight(), Color.argb(50, 0,0,0), Color.argb(150, 0,0,0), Shader.TileMode.MIRROR)); 
			canvas.drawRoundRect(new RectF(this.cota*2,this.cota*2,this.getWidth(),this.getHeight()), this.corner, this.corner, cp);
    	}
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		
		// A type that matches no case leaves the paint without a shader.
		switch (this.type) {
		case ECSConstants.GRADIENT_D: // diagonal
			p.setShader(new LinearGradient(0,0, this.getWidth(), this.getHeight(), col1, col2, Shader.TileMode.MIRROR));
			break;
		case ECSConstants.GRADIENT_H: // horizontal
			p.setShader(new LinearGradient(0,0, getWidth(), 0, col1, col2, Shader.TileMode.MIRROR)); 
			break;
		case ECSConstants.GRADIENT_V: // vertical
			p.setShader(new LinearGradient(0,0, 0, this.getHeight(), col1, col2, Shader.TileMode.MIRROR));
			break;
		case ECSConstants.GRADIENT_HM: // horizontal ribbon
			p.setShader(new LinearGradient(0,0, getWidth()/2, 0, col1, col2, Shader.TileMode.MIRROR)); 
			p.setShader(new LinearGradient(getWidth()/2,0,getWidth(),0, col1, col2, Shader.TileMode.MIRROR));
			break;
		case ECSConstants.GRADIENT_VM: // vertical ribbon
			p.setShader(new LinearGradient(0,0, 0, getHeight()/2, col1, col2, Shader.TileMode.MIRROR));
			p.setShader(new LinearGradient(0,this.getHeight()/2, 0,getHeight(), col1, col2, Shader.TileMode.MIRROR));
			break;
		}
		
		if (!this.round) {
			canvas.drawPaint(p);
		} else {
			// The fill and the stroked border use the same inset rectangle, so the border outlines
			// the fill exactly.
			canvas.drawRoundRect(new RectF(this.cota,this.cota,this.getWidth()-this.cota,this.getHeight()-this.cota), this.corner, this.corner, p);
			
			Paint op = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
			op.setColor(this.border);
			op.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(new RectF(this.cota,this.cota,this.getWidth()-this.cota,this.getHeight()-this.cota), this.corner, this.corner, op);
		}

		// Runs after the background is painted. Children are drawn later by dispatchDraw, so they
		// appear on top.
		super.onDraw(canvas);
	}
}
