/*
 * Covers Helper, IOHelper and AlertHelper with files in a temporary folder. Helper is checked for
 * bounded random numbers, fixed-width strings, file extensions, properties files and HTML entity
 * decoding. IOHelper is checked for data streams with fixed-length strings, appending print
 * streams and sampled bitmap decoding. AlertHelper is checked for dialog titles, a task that runs
 * once on OK, and the variants that finish the activity.
 */
package ecs.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Native graphics makes Bitmap compress and decode handle real PNG data, which the sampling test
 * needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String path(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	@Test
	public void helperRandomStringsFilesPropertiesAndHtml() throws Exception {
		Helper helper = Helper.getInstance();
		Set<Integer> seen = new HashSet<Integer>();
		// 300 draws make it near certain that both inclusive bounds, 3 and 5, appear.
		for (int i = 0; i < 300; i++)
			seen.add(helper.random(3, 5));
		assertEquals(new HashSet<Integer>(java.util.Arrays.asList(3, 4, 5)), seen);

		// Shorter text is padded with spaces to the width, and longer text is cut to it.
		assertEquals("abc  ", helper.stringFixer("abc", 5));
		assertEquals("abc", helper.stringFixer("abcdef", 3));
		// Only the part from the last dot is the extension, dot included.
		assertEquals(".gz", helper.getFileExtension(new File("a.tar.gz")));
		assertEquals("", helper.getFileExtension(new File("README")));
		assertEquals("a.tar", helper.removeFileExtension(new File("a.tar.gz")));

		Properties props = new Properties();
		props.setProperty("k", "v");
		helper.saveProperties(props, path("p.properties"));
		assertEquals("v", helper.loadProperties(path("p.properties")).getProperty("k"));

		// Both the two- and three-digit forms of the apostrophe code decode to the same character.
		assertEquals("<b> & \u00e9 \u2014 'x'", helper.removeHtmlCharacters("&lt;b&gt; &amp; &eacute; &mdash; &#39;x&#039;"));
	}

	@Test
	public void ioHelperStreamsAndFixedLengthStrings() throws Exception {
		IOHelper io = IOHelper.getInstance();
		try (DataOutputStream out = io.getOutputStream(path("data.bin"))) {
			io.writeString(out, "hi", 6);
			io.writeString(out, "truncated", 3);
			out.writeInt(42);
		}
		// 6 + 3 + 4 = 13: each string takes exactly its given width and the int takes four bytes.
		assertEquals(13, new File(path("data.bin")).length());
		try (DataInputStream in = io.getInputStream(path("data.bin"))) {
			// The padding written after "hi" is stripped on read.
			assertEquals("hi", io.readString(in, 6));
			assertEquals("tru", io.readString(in, 3));
			assertEquals(42, in.readInt());
		}
		try (PrintStream ps = io.getPrintStream(path("t.txt"))) {
			ps.println("first");
		}
		// true appends, so both lines are read back in order.
		try (PrintStream ps = io.getPrintStream(path("t.txt"), true)) {
			ps.println("second");
		}
		try (BufferedReader br = io.getBufferedReader(path("t.txt"))) {
			assertEquals("first", br.readLine());
			assertEquals("second", br.readLine());
		}
	}

	@Test
	public void ioHelperDecodesBitmapsWithSampling() throws Exception {
		try (FileOutputStream out = new FileOutputStream(path("b.png"))) {
			Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Bitmap full = IOHelper.getInstance().getBitmapFromFile(path("b.png"));
		assertEquals(200, full.getWidth());
		// 200x100 asked as 50x50: ratios 4 and 2, the smaller one is the sample size.
		Bitmap sampled = IOHelper.getInstance().getBitmapFromFile(path("b.png"), 50, 50);
		// A sample size of 2 halves both sides of 200x100.
		assertEquals(100, sampled.getWidth());
		assertEquals(50, sampled.getHeight());
	}

	/**
	 * Idles the main looper so the dialog is shown, presses its neutral button, and idles again so
	 * the click's work runs.
	 */
	private static void ok() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void alertHelperRunsTheTaskOnceAndExitsWhenAsked() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertHelper ah = new AlertHelper(activity);
		AtomicInteger runs = new AtomicInteger();
		ah.setAAT(runs::incrementAndGet);
		ah.warning("careful");
		assertEquals("WARNING", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ok();
		ah.info("again");
		ok();
		// The task ran for the first OK only, not again for the later info dialog.
		assertEquals(1, runs.get());
		assertFalse(activity.isFinishing());

		ah.errorAndExit("fatal");
		assertEquals("ERROR", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ok();
		// OK on the error dialog finishes the activity, unlike the warning and info ones.
		assertTrue(activity.isFinishing());

		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		new AlertHelper(other).infoAndExit("bye");
		ok();
		assertTrue(other.isFinishing());
	}
}
