/*
 * Robolectric tests of the Second activity, the detail screen of one APK. openNotes reaches it as
 * a user would: it scans the test APKs in Main, clicks the Notes row and builds Second from the
 * intent that Main started. openNotes also sets the storage, main and list fields, and the delete
 * tests read them afterwards. The buttons are found by their ids: 102 installs, 103 deletes and
 * 104 shares. tap presses them through touch events.
 */
package eu.torletec.droid.AppInstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SecondTest {

	/**
	 * Device.copyApks puts notes.apk under Download, as the delete tests check. Both install and
	 * share must hand out this provider URI instead of a file path.
	 */
	private static final Uri NOTES_URI = Uri.parse("content://eu.torletec.droid.AppInstaller.provider/external/Download/notes.apk");
	private File storage;
	private Activity main;
	private ListView list;

	/** Starts Main on the test APKs and taps the row of Notes, as a user does. */
	private Second openNotes() throws Exception {
		storage = Device.storage(true);
		Device.copyApks(MainTest.APKS, storage);
		main = Device.launch().get();
		Device.awaitScan();
		list = (ListView) main.findViewById(R.id.list);
		// Position 3 is Notes, following the row order in MainTest.ROWS. The same 3 serves as both
		// position and id in the click.
		View row = list.getAdapter().getView(3, null, list);
		list.performItemClick(row, 3, 3);
		// Main only records the intent it starts, so the test builds Second itself from that
		// intent and runs it up to resume.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Second.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Second.class, intent).setup().get();
	}

	static void tap(View view) {
		// A down at time 0 and an up at time 10 on the same point make one click through the touch
		// path, instead of calling performClick directly.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheDetailsOfTheTappedApp() throws Exception {
		Second second = openNotes();
		assertNotNull(((ImageView) second.findViewById(R.id.icon)).getDrawable());
		assertEquals("Notes", text(second, R.id.name));
		assertEquals("Version: 1.2", text(second, R.id.version));
		assertEquals("Package: org.example.notes", text(second, R.id.pack));
		// The expected size is the byte length of the real test file, not a fixed number.
		assertEquals("Size: " + new File(MainTest.APKS, "notes.apk").length() + " bytes", text(second, R.id.size));
		// Notes is not installed, so its status is the red one. UtilTest checks the same value
		// through STATUS_RED.
		assertEquals(second.getString(R.string.status_red), text(second, R.id.status_label));
		// Permissions appear one per line, in the order the test expects.
		assertEquals("android.permission.INTERNET\nandroid.permission.CAMERA", text(second, R.id.permissions_list));
	}

	@Test
	public void installViewsTheProvidersUri() throws Exception {
		Second second = openNotes();
		tap(second.findViewById(102));
		Intent intent = shadowOf(second).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(NOTES_URI, intent.getData());
	}

	@Test
	public void shareSendsTheUriThroughAChooser() throws Exception {
		Second second = openNotes();
		tap(second.findViewById(104));
		Intent chooser = shadowOf(second).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the URI is checked on
		// the inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(NOTES_URI, send.getParcelableExtra(Intent.EXTRA_STREAM));

		// API 24 refuses a file URI in an intent, so it gets the provider's URI too.
		int sdk = Build.VERSION.SDK_INT;
		// Robolectric lets a test overwrite the static SDK_INT, so the same button is tapped a
		// second time as if the device ran API 24.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
		try {
			tap(second.findViewById(104));
			send = shadowOf(second).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(NOTES_URI, send.getParcelableExtra(Intent.EXTRA_STREAM));
		} finally {
			// The original level is put back even if the assertion fails.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void deleteAsksThenRemovesTheFileAndTheRow() throws Exception {
		Second second = openNotes();
		tap(second.findViewById(103));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(second.getString(R.string.dialog_message), shadowOf(dialog).getMessage().toString());
		// Confirming the dialog deletes the file and starts a new scan. awaitScan then waits for
		// that scan before the rows are read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.awaitScan();
		assertFalse(new File(storage, "Download/notes.apk").exists());
		// Five rows minus Notes leaves four. The list field still points at Main's list, which is
		// refreshed after the delete.
		assertEquals(4, Device.rows(list).size());
		assertFalse(Device.rows(list).toString().contains("Notes"));
		// After a successful delete, Second closes itself.
		assertTrue(second.isFinishing());
	}

	@Test
	public void deleteOnReadOnlyStorageShowsTheError() throws Exception {
		Second second = openNotes();
		// The storage becomes read-only only after Second has opened. The scan has already run, so
		// only the delete meets the read-only storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		tap(second.findViewById(103));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.awaitScan();
		// A read-only card is reported as delete_error_1. The file stays and Second stays open.
		assertEquals(second.getString(R.string.delete_error_1), MainTest.dialogMessage());
		assertTrue(new File(storage, "Download/notes.apk").exists());
		assertFalse(second.isFinishing());
	}

	@Test
	public void deleteThatTheSystemRefusesKeepsTheRowAndShowsTheError() throws Exception {
		Second second = openNotes();
		// A folder with a file in it, where the APK was, cannot be deleted.
		File apk = new File(storage, "Download/notes.apk");
		apk.delete();
		assertTrue(new File(apk, "inside").mkdirs());
		tap(second.findViewById(103));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.awaitScan();
		// A failed delete on writable storage is reported as delete_error_3, and Main keeps the
		// Notes row.
		assertEquals(second.getString(R.string.delete_error_3), MainTest.dialogMessage());
		assertTrue(Device.rows(list).toString().contains("Notes"));
		assertFalse(second.isFinishing());
	}
}
