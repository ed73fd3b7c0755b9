/*
 * Shows an icon and a caption together inside the gradient-capable Layout, in the order and
 * orientation fixed when pack runs. pack must be called before the setters, because it creates the
 * two child views they use. The caption stays hidden until setText gives it text.
 */
package ecs.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ecs.util.ECSConstants;

public class Button extends Layout {
    private TextView text;
    private ImageView icon;
    private boolean iconFirst;
    
	public Button(Context context) {
		super(context);
	}
	
	public Button(Context context,AttributeSet a) {
		super(context,a);
	}
	
	/**
	 * iconFirst decides the child order here, and later the side of the caption that setTextGap
	 * pads.
	 */
	public void pack(Context context, boolean iconFirst) {
		int margin = 1;
		this.setGravity(ECSConstants.CENTER_ALIGN);
		this.iconFirst = iconFirst;

		this.icon = new ImageView(context);
		this.text = new TextView(context);
		this.text.setGravity(Gravity.CENTER);
		this.text.setVisibility(View.GONE);

		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// In a horizontal button the 1 px margin goes on the axis the children are laid
		// out along.
		if (this.getOrientation()==LinearLayout.HORIZONTAL){
			params.gravity = Gravity.CENTER_VERTICAL;
			params.setMargins(margin,0,margin,0);
		} else {
			params.gravity = Gravity.CENTER_HORIZONTAL;
			params.setMargins(0,margin,0,margin);
		}

		if (iconFirst){
			this.addView(icon,params);
			this.addView(text,params);
		} else {
			this.addView(text,params);
			this.addView(icon,params);
		}
	}
	
	public void setAlignment(int gravity){
		this.setGravity(gravity);
	}
	
	public void setIcon(int resId) {
		icon.setImageResource(resId);
	}
	
	public void setIcon(Drawable d){
		icon.setImageDrawable(d);
	}
	
	public void setIcon(Bitmap b){
		icon.setImageBitmap(b);
	}
	
	public void setAnimationBackground(int resId){
		icon.setBackgroundResource(resId);
	}

	/**
	 * A textSize of 0 or less keeps the caption's current size; a positive value is applied in sp.
	 */
	public void setText(String text, int textSize) {
		this.text.setText(text);
		this.text.setVisibility(View.VISIBLE);
		if (textSize>0){
			this.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
	}
	
	public void setTextColor(int color){
		this.text.setTextColor(color);
	}
	
	/**
	 * Pads the caption on the side facing the icon. For example, horizontal with iconFirst and gap
	 * 4 gives left padding 4, and vertical without iconFirst gives bottom padding 4. Does nothing
	 * before pack.
	 */
	public void setTextGap(int gap){
		if (this.icon!=null && this.text!=null){
			if (this.getOrientation()==LinearLayout.HORIZONTAL){
				if (iconFirst){
					this.text.setPadding(gap,0,0,0);
				} else {
					this.text.setPadding(0,0,gap,0);
				}
			} else {
				if (iconFirst){
					this.text.setPadding(0,gap,0,0);
				} else {
					this.text.setPadding(0,0,0,gap);
				}
			}
		}
	}
	
	/**
	 * The icon background must be an AnimationDrawable, set through setAnimationBackground with an
	 * animation resource. Any other background makes the cast throw ClassCastException.
	 */
	public void startAnimation(){
		if (this.icon != null){
			AnimationDrawable anim = (AnimationDrawable)this.icon.getBackground();  
			anim.start();
		}
	}
	
	public void stopAnimation(){
		if(this.icon != null) {
			AnimationDrawable anim = (AnimationDrawable)this.icon.getBackground();  
			anim.stop();
		}
	}
}
