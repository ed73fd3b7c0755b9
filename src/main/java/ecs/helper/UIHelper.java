package ecs.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

public class UIHelper {
	
	private static UIHelper instance = null;
	
	// ===== Methods =====
	
	private UIHelper() { }
	
	public static UIHelper getInstance() {
		if (instance == null) {
			instance = new UIHelper();
		}
		
		return instance;
	}
	
	/**
	 * Converts dp to whole pixels: 1 dp at density 2 gives 2.
	 */
	public int getDipPixels(Context pCtx, float pDip) {
		return Math.round(pDip * pCtx.getResources().getDisplayMetrics().density);
	}
	
	public Bitmap resizeImage(Bitmap pBitmap, int pWidth, int pHeight) {
		return Bitmap.createScaledBitmap(pBitmap, pWidth, pHeight, true);
	}
	
	/**
	 * The configuration's orientation: 1 portrait, 2 landscape.
	 */
	public int getDeviceOrientation(Context pCtx) {
		return pCtx.getResources().getConfiguration().orientation;
	}
	
	public int getScreenWidth(Activity pAct) {
		return pAct.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * In dots per inch (160 is one pixel per dp).
	 */
	public float getDisplayDensity(Activity pAct) {
		return pAct.getResources().getDisplayMetrics().densityDpi;
	}

}
