/*
 * Finds APK files on external storage, reads each archive's package data, and ranks it against the
 * installed version so the UI can list the results sorted by name. scanSD does the work on a
 * background thread: scan fills apks, loadInstalled fills installed, loadApps turns apks into
 * apps, and then callback is posted through handler. One shared instance holds all of this state.
 * flagLoader keeps a scan and a delete from overlapping. The class also reads two text assets: a
 * changelog and a length-prefixed data block split by "|".
 */
package eu.torletec.droid.AppInstaller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import ecs.encryption.StringShifter;
import ecs.helper.AlertHelper;
import ecs.helper.OSHelper;
import ecs.helper.UIHelper;

import eu.torletec.droid.AppInstaller.kernel.App;
import eu.torletec.droid.AppInstaller.kernel.AppGridAdapter;
import eu.torletec.droid.AppInstaller.kernel.AppListAdapter;
import eu.torletec.droid.AppInstaller.locale.Lang;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Util is both the singleton that holds the scan results and the Comparator that getAppAdapter
 * uses to sort them.
 */
public class Util implements Comparator<App> {
	
	public static boolean MENU_QUIT_FLAG = false;
	
	/**
	 * Codes returned by checkStatus: GREENER means the installed version is newer than the APK,
	 * GREEN means they are equal, YELLOW means the APK is newer, and RED means the package is not
	 * installed.
	 */
	public static final int STATUS_GREENER = 0;
	public static final int STATUS_GREEN = 1;
	public static final int STATUS_YELLOW = 2;
	public static final int STATUS_RED = 3;
	
	/**
	 * When true, getAppAdapter builds a grid adapter instead of a list adapter.
	 */
	public static boolean IS_TABLET_PC = false;
	public static boolean DARK_MODE_CHANGED = false;
	public static boolean STARTED = false;
	
	private static Util instance = null;
	private Handler handler = null;
	private Runnable callback = null;
	private ListView list = null;
	private GridView grid = null;
	
	/**
	 * Set while a scanSD or deleteApk thread runs; both methods return at once if it is already
	 * set.
	 */
	private boolean flagLoader = false;
	
	/**
	 * apps holds the parsed results that adapters show, and its order changes when it is sorted.
	 * apks only holds the files found during one scan and is emptied after loadApps.
	 */
	private Vector<App> apps = new Vector<App>();
	private Vector<File> apks = new Vector<File>();
	
	/**
	 * cache maps a resource id to its drawable so each one is loaded once. installed maps a
	 * lowercased package name to its installed versionCode.
	 */
	private Hashtable<Integer, Drawable> cache = new Hashtable<Integer, Drawable>();
	private Hashtable<String, Integer> installed = new Hashtable<String, Integer>();
	/**
	 * Stays 0 until setIconSize runs; filterIcon compares icon sizes against it.
	 */
	private int ICON_SIZE = 0;
	
	private Util() { }
	
	public static Util getInstance() {
		if(instance == null)
			instance = new Util();
		
		return instance;
	}
	
	/**
	 * Apps without a name sort after named ones. Named apps compare case-insensitively, so "alpha"
	 * comes before "Beta".
	 */
	public int compare(App app1, App app2) {
		if(app1.getName() == null && app2.getName() == null) return 0;
		else if(app1.getName() == null) return 1;
		else if(app2.getName() == null) return -1;
		else return app1.getName().compareToIgnoreCase(app2.getName());
	}
	
	/**
	 * ctx is only used the first time an id is requested; later calls return the cached drawable.
	 */
	public Drawable getIcon(Context ctx, int id) {
		if(!cache.containsKey(id))
			cache.put(id, ctx.getResources().getDrawable(id));
		
		return cache.get(id);
	}

	public void setHandler(Handler h) { handler = h; }
	public void setCallback(Runnable r) { callback = r; }
	public void setList(ListView lv) { list = lv; }
	public void setGrid(GridView gv) { grid = gv; }
	
	public boolean isLoader() { return flagLoader; }
	
