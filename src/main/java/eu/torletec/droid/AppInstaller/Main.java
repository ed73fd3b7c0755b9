/*
 * Scans storage for installable apps and shows them, as a list on phones or a grid on tablets,
 * then opens a detail screen for a tapped entry. A scan runs from onCreate or the rescan menu item
 * through scanSD (storage and read-permission checks) and scan (all-files access on newer APIs)
 * into Util.scanSD, with a spinner shown meanwhile. The handler and runnable registered with Util
 * hide the spinner and fill the adapter. Util's singleton and static flags carry state across
 * activity recreation, so a recreated screen restores the spinner or the results instead of
 * scanning again.
 */
package eu.torletec.droid.AppInstaller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import ecs.helper.AlertHelper;
import ecs.helper.OSHelper;
import ecs.ui.Layout;
import ecs.ui.RLayout;
import ecs.util.ECSColor;

import eu.torletec.droid.AppInstaller.ui.Loader;

public class Main extends Activity implements AdapterView.OnItemClickListener {

	private AlertHelper ah;
	private boolean dark;
	private ListView list;
	private GridView grid;
	/**
	 * The row last highlighted by onItemClick, kept so onResume can clear its focus after the
	 * detail screen closes; gridItem plays the same role on tablets.
	 */
	private Layout listItem;
	private RLayout gridItem;
	private Handler handler = new Handler();
	/**
	 * Registered with Util together with handler in onCreate; running it hides the spinner and
	 * rebuilds the adapter from Util's results.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			stopAnimation();
			updateUI();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		loadDarkMode();
		darkMode();
		ah = new AlertHelper(this);
		Util.getInstance().setIconSize(this);
		Util.IS_TABLET_PC = OSHelper.getInstance().isTabletPC(this);
		if (!Util.IS_TABLET_PC) {
			list = findViewById(R.id.list);
			list.setSmoothScrollbarEnabled(true);
			list.setOnItemClickListener(this);
			list.setCacheColorHint(0);
			Util.getInstance().setList(list);
		}
		else {
			grid = findViewById(R.id.grid);
			grid.setOnItemClickListener(this);
			grid.setSmoothScrollbarEnabled(true);
			grid.setCacheColorHint(0);
			Util.getInstance().setGrid(grid);
		}
		Util.getInstance().setHandler(handler);
		Util.getInstance().setCallback(runnable);
		// STARTED is static, so only the first creation scans; a later one shows the spinner again
		// if Util is still loading, otherwise it shows the existing results.
		if (!Util.STARTED) {
			Util.STARTED = true;
			scanSD();
		}
		else {
			if (Util.getInstance().isLoader()) 
				startAnimation();
			else
				updateUI();
		}
	}
	
	@Override
	protected void onResume() {
		// Clear the tap highlight before the screen becomes visible again.
		if (listItem != null) {
			listItem.setFocus(false);
			listItem = null;
		}
		if (gridItem != null) {
			gridItem.setFocus(false);
			gridItem = null;
		}
		super.onResume();
		// Each static flag is reset before it is acted on, so a change is handled only once per
		// resume.
		if (Util.DARK_MODE_CHANGED) {
			Util.DARK_MODE_CHANGED = false;
			loadDarkMode();
			darkMode();
			updateUI();
		}
		if (Util.MENU_QUIT_FLAG) {
			Util.MENU_QUIT_FLAG = false;
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		stopAnimation();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			startActivity(new Intent(this, Drawer.class).putExtra("DARK", dark));
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_show:
				Intent intent = new Intent(this, Drawer.class);
				intent.putExtra("DARK", dark);
				startActivity(intent);
				break;
			case R.id.rescan:
				scanSD();
				break;
		}
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!Util.IS_TABLET_PC) {
			// On phones each row is a LinearLayout whose first child is the Layout that draws the
			// item; on tablets the grid cell itself is the RLayout.
			LinearLayout ll = (LinearLayout) view;
			listItem = (Layout) ll.getChildAt(0);
			listItem.setFocus(true);
		}
		else {
			gridItem = (RLayout) view;
			gridItem.setFocus(true);
		}
		Intent intent = new Intent(this, Second.class);
		// The adapter position is passed as APP_INDEX, together with the current theme.
		intent.putExtra("APP_INDEX", position);
		intent.putExtra("DARK", dark);
		startActivity(intent);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Code 1 is the one scanSD passes to checkPermission; a denial still calls updateUI,
			// so existing results or the no-apps message appear.
			case 1: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					scan();
				}
				else {
					updateUI();
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100: returning from the "all files access" settings screen
		if (requestCode == 100) {
			if (Environment.isExternalStorageManager()) {
				scan();
			}
			else {
				ah.error(getResources().getString(R.string.ask_permission_allow_full_storage));
			}
		}
	}
	
	private void scanSD() {
		// Only storage that is neither available nor read-only is an error, so read-only media is
		// still scanned.
		if (!OSHelper.getInstance().isStorage() && !OSHelper.getInstance().isStorageReadOnly()) {
			ah.error(getResources().getString(R.string.error_no_sd));
		}
		else {
			// Below API 33 READ_EXTERNAL_STORAGE is checked; when checkPermission returns false,
			// the scan continues in onRequestPermissionsResult under code 1.
			if (OSHelper.getInstance().getApiLevel() < Build.VERSION_CODES.TIRAMISU) {
				if (OSHelper.getInstance().checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 1, getResources().getString(R.string.ask_permission_read), ah)) {
					scan();
				}
			}
			else scan();
		}
	}
	
	private void scan() {
		// From API 30 all-files access is required; without it the system settings page for this
		// package opens under code 100, handled in onActivityResult.
		if (OSHelper.getInstance().getApiLevel() >= Build.VERSION_CODES.R) {
			if (Environment.isExternalStorageManager()) {
				startAnimation();
				Util.getInstance().scanSD(this);
			}
			else {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivityForResult(intent, 100);
			}
		}
		else {
			startAnimation();
			Util.getInstance().scanSD(this);
		}
	}
	
	private void startAnimation() {
		((Loader)findViewById(R.id.main_anim)).setDark(dark);
		findViewById(R.id.main_anim_shadow).setVisibility(View.VISIBLE);
		findViewById(R.id.main_anim).setVisibility(View.VISIBLE);
		findViewById(R.id.main_anim2).setVisibility(View.VISIBLE);
		// One full turn about the view's centre every 1000 ms at constant speed, repeated until
		// stopAnimation clears it.
		RotateAnimation ra = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1000);
		ra.setInterpolator(new LinearInterpolator());
		ra.setRepeatCount(RotateAnimation.INFINITE);
		ra.setRepeatMode(RotateAnimation.RESTART);
		findViewById(R.id.main_anim).startAnimation(ra);
	}
	
	private void stopAnimation() {
		// Also called from onDestroy and from the scan callback, so the spinner is cleared on
		// either path.
		findViewById(R.id.main_anim).setAnimation(null);
		findViewById(R.id.main_anim_shadow).setVisibility(View.GONE);
		findViewById(R.id.main_anim2).setVisibility(View.GONE);
		findViewById(R.id.main_anim).setVisibility(View.GONE);
	}
	
	private void updateUI() {
		if (Util.getInstance().appsFound()) {
			if (!Util.IS_TABLET_PC) 
				list.setAdapter(Util.getInstance().getAppAdapter(this));
			else
				grid.setAdapter(Util.getInstance().getAppAdapter(this));
		}
		else {
			// Only one of list and grid is set up in onCreate, hence the null checks.
			if (list != null) list.setAdapter(null);
			if (grid != null) grid.setAdapter(null);
			ah.info(getResources().getString(R.string.info_no_apps));
		}
	}
	
	private void loadDarkMode() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing preference means the light theme.
		dark = pref.getBoolean("DARK_MODE", false);
	}
	
	private void darkMode() {
		getActionBar().setBackgroundDrawable(new ColorDrawable(dark ? Color.BLACK : ECSColor.RIBBON_BLUE_DARK));
		// Without this flag the navigation bar color set below has no effect.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setNavigationBarColor(!dark ? ECSColor.RIBBON_BLUE_DARK : Color.BLACK);
		if (dark)
			findViewById(R.id.main_screen).setBackgroundColor(Color.DKGRAY);
		else
			findViewById(R.id.main_screen).setBackground(getResources().getDrawable(R.drawable.back, null));
	}
	
}
