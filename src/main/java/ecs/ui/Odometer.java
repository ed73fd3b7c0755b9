package ecs.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import ecs.helper.UIHelper;
import ecs.util.ECSColor;
import ecs.util.ECSConstants;

/**
 * Esta clase es un odometro, para un marcador, reloj o contador,
 * siempre empieza con una izquierda de dos digitos y lo que quieras a la derecha
 * por defecto son dos digitos, hasta 5 como maximo,
 * de todas maneras se puede cambiar el tamaño del texto
 */
public class Odometer extends LinearLayout {

	/**
	 * El arreglo de la izquierda
	 */
	private TextView left[];
	/**
	 * El arreglo de la derecha
	 */
	private TextView right[];
	/**
	 * El color del izquierdo, inicial blanco
	 */
	private int leftColor = Color.WHITE;
	/**
	 * El color del derecho, inicial amarillo
	 */
	private int rightColor = ECSColor.RIBBON_YELLOW;
	/**
	 * El color del borde, transparente por defecto (entonces depende de la iluminación)
	 */
	private int edgeColor = Color.TRANSPARENT;
	/**
	 * El tamaño del texto, por defecto 26
	 */
	private int textSize = 26;
	/**
	 * El contexto de la actividad
	 */
	private Context ctx;
	/**
	 * Determina el patron de iluminación
	 */
	private byte ilumination = ECSConstants.TOP_BOTTOM;
	/**
	 * La cantidad de digitos, por defecto dos, maximo 5
	 */
	private int digits;
	/**
	 * Para direcionar si el relevo es hacia abajo o hacia arriba
	 */
	private boolean step;
	
	/**
	 * Constructor, se debe pasar el contexto de la actividad
	 * @param _ctx
	 * 		El contexto de la actividad
	 */
	public Odometer(Context _ctx) {
		// There is no range check here, so the two-digit default only holds until setDigits is
		// called; it is read by padding() during setup.
		super(_ctx);
		ctx = _ctx;
		digits = 2;
		setUp();
	}
	
	public Odometer(Context _ctx, AttributeSet attrs) {
		super(_ctx, attrs);
		ctx = _ctx;
		digits = 2;
		setUp();
	}
	
	/**
	 * Cambia la cantidad de digitos, puede ser hasta 5 digitos como maximo,
	 * por defecto son dos
	 */
	public void setDigits(int digits) {
		// Any value outside 2..5 falls back to 2. This only affects the next setup call, since
		// existing cells are not rebuilt.
		if(digits >= 2 && digits <= 5)
			this.digits = digits;
		else
			this.digits = 2;
	}
	
	/**
	 * Crea los digitos del odometro
	 * @param left
	 * 		La parte izquierda del odometro, dependiendo de la cantidad de digitos, setDigits(digits)
	 * @param rigth
	 * 		La parte derecha del odometro
	 * @param style
	 * 		El patron de iluminación
	 * @param font
	 * 		La fuente lo debe determinar quien use este componente
	 */
	public void setup(int left, int rigth, byte style, Typeface font) {
		// Each call rebuilds every cell, so setup can be repeated without piling up views. The
		// colours, text size and font are read here, which is why setColors and setTextSize only
		// show after the next setup.
		removeAllViews();
		ilumination = style;
		invalidate();
		// Both halves are zero-padded to the digit count. For example, with 3 digits, 7 becomes
		// "007". A value longer than the digit count is kept whole, so that half gets more cells.
		String cleft = padding(left + "");
		String cright = padding(rigth + "");
		this.left = new TextView[cleft.length()];
		this.right = new TextView[cright.length()];
		for(int x = 0; x < this.left.length; x ++) {
			Layout digit = new Layout(ctx);
			this.left[x] = new TextView(ctx);
			digit.setGradient(ECSConstants.GRADIENT_VM, Color.GRAY, Color.BLACK);
			digit.setStyle(ECSConstants.STYLE_FLAT);
			digit.setGravity(Gravity.CENTER);
			digit.paint();
			this.left[x].setText(cleft.charAt(x) + "");
			this.left[x].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			this.left[x].setTextColor(leftColor);
			if(font != null)
				this.left[x].setTypeface(font);
			this.left[x].setPadding(UIHelper.getInstance().getDipPixels(ctx, 2f), 0, UIHelper.getInstance().getDipPixels(ctx, 2f), 0);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			digit.addView(this.left[x], params);
			
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// Every cell has a 4dp left margin, which is why setUp pads the container with 0 on
			// the left and 4dp on the right.
			params.setMargins(UIHelper.getInstance().getDipPixels(ctx, 4f), 0, 0, 0);
			addView(digit, params);
		}
		for(int x = 0; x < this.right.length; x ++) {
			Layout digit = new Layout(ctx);
			this.right[x] = new TextView(ctx);
			digit.setGradient(ECSConstants.GRADIENT_VM, Color.GRAY, Color.BLACK);
			digit.setStyle(ECSConstants.STYLE_FLAT);
			digit.setGravity(Gravity.CENTER);
			digit.paint();
			this.right[x].setText(cright.charAt(x) + "");
			this.right[x].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			this.right[x].setTextColor(rightColor);
			if(font != null)
				this.right[x].setTypeface(font);
			this.right[x].setPadding(UIHelper.getInstance().getDipPixels(ctx, 2f), 0, UIHelper.getInstance().getDipPixels(ctx, 2f), 0);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			digit.addView(this.right[x], params);
			
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params.setMargins(UIHelper.getInstance().getDipPixels(ctx, 4f), 0, 0, 0);
			addView(digit, params);
		}
	}
	