	/**
	 * flagLoader stops a second scan or a delete from starting while one runs. setHandler and
	 * setCallback must have been called first, since the thread posts callback through handler.
	 * flagLoader is cleared only after the pause.
	 */
	public void scanSD(final Context ctx) {
		if(flagLoader) return;
		
		flagLoader = true;
		reset();
		
		new Thread() {
			public void run() {
				for(File en: OSHelper.getInstance().getExternalStorage(ctx)) {
					if(en != null) {
						scan(en);
					}
				}
				
				// Order matters: installed must be filled before loadApps calls checkStatus for
				// each archive.
				loadInstalled(ctx);
				loadApps(ctx);
				
				apks.removeAllElements();
				
				// callback runs on the thread that handler belongs to, after apps has been filled.
				handler.post(callback);
				
				System.gc();
				
				try {
					Thread.sleep(100);
				} catch(InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				
				flagLoader = false;
			}
		}.start();
	}
	
	/**
	 * pos indexes apps in the order of the last sort. callback is posted in every branch. The
	 * error text depends on storage state: delete_error_3 when storage is available but the delete
	 * failed, delete_error_1 when it is read-only, and delete_error_2 otherwise.
	 */
	public void deleteApk(final AlertHelper ah, final int pos, final Handler handler, final Runnable success, final Runnable callback) {
		if(flagLoader) return;
		
		this.flagLoader = true;
		new Thread() {
			public void run() {
				// A file that the system refuses to delete keeps its row, and the error is shown.
				if(OSHelper.getInstance().isStorage() && apps.get(pos).getPath().delete()) {
					apps.remove(pos);
					
					handler.post(success);
					handler.post(callback);
					
					ah.getActivity().finish();
				} else if(OSHelper.getInstance().isStorage()) {
					handler.post(callback);
					ah.error(ah.getActivity().getResources().getString(R.string.delete_error_3));
				} else if(OSHelper.getInstance().isStorageReadOnly()) {
					handler.post(callback);
					ah.error(ah.getActivity().getResources().getString(R.string.delete_error_1));
				} else {
					handler.post(callback);
					ah.error(ah.getActivity().getResources().getString(R.string.delete_error_2));
				}
				
				flagLoader = false;
			}
		}.start();
	}
	
	/**
	 * Each adapter is set to null before a new one is attached, so the view rebinds. Each view
	 * gets its own adapter, and building it sorts apps again.
	 */
	public void resetAppList(Activity context) {
		if(list != null) {
			list.setAdapter(null);
			list.setAdapter(getAppAdapter(context));
		}
		
		if(grid != null) {
			grid.setAdapter(null);
			grid.setAdapter(getAppAdapter(context));
		}
	}
	
	public BaseAdapter getAppAdapter(Context ctx) {
		// The sort works in place, so the positions used by getApp and deleteApk follow the new
		// order.
		Collections.sort(apps, this);
		
		return !IS_TABLET_PC ? new AppListAdapter(ctx, R.layout.item, apps) : new AppGridAdapter(ctx, apps);
	}
	
	public boolean appsFound() {
		return apps.size() > 0;
	}
	
	/**
	 * Columns count from 1: for "a | b | c", column 2 gives "b". A column past the end, or below
	 * 1, gives the last token, and empty data gives "". Five numeric character references are then
	 * turned back into accented letters.
	 */
	public String getData(Context ctx, int column) {
		String info = getData(ctx);
		String part = "";
		StringTokenizer tokens = new StringTokenizer(info, "|");
		int i = 0;
		
		while(tokens.hasMoreTokens()) {
			part = tokens.nextToken().trim();
			i += 1;
			
			if(i == column) break;
		}
		
		return part.replaceAll("&#233;", "é")
				.replaceAll("&#237;", "í")
				.replaceAll("&#225;", "á")
				.replaceAll("&#250;", "ú")
				.replaceAll("&#243;", "ó");
	}
	
	/**
	 * Returns null when nothing was found; otherwise pos must be inside apps.
	 */
	public App getApp(int pos) {
		if(apps == null || apps.size() <= 0) return null;
		return apps.get(pos);
	}
	
	/**
	 * An icon wider or taller than ICON_SIZE is drawn to a bitmap and resized to ICON_SIZE square;
	 * smaller icons are returned unchanged.
	 */
	public Drawable filterIcon(Context ctx, Drawable icon) {
		return icon.getIntrinsicWidth() > ICON_SIZE || icon.getIntrinsicHeight() > ICON_SIZE ? new BitmapDrawable(ctx.getResources(), UIHelper.getInstance().resizeImage(drawableToBitmap(icon), ICON_SIZE, ICON_SIZE)) : icon;
	}
	
	public void setIconSize(Context ctx) {
		// The size is computed once, from 48 dp, and kept for every later call.
		if(ICON_SIZE > 0) return;
		
		ICON_SIZE = UIHelper.getInstance().getDipPixels(ctx, 48);
	}
	
	public String getChangeLog(Context ctx) {
		BufferedReader br = null;
		String txt = "", line = "";
		
		try {
			// Each line has -TM- replaced by ™ and gets a newline. Any IO error replaces the whole
			// text with the asset_file_load_error string.
			br = new BufferedReader(new InputStreamReader(ctx.getAssets().open(Lang.getInstance().getChangeLog())));
			while((line = br.readLine()) != null)
				txt += line.replaceAll("-TM-", "™") + "\n";
		} catch(IOException e) {
			txt = ctx.getResources().getString(R.string.asset_file_load_error);
		} finally {
			if(br != null) try { br.close(); } catch(IOException e) { }
		}
		
		txt = txt.replaceAll("&#233;", "é")
				.replaceAll("&#232;", "è")
				.replaceAll("&#234;", "ê")
				.replaceAll("&#244;", "ô")
				.replaceAll("&#224;", "à")
				.replaceAll("&#226;", "â")
				.replaceAll("&#192;", "À")
				.replaceAll("&#249;", "ù")
				.replaceAll("&#238;", "î")
				.replaceAll("&#243;", "ó")
				.replaceAll("&#225;", "á")
				.replaceAll("&#237;", "í")
				.replaceAll("&#250;", "ú")
				.replaceAll("&#241;", "ñ")
				.replaceAll("&#231;", "ç");
		
		return txt.trim();
	}
	
	private void loadApps(Context ctx) {
		App app;
		
		// Every file found becomes an App with a path and a size, even when extractData cannot
		// parse it.
		for(File apk: apks) {
			app = new App();
			app.setPath(apk);
			app.setSize(getAppSize(apk.length()));
			
			extractData(ctx, app, apk.toString());
			
			apps.add(app);
		}
	}
	
	private void extractData(Context ctx, App app, String path) {
		// Reads the archive without installing it, and returns null for files it cannot parse.
		PackageInfo info = ctx.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_PERMISSIONS);
		
		if(info != null) {
			app.setPack(info.packageName);
			app.setVersion(info.versionName);
			// The package name is lowercased to match the keys written by loadInstalled.
			app.setStatus(checkStatus(info.packageName.toLowerCase(), info.versionCode));
			
			if(info.requestedPermissions != null && info.requestedPermissions.length > 0) {
				app.setPermissions(info.requestedPermissions);
			}
			
			if(info.applicationInfo != null) {
				// Pointing both source paths at the APK lets PackageManager load the icon and
				// label from the archive itself.
				if(info.applicationInfo.sourceDir == null)
					info.applicationInfo.sourceDir = app.getPath().toString();
		        
		        if(info.applicationInfo.publicSourceDir == null)
		        	info.applicationInfo.publicSourceDir = app.getPath().toString();
		        
		        app.setIcon(ctx, ctx.getPackageManager().getApplicationIcon(info.applicationInfo));
		        app.setName(ctx.getPackageManager().getApplicationLabel(info.applicationInfo).toString());
			}
		}
	}
	
