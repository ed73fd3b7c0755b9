/*
 * Checks AdHelper.getAdMob under Robolectric. The banner carries the unit ID, a test-device
 * request only in test mode and a background colour only when one is given, and its size is the
 * widest of three that fits the screen width in pixels.
 */
package ecs.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

	/**
	 * Qualifiers must be set before the activity is built so its screen size and density take
	 * effect.
	 */
	private static AdView banner(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		return AdHelper.getInstance().getAdMob(activity, "unit-1", false);
	}

	@Test
	public void givesABannerWithTheUnitTheRequestAndTheColour() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdView test = AdHelper.getInstance().getAdMob(activity, "unit-1", true, Color.RED);
		assertEquals("unit-1", test.getAdUnitId());
		assertTrue(test.getAdRequest().isTestDevice("YOUR_TEST_DEVICE_ID"));
		assertEquals(Color.RED, ((ColorDrawable) test.getBackground()).getColor());

		AdView live = AdHelper.getInstance().getAdMob(activity, "unit-1", false);
		assertFalse(live.getAdRequest().isTestDevice("YOUR_TEST_DEVICE_ID"));
		assertNull(live.getBackground());
	}

	@Test
	public void picksTheWidestSizeThatFitsTheScreenAtItsDensity() {
		// At mdpi the density is 1, so 800 px clears the leaderboard's 728.
		assertSame(AdSize.LEADERBOARD, banner("w800dp-h600dp-mdpi").getAdSize());
		// 500 dp at density 2 is 1000 px: a leaderboard needs 1456, a full banner 936.
		assertSame(AdSize.FULL_BANNER, banner("w500dp-h800dp-xhdpi").getAdSize());
		// 800 px is below the full banner's 936, leaving the plain banner.
		assertSame(AdSize.BANNER, banner("w400dp-h800dp-xhdpi").getAdSize());
	}
}
