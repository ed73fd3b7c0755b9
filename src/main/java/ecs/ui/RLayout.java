package ecs.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ecs.helper.UIHelper;
import ecs.util.ECSColor;
import ecs.util.ECSConstants;

/**
 * Esta clase representa un RabbonLayout, un layout que básicamente muestra
 * cierto gradiente para dar la simulación de un relieve como de una cinta
 */
public class RLayout extends RelativeLayout {

	/**
	 * Determina hacia donde es el gradiente
	 */
	private int type;
	/**
	 * Los colores del gradiente, los de focus y los actuales
	 */
	private int c1, c2, f1, f2, col1, col2;
	/**
	 * Determina el color de la cinta, la cinta es rodeada
	 * por una linea pintada
	 */
	private int border = ECSColor.RIBBON_BORDER;
	/**
	 * El margen interior y el corner radius, para el redondeo
	 */
	private int cota, corner;
	/**
	 * Determina si tiene sombra, y si es redondeado
	 */
	private boolean round = false, shadow = false;
	
	public RLayout(Context ctx) {
		super(ctx);
		setBackgroundColor(Color.TRANSPARENT);
		// -1 means no radius has been chosen yet. onDraw then derives the radius from the height.
		corner = -1;
		// cota is the inset of the body from every edge. The shadow is offset by twice this
		// amount.
		cota = UIHelper.getInstance().getDipPixels(ctx, 3f);
	}
	
	public RLayout(Context _ctx, AttributeSet atts) {
		super(_ctx, atts);
		setBackgroundColor(Color.TRANSPARENT);
		corner = -1;
		cota = UIHelper.getInstance().getDipPixels(_ctx, 3f);
	}
	
	/**
	 * Crea el gradiente para un layout, para darle el efecto de relieve=)
	 * @param _type
	 * 		La dirección del gradiente
	 * @param _col1
	 * 		El primer color del gradiente
	 * @param _col2
	 * 		El segundo color del gradiente
	 */
	public void setGradient(int _type, int _col1, int _col2){
		c1 = _col1;
		c2 = _col2;
		type = _type;
		// The current colours start as the unfocused pair until setFocus(true) is called.
		col1 = c1;
		col2 = c2;
	}
	
	public void setStyle(byte style) {
		// A null context leaves the corner radius as it was. The -1 passed here is never
		// converted.
		setStyle(style, -1, null);
	}
	
	/**
	 * Cambia el estilo del layout, se requiere que se llame
	 * este metodo si se va a utilizar un diseño diferente, si el contexto lo pones en nulo,
	 * el metodo omitirá la actualización del corner radius
	 * 
	 * @param style
	 * 		El estilo del layout
	 * @param corner
	 * 		Para el corner radius
	 * @param ctx
	 * 		El contexto (actividad)
	 * 
	 * @see #paint()
	 */
	public void setStyle(byte style, int corner, Context ctx) {
		if(ctx != null)
			this.corner = UIHelper.getInstance().getDipPixels(ctx, corner);
		// Only styles 1, 3 and 4 change the flags. Any other value keeps the previous round and
		// shadow settings.
		switch(style) {
			case ECSConstants.STYLE_FLAT:
				round = false;
				shadow = false;
				break;
			case ECSConstants.STYLE_ROUND:
				round = true;
				shadow = false;
				break;
			case ECSConstants.STYLE_ROUND_3D:
				round = true;
				shadow = true;
				break;
		}
	}
	
	/**
	 * Actualiza el layout
	 */
	public void paint() {
		invalidate();
	}
	
	/**
	 * Establece los colores que se usaran para efecto cuando esta focus o no
	 * @param c1
	 * 		El primer color, cuando esta focus
	 * @param c2
	 * 		El segundo color, cuando esta focus
	 */
	public void setFocusColors(int c1, int c2) {
		f1 = c1;
		f2 = c2;
	}
	
	/**
	 * Cambia el color del borde
	 * @param color
	 * 		El nuevo color
	 */
	public void setBorderColor(int color) {
		border = color;
	}
	
	/**
	 * Cambia el focus del componente, para mostrar color diferente
	 * @param focus
	 * 		El nuevo estado del componente
	 */
	public void setFocus(boolean focus) {
		if(focus) {
			// If setFocusColors was never called, f1 and f2 are 0, which is fully transparent.
			col1 = f1;
			col2 = f2;
		}
		else {
			col1 = c1;
			col2 = c2;
		}
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is fixed at the first draw and is not recomputed when the size changes. For
		// example, a height of 60px gives a radius of 20px.
		if(corner == -1)
			corner = getHeight() / 3;
		if(round && shadow) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			paint.setShader(new LinearGradient(0, getHeight(), getWidth(), getHeight(), Color.argb(50, 0, 0, 0), Color.argb(150, 0, 0, 0), Shader.TileMode.MIRROR));
			paint.setShader(new LinearGradient(getWidth(), 0, getWidth(), getHeight(), Color.argb(50, 0, 0, 0), Color.argb(150, 0, 0, 0), Shader.TileMode.MIRROR));
			// The shadow starts at cota*2 and reaches the bottom-right corner, so it shows only
			// below and to the right of the body, which is inset by cota.
			RectF _rect = new RectF(cota * 2, cota * 2, getWidth(), getHeight());	
			canvas.drawRoundRect(_rect, corner, corner, paint);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		switch(type) {
			case ECSConstants.GRADIENT_VM:
				paint.setShader(new LinearGradient(0, 0, 0, getHeight() / 2, col1, col2, Shader.TileMode.MIRROR));
				paint.setShader(new LinearGradient(0, getHeight() / 2, 0, getHeight(), col1, col2, Shader.TileMode.MIRROR));
				break;
			case ECSConstants.GRADIENT_D:
				paint.setShader(new LinearGradient(0, 0, getWidth(), getHeight(), col1, col2, Shader.TileMode.MIRROR));
				break;
			case ECSConstants.GRADIENT_V:
				paint.setShader(new LinearGradient(0, 0, 0, getHeight(), col1, col2, Shader.TileMode.MIRROR));
				break;
			case ECSConstants.GRADIENT_H:
				paint.setShader(new LinearGradient(0, 0, getWidth(), 0, col1, col2, Shader.TileMode.MIRROR));
				break;
			case ECSConstants.GRADIENT_HM:
				paint.setShader(new LinearGradient(0, 0, getWidth() / 2, 0, col1, col2, Shader.TileMode.MIRROR));
				paint.setShader(new LinearGradient(getWidth() / 2, 0, getWidth(), 0, col1, col2, Shader.TileMode.MIRROR));
				break;
		}
		// Without rounding, the gradient fills the whole canvas and no border is drawn.
		if(!round)
			canvas.drawPaint(paint);
		else {
			RectF rect = new RectF(cota, cota, getWidth() - cota, getHeight() - cota);
			canvas.drawRoundRect(rect, corner, corner, paint);
			
			Paint line = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			line.setColor(border);
			line.setStyle(Paint.Style.STROKE);
			rect = new RectF(cota, cota, getWidth() - cota, getHeight() - cota);
			canvas.drawRoundRect(rect, corner, corner, line);
		}
		
		// Children are drawn after the body, so they stay on top of the gradient.
		super.onDraw(canvas);
	}
}