	/**
	 * Crea los digitos del odometro, sin fuente propia
	 * @param left
	 * 		La parte izquierda del odometro, dependiendo de la cantidad de digitos, setDigits(digits)
	 * @param rigth
	 * 		La parte derecha del odometro
	 * @param style
	 * 		El patron de iluminación
	 */
	public void setup(int left, int rigth, byte style) {
		setup(left, rigth, style, null);
	}

	/**
	 * Crea los digitos del odometro con la iluminación por defecto
	 * @param left
	 * 		La parte izquierda
	 * @param rigth
	 * 		La parte derecha
	 */
	public void setup(int left, int rigth) {
		setup(left, rigth, ECSConstants.TOP_BOTTOM, null);
	}
	
	/**
	 * Cambia el color de los digitos, se aplica en el siguiente setup
	 * @param left
	 * 		El color para la izquierda
	 * @param right
	 * 		El color para la derecha
	 */
	public void setColors(int left, int right) {
		leftColor = left;
		rightColor = right;
	}
	
	/**
	 * Cambia el color de los digitos ya creados
	 * @param _left
	 * 		El color para la izquierda
	 * @param _right
	 * 		El color para la derecha
	 */
	public void updateColors(int _left, int _right) {
		// setup must have run first so that left and right exist. The stored colours are also
		// updated so a later setup keeps them.
		leftColor = _left;
		rightColor = _right;
		for(TextView _lef : left)
			_lef.setTextColor(_left);
		for(TextView _rig : right)
			_rig.setTextColor(_right);
	}
	
	/**
	 * El tamaño del texto por defecto es 26, por lo cual se sobreescribe
	 * @param textSize
	 * 		El tamaño del texto
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	
	/**
	 * Actualiza con animación la parte izquierda del odometro
	 * @param value
	 * 		El nuevo valor
	 */
	public void update(int value) {
		// The value is padded to the digit count like in setup. A value longer than the cells keeps
		// only its last digits, as an odometer rolls over. Only cells whose character changes are
		// animated.
		String c_left = padding(value + "");
		c_left = c_left.substring(Math.max(0, c_left.length() - left.length));
		for(int x = 0; x < c_left.length(); x ++)
			if(!left[x].getText().toString().equals("" +c_left.charAt(x)))
				digitsOut(left[x], "" +c_left.charAt(x));
	}
	
	/**
	 * Actualiza con animación la parte izquierda del odometro
	 * @param value
	 * 		El nuevo valor
	 * @param way
	 * 		Mayor que cero para que el relevo vaya hacia arriba
	 */
	public void update(int value, int way) {
		// step is kept after this call. update(int) reuses the last direction, and it starts as
		// false (downward) until it is set.
		String c_left = padding(value + "");
		c_left = c_left.substring(Math.max(0, c_left.length() - left.length));
		step = way > 0;
		for(int x = 0; x < c_left.length(); x ++)
			if(!left[x].getText().toString().equals("" +c_left.charAt(x)))
				digitsOut(left[x], "" +c_left.charAt(x));
	}
	
	/**
	 * Actualiza con animación ambas partes del odometro
	 * @param left
	 * 		El nuevo valor de la izquierda
	 * @param rigth
	 * 		El nuevo valor de la derecha
	 */
	public void updateAll(int left, int rigth) {
		String c_left = padding(left + "");
		String c_right = padding(rigth + "");
		c_left = c_left.substring(Math.max(0, c_left.length() - this.left.length));
		c_right = c_right.substring(Math.max(0, c_right.length() - this.right.length));
		// updateAll always rolls upward.
		step = true;
		for(int x = 0; x < c_left.length(); x ++)
			if(!this.left[x].getText().toString().equals("" +c_left.charAt(x)))
				digitsOut(this.left[x], "" +c_left.charAt(x));
		for(int x = 0; x < c_right.length(); x ++)
			if(!this.right[x].getText().toString().equals("" +c_right.charAt(x)))
				digitsOut(this.right[x], "" +c_right.charAt(x));
	}
	
