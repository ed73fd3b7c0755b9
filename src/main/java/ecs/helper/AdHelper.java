/*
 * Builds a banner ad view from the Google Mobile Ads library through one shared, lazily created
 * instance. The view's size is chosen from the screen width in density-independent terms, and a
 * load is requested before the view is returned. The caller still has to attach the returned view
 * to a layout.
 */
package ecs.helper;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdHelper {
	
	private static AdHelper instance = null;
	
	// ===== Methods =====
	
	private AdHelper() { }
	
	public static AdHelper getInstance() {
		if (instance == null) {
			instance = new AdHelper();
		}
		
		return instance;
	}
	
	public AdView getAdMob(Activity pAct, String pId, boolean pTest) {
		
		// Passing null leaves the background colour unset.
		return getAdMob(pAct, pId, pTest, null);
	}
	
	public AdView getAdMob(Activity pAct, String pId, boolean pTest, Integer pBackColor) {
		AdView adView = new AdView(pAct);
		adView.setAdUnitId(pId);
		// The size is set before loadAd, so the request goes out for the size chosen here.
		adView.setAdSize(this.getAdMobSize(pAct));
		if(pTest) {
			adView.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
		} else {
			adView.loadAd(new AdRequest.Builder().build());
		}
		if(pBackColor != null) {
			adView.setBackgroundColor(pBackColor);
		}
		
		return adView;
	}
	
	/**
	 * Picks the largest banner size that fits the screen width.
	 */
	private AdSize getAdMobSize(Activity pAct) {
		float sw = UIHelper.getInstance().getScreenWidth(pAct);
		// For example, a density of 320 gives a ratio of 2. The leaderboard then needs 1456 px and
		// the full banner 936 px, so a 1080 px wide screen gets FULL_BANNER.
		float ratio = UIHelper.getInstance().getDisplayDensity(pAct) / DisplayMetrics.DENSITY_DEFAULT;
		
		if(728 * ratio <= sw) {
			return AdSize.LEADERBOARD;
		} else if (468 * ratio <= sw) {
			return AdSize.FULL_BANNER;
		} else {
			return AdSize.BANNER;
		}
	}

}
