/*
 * Shows the change log text from Util.getChangeLog in a single text view, with the action bar's up
 * arrow enabled. The "DARK" intent extra, false by default, picks black or blue bars, a dark gray
 * or white background and white or black text.
 */
package eu.torletec.droid.AppInstaller;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import ecs.util.ECSColor;

public class ChangeLog extends Activity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.log);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		final boolean dark = getIntent().getBooleanExtra("DARK", false);

		darkMode(dark);

		((TextView) findViewById(R.id.changelog)).setText(Util.getInstance().getChangeLog(this));
	}

	private void darkMode(final boolean dark)
	{
		getActionBar().setBackgroundDrawable(new ColorDrawable(dark ? Color.BLACK : ECSColor.RIBBON_BLUE_DARK));
		findViewById(R.id.changelog_screen).setBackgroundColor(dark ? Color.DKGRAY : Color.WHITE);
		((TextView) findViewById(R.id.changelog)).setTextColor(dark ? Color.WHITE : Color.BLACK);

		// The navigation bar colour set next applies only while this window flag is set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setNavigationBarColor(dark ? Color.BLACK : ECSColor.RIBBON_BLUE_DARK);
	}
}