	/**
	 * Cambia el color de la linea
	 * @param color
	 * 		El nuevo color
	 */
	public void setEdgeColor(int color) {
		edgeColor = color;
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The rounded rectangle is inset by 1px so its edge is not clipped. Corners use a 5dp
		// radius.
		paint.setShader(new LinearGradient(0, 0, 0, getHeight() / 2, Color.BLACK, Color.DKGRAY, Shader.TileMode.MIRROR));
		paint.setShader(new LinearGradient(0, getHeight() / 2, 0, getHeight(), Color.BLACK, Color.DKGRAY, Shader.TileMode.MIRROR));
		RectF rect = new RectF(1, 1, getWidth() - 1, getHeight() - 1);
		canvas.drawRoundRect(rect, UIHelper.getInstance().getDipPixels(ctx, 5f), UIHelper.getInstance().getDipPixels(ctx, 5f), paint);

		Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		// A transparent edge colour means the edge gradient follows ilumination. A value that names
		// no direction runs top to bottom, like TOP_BOTTOM.
		if(edgeColor == Color.TRANSPARENT) {
			switch(ilumination) {
				case ECSConstants.TOP_LEFT_BOTTOM_RIGHT:
					line.setShader(new LinearGradient(0, 0, getWidth(), getHeight(), Color.GRAY, Color.DKGRAY, Shader.TileMode.MIRROR));
					break;
				case ECSConstants.TOP_BOTTOM:
					line.setShader(new LinearGradient(0, 0, 0, getHeight(), Color.GRAY, Color.DKGRAY, Shader.TileMode.MIRROR));
					break;
				case ECSConstants.TOP_RIGHT_BOTTOM_LEFT:
					line.setShader(new LinearGradient(getWidth(), 0, 0, getHeight(), Color.GRAY, Color.DKGRAY, Shader.TileMode.MIRROR));
					break;
				case ECSConstants.LEFT_RIGHT:
					line.setShader(new LinearGradient(0, 0, getWidth(), 0, Color.GRAY, Color.DKGRAY, Shader.TileMode.MIRROR));
					break;
				case ECSConstants.RIGHT_LEFT:
					line.setShader(new LinearGradient(getWidth(), 0, 0, 0, Color.GRAY, Color.DKGRAY, Shader.TileMode.MIRROR));
					break;
				default:
					line.setShader(new LinearGradient(0, 0, 0, getHeight(), Color.GRAY, Color.DKGRAY, Shader.TileMode.MIRROR));
					break;
			}
		}
		else
			line.setColor(edgeColor);

		line.setStyle(Paint.Style.STROKE);
		line.setStrokeWidth(UIHelper.getInstance().getDipPixels(ctx, 2f));
		canvas.drawRoundRect(rect, UIHelper.getInstance().getDipPixels(ctx, 5f), UIHelper.getInstance().getDipPixels(ctx, 5f), line);
		// The same paint draws a vertical divider through the centre of the whole view.
		canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight(), line);
		// The cells are drawn after the frame, so they appear on top of it.
		super.onDraw(canvas);
	}
	
	private void setUp() {
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(Color.TRANSPARENT);
		setPadding(0, UIHelper.getInstance().getDipPixels(ctx, 4f), UIHelper.getInstance().getDipPixels(ctx, 4f), UIHelper.getInstance().getDipPixels(ctx, 4f));
	}
	
	/**
	 * Saca el digito con efecto y luego lo muestra con el nuevo valor
	 * @param digit
	 * 		El digito a actualizar
	 * @param value
	 * 		El nuevo valor
	 */
	private void digitsOut(final TextView digit, final String value) {
		// The move uses the full odometer height, so the old character leaves the cell completely.
		// It goes up when step is true and down otherwise.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, step ? -getHeight() : getHeight());
		anim.setDuration(250);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
		
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is hidden before the text changes, so the new character never flashes
				// in place between the two animations. The whole swap takes 250 + 250 ms.
				digit.setVisibility(View.INVISIBLE);
				digit.setText(value);
				digitsIn(digit);
			}
		});
		digit.startAnimation(anim); 
	}
	
	/**
	 * Muestra el digito con efecto
	 * @param digit
	 * 		El digito a mostrar
	 */
	private void digitsIn(final TextView digit) {
		// The new character comes in from the side opposite to where the old one left, so the roll
		// reads in a single direction.
		TranslateAnimation anim = new TranslateAnimation(0, 0, step ? getHeight() : -getHeight(), 0);
		anim.setDuration(250);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
		
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				digit.setVisibility(View.VISIBLE);
			}
		});
		digit.startAnimation(anim); 
	}
	
	/**
	 * Rellena la cadena con ceros, para completar el numero de digitos requeridos
	 * @param value
	 * 		El valor original
	 * @return
	 * 		El valor con el padding por ceros a la izquierda
	 */
	private String padding(String value) {
		// Zero or negative diff returns the value unchanged.
		int diff = digits - value.length();
		if(diff >= 1)
			for(int x = 1; x <= diff; x ++)
				value = "0" + value;
		return value;
	}
	
}
