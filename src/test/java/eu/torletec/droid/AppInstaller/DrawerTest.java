/*
 * Robolectric tests for the drawer activity opened from Main and for the screens it leads to:
 * change log, about, dark mode and quit. start fills the device storage with APK files, launches
 * the launcher activity and waits for its scan. openDrawer then builds the Drawer from the intent
 * Main started, since Robolectric records started intents but does not run those activities.
 * choose taps an item and idles a second for the slide-out, and backOnMain pauses and resumes Main
 * to stand for returning from the closed drawer.
 */
package eu.torletec.droid.AppInstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	/**
	 * Kept so backOnMain can drive Main's lifecycle after the drawer finishes.
	 */
	private ActivityController<? extends Activity> controller;
	private Activity main;

	private void start() throws Exception {
		// storage(true) grants all-files access before launch, so the scan can read the copied
		// APKs.
		Device.copyApks(MainTest.APKS, Device.storage(true));
		controller = Device.launch();
		main = controller.get();
		Device.awaitScan();
	}

	/** Opens the Drawer from the menu_show item and lets it slide in. */
	private Drawer openDrawer() {
		shadowOf(main).clickMenuItem(R.id.menu_show);
		// The menu item only records the intent; the Drawer is then built from it by hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Drawer.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Drawer.class, intent).setup().get();
	}

	/** Presses and releases a drawer item, then lets the slide-out run. */
	private static void choose(Drawer drawer, int id) {
		SecondTest.tap(drawer.findViewById(id));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Back on Main, as when the drawer has closed. */
	private void backOnMain() {
		controller.pause().resume();
	}

	@Test
	public void slidesInAndOutFromTheMenuItemAndTheMenuKey() throws Exception {
		start();
		Drawer drawer = openDrawer();
		assertEquals(View.VISIBLE, drawer.findViewById(R.id.menu_drawer).getVisibility());
		// menu_dummy closes the drawer without starting any screen.
		choose(drawer, R.id.menu_dummy);
		assertEquals(View.INVISIBLE, drawer.findViewById(R.id.menu_drawer).getVisibility());
		assertTrue(drawer.isFinishing());
		assertNull(shadowOf(drawer).getNextStartedActivity());

		// The Menu key is sent as a key-up event, and Main answers it by starting the Drawer as
		// well.
		main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Intent intent = shadowOf(main).getNextStartedActivity();
		drawer = Robolectric.buildActivity(Drawer.class, intent).setup().get();
		// Back also slides the drawer out and finishes it once the looper has run.
		drawer.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(drawer.isFinishing());
	}

	@Test
	public void darkTogglesTheStoredModeAndMainRedraws() throws Exception {
		start();
		choose(openDrawer(), R.id.dark);
		// The toggle is stored in default shared preferences before Main resumes.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("DARK_MODE", false));
		backOnMain();
		// On resume, Main shows dark mode: a dark gray screen background and white app names in
		// the list.
		assertEquals(Color.DKGRAY, ((ColorDrawable) main.findViewById(R.id.main_screen).getBackground()).getColor());
		ListView list = (ListView) main.findViewById(R.id.list);
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.app_name);
		assertEquals(Color.WHITE, name.getCurrentTextColor());

		// The Menu key hands the drawer the dark mode too, so the next toggle turns it back.
		main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Drawer drawer = Robolectric.buildActivity(Drawer.class, shadowOf(main).getNextStartedActivity()).setup().get();
		choose(drawer, R.id.dark);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("DARK_MODE", true));
		backOnMain();
		// Back in light mode, the background is no longer a plain colour.
		assertFalse(main.findViewById(R.id.main_screen).getBackground() instanceof ColorDrawable);
	}

	/**
	 * Opens the change log through the drawer and returns its shown text, so the locale tests
	 * differ only in their qualifier.
	 */
	private String changeLogShown() throws Exception {
		start();
		Drawer drawer = openDrawer();
		choose(drawer, R.id.log);
		Intent intent = shadowOf(drawer).getNextStartedActivity();
		assertEquals(ChangeLog.class.getName(), intent.getComponent().getClassName());
		ChangeLog log = Robolectric.buildActivity(ChangeLog.class, intent).setup().get();
		return ((TextView) log.findViewById(R.id.changelog)).getText().toString();
	}

	@Test
	public void logShowsTheChangeLog() throws Exception {
		String log = changeLogShown();
		// 2.24 matches the version shown on the about screen below.
		assertTrue(log, log.startsWith("App Installer 2.24"));
		assertTrue(log, log.contains("App Installer\u2122 lists"));
	}

	/**
	 * The fr qualifier makes Robolectric pick French resources, so the change log text comes out
	 * in French.
	 */
	@Test
	@Config(qualifiers = "fr")
	public void logShowsTheFrenchChangeLog() throws Exception {
		assertTrue(changeLogShown().contains("Partager un fichier APK depuis son \u00e9cran de d\u00e9tail."));
	}

	/**
	 * The es qualifier selects Spanish resources the same way.
	 */
	@Test
	@Config(qualifiers = "es")
	public void logShowsTheSpanishChangeLog() throws Exception {
		assertTrue(changeLogShown().contains("Modo oscuro desde el men\u00fa."));
	}

	@Test
	public void aboutShowsNameAndVersionAndItsButtonsOpenALink() throws Exception {
		start();
		Drawer drawer = openDrawer();
		choose(drawer, R.id.about);
		Intent intent = shadowOf(drawer).getNextStartedActivity();
		assertEquals(About.class.getName(), intent.getComponent().getClassName());
		// About is built anew for each button because tapping a button finishes it.
		for (int button : new int[] { R.id.about_privacy_button, R.id.about_store_button }) {
			About about = Robolectric.buildActivity(About.class, intent).setup().get();
			assertEquals("App Installer", ((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
			assertEquals("Version 2.24", ((TextView) about.findViewById(R.id.about_app_info)).getText().toString().trim());
			SecondTest.tap(about.findViewById(button));
			// Each button opens a link through an ACTION_VIEW intent.
			assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
			assertTrue(about.isFinishing());
		}
	}

	@Test
	public void quitClosesMain() throws Exception {
		start();
		Drawer drawer = openDrawer();
		// main_exit finishes the drawer and then, once Main resumes, Main as well.
		choose(drawer, R.id.main_exit);
		assertTrue(drawer.isFinishing());
		backOnMain();
		assertTrue(main.isFinishing());
	}
}