	private void loadInstalled(Context ctx) {
		installed.clear();
		
		for(PackageInfo pi: ctx.getPackageManager().getInstalledPackages(0)) {
			installed.put(pi.packageName.toLowerCase(), pi.versionCode);
		}
	}
	
	/**
	 * Example: installed versionCode 5 and APK versionCode 7 fail all three tests, so the result
	 * is YELLOW.
	 */
	private int checkStatus(String pack, int version) {
		// APK NOT INSTALLED
		if(installed.get(pack) == null) {
			return STATUS_RED;
		// INSTALLED VERSION NEWER THAN APK
		} else if(installed.get(pack) > version) {
			return STATUS_GREENER;
		// SAME APP VERSION
		} else if(installed.get(pack) == version) {
			return STATUS_GREEN;
		}
		
		// APK NEWER THAN INSTALLED
		return STATUS_YELLOW;
	}
	
	/**
	 * Recurses into directories. listFiles returns null for unreadable ones, which are skipped.
	 * .android_secure is never entered, and neither is a "data" directory that cannot be listed.
	 */
	private void scan(File path) {
		File[] files = path.listFiles();
		
		if(files != null) {
			for(File f: files) {
				if(f.isDirectory()) {
					if(!f.getName().equalsIgnoreCase(".android_secure") &&
					!(f.getName().equalsIgnoreCase("data") && (f.listFiles() == null)))
						scan(f);
				} else if(f.getName().toLowerCase().endsWith(".apk")) {
					apks.add(f);
				}
			}
		}
	}
	
