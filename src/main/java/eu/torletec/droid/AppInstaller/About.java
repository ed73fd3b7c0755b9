/*
 * Shows an information screen from the about layout. It reads the "DARK" intent extra, colours the
 * screen for dark or light mode, styles three panels and two Label buttons, and fills the texts
 * from string resources, the installed version name and Util.getData entries. While either button
 * is pressed it shows focus; releasing it opens the string from Util.getData as a URI with an
 * ACTION_VIEW intent and finishes this activity. darkMode, loadLayouts and loadButtons look views
 * up by id, so they must run after setContentView.
 */
package eu.torletec.droid.AppInstaller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import ecs.helper.OSHelper;
import ecs.ui.Label;
import ecs.ui.Layout;
import ecs.util.ECSColor;
import ecs.util.ECSConstants;

public class About extends Activity implements View.OnTouchListener{

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);
		
		getActionBar().hide();

		// Without the extra the screen opens in light mode; Drawer passes its current dark flag
		// here.
		final boolean dark = getIntent().getBooleanExtra("DARK", false);

		darkMode(dark);
		
		loadLayouts(dark, R.id.about_akn, R.id.about_privacy, R.id.about_store);
		
		loadButtons(R.id.about_privacy_button, R.id.about_store_button);
		
		((TextView) findViewById(R.id.about_app_name)).setText(getResources().getString(R.string.app_name));

		((TextView) findViewById(R.id.about_app_info)).setText(getResources().getString(R.string.about_version) + " "
		+ OSHelper.getInstance().getAppVersionName(this, "eu.torletec.droid.AppInstaller") + "\n" + Util.getInstance().getData(this, 1));

		((TextView) findViewById(R.id.about_akn_title)).setText(Util.getInstance().getData(this, 2));
		((TextView) findViewById(R.id.about_akn_text)).setText(Util.getInstance().getData(this, 3));

		((TextView) findViewById(R.id.about_privacy_title)).setText(Util.getInstance().getData(this, 4));
		((TextView) findViewById(R.id.about_privacy_text)).setText(Util.getInstance().getData(this, 5));

		((TextView) findViewById(R.id.about_store_title)).setText(Util.getInstance().getData(this, 7));
		((TextView) findViewById(R.id.about_store_text)).setText(Util.getInstance().getData(this, 8));
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// The cast to Label holds because loadButtons is the only place that registers this
		// listener, and it registers only Label views.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			((Label) v).setFocus(true);
		else if (event.getAction() == MotionEvent.ACTION_CANCEL)
			((Label) v).setFocus(false);
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			((Label) v).setFocus(false);
			// Each button reads a different entry: 6 for the privacy button and 9 for the store
			// button, and that string is parsed as the URI to view.
			switch (v.getId()) {
			
			case R.id.about_privacy_button:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Util.getInstance().getData(this, 6))));
				break;
			case R.id.about_store_button:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Util.getInstance().getData(this, 9))));
				break;
			default:break;
		}
			// finish runs on every ACTION_UP, after any startActivity, so the about screen closes
			// once the viewer has been started.
			finish();
		}
		// Returning true consumes every event, which keeps the later events of the gesture, such
		// as ACTION_UP, arriving at this listener.
		return true;
	}
	
	private void loadButtons(final int ...buttons)
	{
		for (final int b : buttons)
		{
			final Label button = findViewById(b);
			button.setGradient(ECSConstants.GRADIENT_VM, Color.WHITE, Color.WHITE);
			button.setStyle(ECSConstants.STYLE_ROUND, 2, this);
			button.setBorderColor(ECSColor.BUTTON_BLUE_BORDER);
			button.setTextColor(ECSColor.BUTTON_BLUE_TEXT);
			button.setFocusColors(ECSColor.BUTTON_BLUE_FOCUS, ECSColor.BUTTON_BLUE_FOCUS);
			button.paint();
			button.setOnTouchListener(this);
		}
	}
	
	private void loadLayouts(final boolean dark, final int ...layouts)
	{
		for (final int l : layouts)
		{
			final Layout layout = findViewById(l);
			// Dark mode gives black panels with a white border; light mode uses ECSColor.GRAY_BG
			// for both gradient ends and ECSColor.RIBBON_BORDER for the border.
			layout.setGradient(ECSConstants.GRADIENT_VM, dark ? Color.BLACK : ECSColor.GRAY_BG, dark ? Color.BLACK : ECSColor.GRAY_BG);
			layout.setBorderColor(dark ? Color.WHITE : ECSColor.RIBBON_BORDER);
			layout.setStyle(ECSConstants.STYLE_ROUND_3D, 2, this);
			layout.paint();
		}
	}

	private void darkMode(final boolean dark)
	{
		if (dark)
			findViewById(R.id.about_screen).setBackgroundColor(Color.DKGRAY);
		else
			findViewById(R.id.about_screen).setBackground(getResources().getDrawable(R.drawable.back, null));
		
		findViewById(R.id.about_title).setBackgroundColor(dark ? Color.BLACK : ECSColor.RIBBON_BLUE_DARK);
		
		// setNavigationBarColor only takes effect while this window flag is set, so the flag is
		// added first.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setNavigationBarColor(dark ? Color.BLACK : ECSColor.RIBBON_BLUE_DARK);
		
		((TextView) findViewById(R.id.about_akn_title)).setTextColor(dark ? Color.WHITE : Color.BLACK);
		((TextView) findViewById(R.id.about_akn_text)).setTextColor(dark ? Color.WHITE : Color.BLACK);
		
		((TextView) findViewById(R.id.about_privacy_title)).setTextColor(dark ? Color.WHITE : Color.BLACK);
		((TextView) findViewById(R.id.about_privacy_text)).setTextColor(dark ? Color.WHITE : Color.BLACK);
		
		((TextView) findViewById(R.id.about_store_title)).setTextColor(dark ? Color.WHITE : Color.BLACK);
		((TextView) findViewById(R.id.about_store_text)).setTextColor(dark ? Color.WHITE : Color.BLACK);
	}
}
