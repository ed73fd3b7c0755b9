/*
 * Checks OSHelper's permission request flow and storage queries under Robolectric. One activity is
 * refused and later granted the permission. A second has a rationale due, so its request waits for
 * the dialog's OK. The storage test switches the shadowed external storage state.
 */
package ecs.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OSHelperTest {

	private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

	@Test
	public void checkPermissionAsksWithTheRationaleWhenDueOrSaysItIsHeld() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertHelper ah = new AlertHelper(activity);
		// Returns false and requests at once; this holds only because the test SDK is API 23 or
		// later, where the check is not skipped.
		assertFalse(OSHelper.getInstance().checkPermission(activity, READ, 7, "why", ah));
		assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		// Marks a rationale as due so checkPermission shows the dialog first.
		shadowOf(second.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
		assertFalse(OSHelper.getInstance().checkPermission(second, READ, 8, "why", new AlertHelper(second)));
		shadowOf(Looper.getMainLooper()).idle();
		// No request is made until the dialog is confirmed.
		assertNull(shadowOf(second).getLastRequestedPermission());
		assertEquals("why", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The neutral button ran the stored task, which made the request with code 8.
		assertEquals(8, shadowOf(second).getLastRequestedPermission().requestCode);

		shadowOf(activity.getApplication()).grantPermissions(READ);
		// Once granted, true comes back with no request.
		assertTrue(OSHelper.getInstance().checkPermission(activity, READ, 9, "why", ah));
	}

	@Test
	public void storageStatesAndRoots() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// Read-only media is not MEDIA_MOUNTED, so isStorage is false.
		assertFalse(OSHelper.getInstance().isStorage());
		assertTrue(OSHelper.getInstance().isStorageReadOnly());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(OSHelper.getInstance().isStorage());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(Environment.getExternalStorageDirectory(), OSHelper.getInstance().getExternalStorage(activity).get(0));
	}
}
