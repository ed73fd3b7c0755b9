package ecs.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;

import ecs.util.AATask;

import java.io.File;
import java.util.Vector;

public class OSHelper {
	
	private static OSHelper instance = null;
	
	// ===== Methods =====
	
	private OSHelper() { }
	
	public static OSHelper getInstance() {
		if (instance == null) {
			instance = new OSHelper();
		}
		
		return instance;
	}
	
	public int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}
	
	public boolean isStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	public boolean isStorageReadOnly() {
		return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * A large screen or bigger, the same test as the layout-large resources.
	 */
	public boolean isTabletPC(Context pCtx) {
		return (pCtx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * Returns true when the permission is held. Otherwise asks for it with the request code, first
	 * showing the rationale when Android says one is due, and returns false.
	 */
	public boolean checkPermission(final Activity pAct, final String pPermission, final int pRequestCode, String pRationale, AlertHelper pAH) {
		// Below API 23 permissions are granted at install.
		if (getApiLevel() < Build.VERSION_CODES.M || pAct.checkSelfPermission(pPermission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		
		if (pAct.shouldShowRequestPermissionRationale(pPermission)) {
			pAH.setAAT(new AATask() {
				@Override
				public void execute() {
					pAct.requestPermissions(new String[] { pPermission }, pRequestCode);
				}
			});
			pAH.info(pRationale);
		} else {
			pAct.requestPermissions(new String[] { pPermission }, pRequestCode);
		}
		
		return false;
	}
	
	/**
	 * The root folder of each external storage volume, the primary first; null for a volume that
	 * gives none.
	 */
	public Vector<File> getExternalStorage(Context pCtx) {
		Vector<File> roots = new Vector<File>();
		roots.add(Environment.getExternalStorageDirectory());
		
		// The first of the app's external dirs lies on the primary volume, the others on removable
		// ones: their root is the part before "/Android/".
		File[] dirs = pCtx.getExternalFilesDirs(null);
		for (int i = 1; i < dirs.length; i++) {
			if (dirs[i] == null || dirs[i].getPath().indexOf("/Android/") < 0) {
				roots.add(null);
			} else {
				roots.add(new File(dirs[i].getPath().substring(0, dirs[i].getPath().indexOf("/Android/"))));
			}
		}
		
		return roots;
	}
	
	/**
	 * Returns null when the package is not installed.
	 */
	public String getAppVersionName(Context pCtx, String pPackage) {
		try {
			return pCtx.getPackageManager().getPackageInfo(pPackage, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

}
