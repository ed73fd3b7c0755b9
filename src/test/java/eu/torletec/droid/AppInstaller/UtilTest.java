/*
 * Robolectric tests of the App values that a scan produces: the install status, the size text and
 * the folders that are searched. scan launches Main, waits for the scan and then reads each found
 * App from the Util singleton. It returns a map from file name to the value asked for. sized
 * creates files of an exact length without APK content, so only their sizes and paths matter.
 */
package eu.torletec.droid.AppInstaller;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.torletec.droid.AppInstaller.kernel.App;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/** Scans through Main and gives each file's name with the value asked of its App. */
	private static Map<String, String> scan(java.util.function.Function<App, Object> value) throws Exception {
		Device.launch();
		Device.awaitScan();
		// A TreeMap keeps the names sorted, so the toString in the folder test is stable.
		Map<String, String> found = new TreeMap<String, String>();
		// When appsFound() is false, the adapter is not read and the map stays empty.
		int count = Util.getInstance().appsFound() ? Util.getInstance().getAppAdapter(RuntimeEnvironment.getApplication()).getCount() : 0;
		for (int i = 0; i < count; i++) {
			App app = Util.getInstance().getApp(i);
			found.put(app.getPath().getName(), String.valueOf(value.apply(app)));
		}
		return found;
	}

	private static void sized(File file, long length) throws Exception {
		file.getParentFile().mkdirs();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			// setLength makes a file of exactly that many bytes, all zero.
			raf.setLength(length);
		}
	}

	@Test
	public void statusComesFromTheInstalledVersionCode() throws Exception {
		Device.copyApks(MainTest.APKS, Device.storage(true));
		Map<String, String> status = scan(App::getStatus);
		// installer-old.apk is older than the installed copy, installer-same.apk is the same
		// version and installer-new.apk is newer. They give STATUS_GREENER, STATUS_GREEN and
		// STATUS_YELLOW.
		assertEquals(String.valueOf(Util.STATUS_GREENER), status.get("installer-old.apk"));
		assertEquals(String.valueOf(Util.STATUS_GREEN), status.get("installer-same.apk"));
		assertEquals(String.valueOf(Util.STATUS_YELLOW), status.get("installer-new.apk"));
		assertEquals(String.valueOf(Util.STATUS_RED), status.get("notes.apk"));
		// An APK that cannot be parsed has status -1.
		assertEquals("-1", status.get("broken.apk"));
	}

	@Test
	public void sizeTextTruncatesToTwoDecimals() throws Exception {
		File storage = Device.storage(true);
		sized(new File(storage, "a.apk"), 1000);
		sized(new File(storage, "b.apk"), 1536);
		sized(new File(storage, "c.apk"), 5500000);
		sized(new File(storage, "d.apk"), 5L * 1024 * 1024);
		sized(new File(storage, "e.apk"), 3L * 1024 * 1024 * 1024);
		Map<String, String> size = scan(App::getSize);
		// 1000 is below 1024, so it stays in bytes.
		assertEquals("1000 bytes", size.get("a.apk"));
		// KB shows no decimals: 1536 bytes is 1.5 KB, yet the expected text is 1 KB.
		assertEquals("1 KB", size.get("b.apk"));
		// 5500000 / 1048576 = 5.245…, cut to 5.24 rather than rounded to 5.25.
		assertEquals("5.24 MB", size.get("c.apk"));
		// An exact 5 MiB keeps one decimal, giving 5.0. The same holds for 3 GiB in the next line.
		assertEquals("5.0 MB", size.get("d.apk"));
		assertEquals("3.0 GB", size.get("e.apk"));
	}

	@Test
	public void scanSkipsAndroidSecureAndSearchesEveryOtherFolder() throws Exception {
		File storage = Device.storage(true);
		sized(new File(storage, ".android_secure/hidden.apk"), 10);
		sized(new File(storage, "a/b/c/deep.APK"), 10);
		sized(new File(storage, "data/listed.apk"), 10);
		sized(new File(storage, "readme.txt"), 10);
		// .android_secure is skipped, a file three folders deep is found, the upper-case .APK
		// extension matches, and readme.txt is ignored.
		assertEquals("{deep.APK=10 bytes, listed.apk=10 bytes}", scan(App::getSize).toString());
	}
}
