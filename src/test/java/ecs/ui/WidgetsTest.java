/*
 * Robolectric tests, run with native graphics so views really paint, for the app's custom buttons,
 * labels, layouts, odometer, lines and shadows. Most checks render a view through draw into a 100
 * by 60 bitmap and read single pixels. Gradient, border, style and focus settings are therefore
 * judged by what is drawn, not through getters. The odometer test instead reads the digit texts of
 * its cells and idles the main looper so roll animations end before the texts are compared.
 */
package ecs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ecs.ui.extra.BlackLine;
import ecs.ui.extra.BlueLine;
import ecs.ui.extra.BottomShadow;
import ecs.ui.extra.GrayLine;
import ecs.ui.extra.LeftShadow;
import ecs.ui.extra.RightShadow;
import ecs.ui.extra.TopShadow;
import ecs.ui.extra.WhiteLine;
import ecs.util.ECSColor;

import java.time.Duration;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Measures and lays out the view at exactly 100 by 60 before drawing; a view never measured
	 * has zero size and would paint nothing into the bitmap.
	 */
	private static Bitmap draw(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 100, 60);
		Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void buttonPacksIconAndTextInTheOrderAskedAndShowsItsFocusColours() {
		Button iconFirst = new Button(ctx);
		// true puts the icon first. The text view stays GONE until setText gives it text.
		iconFirst.pack(ctx, true);
		assertTrue(iconFirst.getChildAt(0) instanceof ImageView);
		assertEquals(View.GONE, iconFirst.getChildAt(1).getVisibility());
		iconFirst.setText("Go", 14);
		assertEquals(View.VISIBLE, iconFirst.getChildAt(1).getVisibility());

		Button textFirst = new Button(ctx);
		textFirst.pack(ctx, false);
		assertTrue(textFirst.getChildAt(0) instanceof TextView);

		// A solid red gradient and a blue focus colour let pixel (2,2), near the corner, tell
		// focused from unfocused; style 1 must paint that pixel.
		textFirst.setGradient(3, Color.RED, Color.RED);
		textFirst.setStyle((byte) 1);
		textFirst.setFocusColors(Color.BLUE, Color.BLUE);
		assertEquals(Color.RED, draw(textFirst).getPixel(2, 2));
		textFirst.setFocus(true);
		assertEquals(Color.BLUE, draw(textFirst).getPixel(2, 2));
		textFirst.setFocus(false);
		assertEquals(Color.RED, draw(textFirst).getPixel(2, 2));
	}

	/** Round with a green border and a red fill, then with a shadow, then focused in blue. */
	private static void assertPainted(View view, Consumer<Byte> style, Consumer<Boolean> focus) {
		style.accept((byte) 3);
		Bitmap round = draw(view);
		// Under style 3, column 0 of the middle row stays fully transparent, so the shape is inset
		// or curved away from the left edge.
		assertEquals(0, Color.alpha(round.getPixel(0, 30)));
		assertEquals(Color.RED, round.getPixel(50, 30));
		// The border is compared by channel rather than exactly, since antialiasing can blend the
		// green border with the red fill.
		int border = round.getPixel(3, 30);
		assertTrue(Integer.toHexString(border), Color.green(border) > Color.red(border));
		assertEquals(0, Color.alpha(round.getPixel(99, 30)));
		// Style 4 must put paint at the right edge, where style 3 left it clear.
		style.accept((byte) 4);
		assertTrue(Color.alpha(draw(view).getPixel(99, 30)) > 0);
		focus.accept(true);
		assertEquals(Color.BLUE, draw(view).getPixel(50, 30));
	}

	@Test
	public void labelLayoutAndRLayoutKeepGradientStyleBorderAndFocus() {
		Label label = new Label(ctx);
		label.setGradient(3, Color.RED, Color.RED);
		label.setBorderColor(Color.GREEN);
		label.setFocusColors(Color.BLUE, Color.BLUE);
		// The lambda fixes the second style argument and the context, so the helper varies only
		// the style byte.
		assertPainted(label, s -> label.setStyle(s, 2, ctx), label::setFocus);

		Layout layout = new Layout(ctx);
		layout.setGradient(3, Color.RED, Color.RED);
		layout.setBorderColor(Color.GREEN);
		layout.setFocusColors(Color.BLUE, Color.BLUE);
		assertPainted(layout, s -> layout.setStyle(s, 2, ctx), layout::setFocus);

		RLayout rlayout = new RLayout(ctx);
		rlayout.setGradient(3, Color.RED, Color.RED);
		rlayout.setBorderColor(Color.GREEN);
		rlayout.setFocusColors(Color.BLUE, Color.BLUE);
		assertPainted(rlayout, s -> rlayout.setStyle(s, 2, ctx), rlayout::setFocus);
	}

	/**
	 * Joins, in cell order, the text of the TextView that is each odometer cell's first child.
	 */
	private static String digits(Odometer odometer) {
		String text = "";
		for (int i = 0; i < odometer.getChildCount(); i++)
			text += ((TextView) ((ViewGroup) odometer.getChildAt(i)).getChildAt(0)).getText();
		return text;
	}

	private static View cell(Odometer odometer, int i) {
		return ((ViewGroup) odometer.getChildAt(i)).getChildAt(0);
	}

	@Test
	public void odometerPadsBothHalvesAndRollsOnlyTheChangedCells() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Odometer odometer = new Odometer(activity);
		activity.setContentView(odometer);
		// With three digits per half, 7 and 42 are zero-padded to 007 and 042.
		odometer.setDigits(3);
		odometer.setup(7, 42);
		assertEquals("007042", digits(odometer));

		odometer.setDigits(2);
		odometer.setup(7, 42);
		// With two digits, 07 becomes 17 in the first half. Only cell 0 changes from 0 to 1, so
		// only it gets an animation and cell 1 keeps its 7.
		odometer.update(17);
		assertNotNull(cell(odometer, 0).getAnimation());
		assertNull(cell(odometer, 1).getAnimation());
		// Idling the looper for a second lets the roll animations end, so the texts show the new
		// digits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("1742", digits(odometer));

		// updateAll sets both halves; 42 becoming 43 changes only cell 3.
		odometer.updateAll(17, 43);
		assertNull(cell(odometer, 2).getAnimation());
		assertNotNull(cell(odometer, 3).getAnimation());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("1743", digits(odometer));

		// Updates pad to the digit count too, and a longer value rolls over to its last digits.
		odometer.setDigits(3);
		odometer.setup(7, 42);
		// 1042 is longer than three digits, so only 042 is shown. It lands in the first half,
		// turning 007042 into 042042.
		odometer.update(1042, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("042042", digits(odometer));
		// 5 and 6 pad to 005 and 006.
		odometer.updateAll(5, 6);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("005006", digits(odometer));
	}

	@Test
	public void linesFillAndShadowsFade() {
		// Each line view fills its whole measured box with one colour, checked at the centre.
		assertEquals(Color.BLACK, draw(new BlackLine(ctx)).getPixel(50, 30));
		assertEquals(Color.WHITE, draw(new WhiteLine(ctx)).getPixel(50, 30));
		assertEquals(Color.LTGRAY, draw(new GrayLine(ctx)).getPixel(50, 30));
		assertEquals(ECSColor.BLUE_ON_WHITE, draw(new BlueLine(ctx)).getPixel(50, 30));
		Bitmap top = draw(new TopShadow(ctx, null)), bottom = draw(new BottomShadow(ctx, null));
		Bitmap left = draw(new LeftShadow(ctx, null)), right = draw(new RightShadow(ctx, null));
		// Alpha near opposite edges shows the fade direction. A top shadow grows stronger
		// downwards, a bottom one upwards, a left one rightwards and a right one leftwards.
		assertTrue(Color.alpha(top.getPixel(50, 1)) < Color.alpha(top.getPixel(50, 58)));
		assertTrue(Color.alpha(bottom.getPixel(50, 1)) > Color.alpha(bottom.getPixel(50, 58)));
		assertTrue(Color.alpha(left.getPixel(1, 30)) < Color.alpha(left.getPixel(98, 30)));
		assertTrue(Color.alpha(right.getPixel(1, 30)) > Color.alpha(right.getPixel(98, 30)));
	}
}
