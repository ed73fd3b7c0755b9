package eu.torletec.droid.AppInstaller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.AdapterView;
import android.widget.TextView;


import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's and the user's part: storage mounted, all-files access, APK files copied onto the
 * storage, and the app started as the launcher starts it.
 */
public final class Device {

	private Device() { }

	/** Mounts the storage and, when asked, grants all-files access; clears the app's static state. */
	public static File storage(boolean allFilesAccess) throws Exception {
		for (Class<?> c : new Class<?>[] { Util.class, eu.torletec.droid.AppInstaller.locale.Lang.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// The provider keeps its roots per authority; each test's storage lies in a new folder.
		Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
		Util.STARTED = false;
		Util.IS_TABLET_PC = false;
		Util.MENU_QUIT_FLAG = false;
		Util.DARK_MODE_CHANGED = false;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.addExternalDir("emulated");
		grant(allFilesAccess);
		return Environment.getExternalStorageDirectory();
	}

	/** The user's answer on the all-files access screen. */
	public static void grant(boolean allFilesAccess) {
		Context ctx = RuntimeEnvironment.getApplication();
		shadowOf(ctx.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
				Process.myUid(), ctx.getPackageName(), allFilesAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
	}

	/** Copies the .apk files of a folder into the storage's Download folder. */
	public static void copyApks(File from, File storage) throws Exception {
		File download = new File(storage, "Download");
		download.mkdirs();
		for (File apk : from.listFiles()) {
			if (apk.getName().endsWith(".apk"))
				Files.copy(apk.toPath(), new File(download, apk.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Starts the activity that the manifest's MAIN/LAUNCHER intent resolves to. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
		ResolveInfo info = ctx.getPackageManager().resolveActivity(intent, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		return Robolectric.buildActivity(main, intent).setup();
	}

	/** Runs the main looper until the scan has finished and its result is shown. */
	public static void awaitScan() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		} while (Util.getInstance().isLoader() && System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each row as the list shows it: name, version text and status text. */
	public static List<String> rows(AdapterView<?> view) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
			android.view.View row = view.getAdapter().getView(i, null, view);
			rows.add(text(row, R.id.app_name, 0) + " | " + text(row, R.id.app_version, 2) + " | " + text(row, R.id.dummy, 4));
		}
		return rows;
	}

	/** A list row finds its views by id, a grid cell (built in code) by child index. */
	private static String text(android.view.View row, int id, int index) {
		TextView tv = row.findViewById(id) != null ? (TextView) row.findViewById(id) : (TextView) ((android.view.ViewGroup) row).getChildAt(index);
		return tv.getText().toString();
	}
}
