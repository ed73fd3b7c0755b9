/*
 * Robolectric tests of the Main activity. Each test first prepares the storage through Device,
 * then launches Main and waits for its scan. It then reads either the adapter rows, as "name |
 * version | status" strings, or the message of the latest dialog. SecondTest also uses APKS,
 * assertRows and dialogMessage.
 */
package eu.torletec.droid.AppInstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	static final File APKS = new File("src/test/resources/apks");
	/**
	 * Expected rows for the APKS folder. The three App Installer files come first: one is older
	 * than the installed copy, one is the same version and one is newer. Notes is not installed,
	 * and broken.apk cannot be parsed.
	 */
	static final String[] ROWS = {
		"App Installer | v2.24 | installed", "App Installer | v2.10 | installed", "App Installer | v2.30 | update",
		"Notes | v1.2 | install", "broken.apk | not compatible | not compatible" };

	/** Rows with the same name keep the scan's order, so those are compared as a set. */
	static void assertRows(java.util.List<String> rows) {
		// The size is checked first, so a short list fails with a clear count instead of the
		// IndexOutOfBoundsException that subList(3, 5) would throw.
		assertEquals(5, rows.size());
		// Both sides are sorted before comparing. So v2.10, v2.24 and v2.30 match in whatever
		// order the scan returned them.
		assertEquals(Arrays.asList(ROWS).subList(0, 3).stream().sorted().toList(), rows.subList(0, 3).stream().sorted().toList());
		assertEquals(Arrays.asList(ROWS).subList(3, 5), rows.subList(3, 5));
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null stands for "no dialog on screen". A dismissed dialog therefore fails the equality
		// check instead of giving a stale message.
		return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
	}

	@Test
	public void listsTheApksSortedWithTheirStatus() throws Exception {
		Device.copyApks(APKS, Device.storage(true));
		Activity main = Device.launch().get();
		Device.awaitScan();
		assertRows(Device.rows((ListView) main.findViewById(R.id.list)));
	}

	@Test
	public void storageWithoutApksOrNotMountedShowsADialog() throws Exception {
		// The storage is empty here, so the scan finds no APK and Main reports info_no_apps.
		Device.storage(true);
		Activity main = Device.launch().get();
		Device.awaitScan();
		assertEquals(main.getString(R.string.info_no_apps), dialogMessage());

		Device.storage(true);
		// The state is changed after Device.storage(true) and before the second launch, so that
		// launch sees no card and shows error_no_sd.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		main = Device.launch().get();
		Device.awaitScan();
		assertEquals(main.getString(R.string.error_no_sd), dialogMessage());
	}

	@Test
	@Config(qualifiers = "large")
	public void showsAGridOnALargeScreen() throws Exception {
		Device.copyApks(APKS, Device.storage(true));
		Activity main = Device.launch().get();
		Device.awaitScan();
		// The "large" qualifier must make Util.IS_TABLET_PC true, and then Main shows the GridView
		// instead of the ListView.
		assertTrue(Util.IS_TABLET_PC);
		assertRows(Device.rows((GridView) main.findViewById(R.id.grid)));
	}

	@Test
	public void rescanFindsAFileAddedSince() throws Exception {
		File storage = Device.storage(true);
		Activity main = Device.launch().get();
		Device.awaitScan();
		// The file is added only after the first scan has finished, so only the rescan menu item
		// can find it.
		new File(storage, "Apps").mkdirs();
		Files.copy(new File(APKS, "notes.apk").toPath(), new File(storage, "Apps/notes.apk").toPath());
		shadowOf(main).clickMenuItem(R.id.rescan);
		Device.awaitScan();
		// Storage held nothing but notes.apk, so exactly one row is expected.
		assertEquals(Arrays.asList("Notes | v1.2 | install"), Device.rows((ListView) main.findViewById(R.id.list)));
	}

	@Test
	public void withoutAllFilesAccessAsksForItThenScansOrShowsTheError() throws Exception {
		// Unlike the other tests, storage(false) makes Main ask for all-files access at launch
		// instead of scanning.
		Device.copyApks(APKS, Device.storage(false));
		ActivityController<? extends Activity> controller = Device.launch();
		Activity main = controller.get();
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.intent.getAction());
		assertEquals(100, asked.requestCode);

		// Refusing the permission must leave a dialog that asks for it again, and no rows.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		assertEquals(main.getString(R.string.ask_permission_allow_full_storage), dialogMessage());

		// The grant has to come before the RESULT_OK callback, because that callback starts the
		// scan that needs the access.
		Device.grant(true);
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
		Device.awaitScan();
		assertRows(Device.rows((ListView) main.findViewById(R.id.list)));
	}
}