	private Bitmap drawableToBitmap(Drawable drawable) {
		if(drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		
		// Drawables with no positive intrinsic size are drawn onto a 1x1 bitmap, so createBitmap
		// is never given a zero or negative size.
		Bitmap bitmap = drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 ? Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * The asset starts with a big-endian int length, followed by that many bytes, which are passed
	 * to StringShifter.shiftDown with 27. A short single read or any IO error returns "".
	 */
	private String getData(Context ctx) {
		DataInputStream dis = null;
		String info = "";
		
		try {
			dis = new DataInputStream(ctx.getAssets().open(Lang.getInstance().getData()));
			int len = dis.readInt();
			byte[] data = new byte[len];
			int readed = dis.read(data, 0, len);
			
			if(readed == len)
				info = StringShifter.getInstance().shiftDown(data, 27).trim();
		} catch(IOException e) {
		} finally {
			if(dis != null) try { dis.close(); } catch(IOException e) { }
		}
		
		return info;
	}
	
	/**
	 * Examples: 500 gives "500 bytes", 2048 gives "2 KB" (integer division), and 1572864 gives
	 * "1.5 MB".
	 */
	private String getAppSize(long len) {
		String norm = "bytes";
		
		if(len < 1024)
			return len + " " + norm;
		else if(len < 1024 * 1024)
			return (len / 1024) + " KB";
		else if(len < 1024 * 1024 * 1024)
			return fix((double) len / 1024 / 1024) + " MB";
		else
			return fix((double) len / 1024 / 1024 / 1024) + " GB";
	}
	
	/**
	 * Truncates rather than rounds to two decimals: 1.23456 gives "1.23", and "1.5" is kept as is
	 * because only two characters follow its index of the dot.
	 */
	private String fix(double x) {
		String str = "" + x;
		int pos = str.indexOf(".");
		String sub = "";
		
		if(str.length() - pos <= 3)
			sub = str;
		else
			sub = str.substring(0, pos + 3);
		
		return sub;
	}
	
	/**
	 * Adapters are detached before apps is emptied, so the views stop reading it first. This runs
	 * on the caller's thread, including the 100 ms sleep.
	 */
	private void reset() {
		if(list != null)
			list.setAdapter(null);
		
		if(grid != null)
			grid.setAdapter(null);
		
		apps.removeAllElements();
		
		System.gc();
		
		try {
			Thread.sleep(100);
		} catch(InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
}
