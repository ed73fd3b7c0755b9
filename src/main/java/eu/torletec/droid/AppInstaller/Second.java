/*
 * Shows the details of one package file and offers four actions on it: return to the list,
 * install, delete and share. onCreate looks up the App by the APP_INDEX extra in the shared Util
 * singleton and reads the DARK flag. It then styles the framed containers, builds the buttons,
 * fills in the details and applies the dark or light colours, in that order. onTouch sends a
 * finger lift on ids 101 to 104 to finish, install, deleteApp or shareApp. Deleting can pass
 * through a storage permission request and always passes through a confirmation dialog before
 * Util.deleteApk. That call gets the handler, a list-reset task and a spinner-stop task.
 */
package eu.torletec.droid.AppInstaller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import ecs.helper.AlertHelper;
import ecs.helper.OSHelper;
import ecs.helper.UIHelper;
import ecs.ui.Button;
import ecs.ui.Layout;
import ecs.util.ECSColor;
import ecs.util.ECSConstants;

import eu.torletec.droid.AppInstaller.kernel.App;

import java.util.Iterator;
import java.util.Vector;

public class Second extends Activity implements View.OnTouchListener {
	/**
	 * Entry shown on this screen; install, share and loadData all read its file path.
	 */
	private App app;
	private AlertHelper alertHelper;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the activity. It is handed to Util.deleteApk together with the two tasks below.
	 */
	private Handler handler = new Handler();
	/**
	 * Colour choice for this screen. It must be read before loadLayouts and initButtons run,
	 * because both pick their colours from it.
	 */
	private boolean dark;
	
	/**
	 * Wraps resetAppList so it can be handed to Util.deleteApk as a Runnable.
	 */
	private Runnable resetAppListTask = new Runnable() {
		@Override
		public void run() {
			resetAppList();
		}
	};
	
	/**
	 * Wraps stopAnimation so the spinner started in confirmDelete can be hidden from the delete
	 * flow.
	 */
	private Runnable stopAnimationTask = new Runnable() {
		@Override
		public void run() {
			stopAnimation();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second);
		
		alertHelper = new AlertHelper(this);
		
		// A missing APP_INDEX extra falls back to index 0. When getApp returns null, the check
		// below ends the activity.
		app = Util.getInstance().getApp(getIntent().getIntExtra("APP_INDEX", 0));
		dark = getIntent().getBooleanExtra("DARK", false);
		
		// Runs before the null check, so the action bar is hidden even when the activity finishes
		// at once.
		this.getActionBar().hide();
		
		// The return after finish is required: every later step dereferences app.
		if (app == null) {
			this.finish();
			return;
		}
		
		// All three containers get the same gradient, border and rounded 3D frame from
		// loadLayouts.
		loadLayouts(R.id.second_cl1, R.id.second_cl2, R.id.second_cl3);
		
		initButtons();
		loadData();
		
		darkMode();
		
		// Shows the spinner at once when Util.isLoader() returns true.
		if (Util.getInstance().isLoader())
			startAnimation();
	}
	
	/**
	 * For ids 101 to 104 it returns true, which consumes the whole gesture. DOWN highlights the
	 * button and CANCEL clears the highlight. Only UP clears it and runs the action, so a
	 * cancelled gesture runs nothing.
	 */
	@Override
	public boolean onTouch(View button, MotionEvent event) {
		// Action buttons (List, Install, Delete, Share)
		if (button.getId() >= 101 && button.getId() <= 104) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				((Button) button).setFocus(true);
			else if (event.getAction() == MotionEvent.ACTION_CANCEL)
				((Button) button).setFocus(false);
			else if(event.getAction() == MotionEvent.ACTION_UP) {
				((Button) button).setFocus(false);
				
				// These ids are the ones set in initButtons. For example, lifting a finger on id
				// 103 calls deleteApp.
				switch(button.getId()) {
					case 101:
						finish();
						break;
					case 102:
						install();
						break;
					case 103:
						deleteApp();
						break;
					case 104:
						shareApp();
						break;
				}
			}
			
			return true;
		}
		
		// Any other view falls through to the activity's own touch handling.
		return super.onTouchEvent(event);
	}	
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the one deleteApp passes to checkPermission. On a grant the
        // confirmation opens for the same APP_INDEX. A denial or an empty result does nothing.
        if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				confirmDelete(this, getIntent().getIntExtra("APP_INDEX", 0));
		}
	}
	
	/**
	 * Asks the system to open the package file with ACTION_VIEW, which hands it to whichever app
	 * handles that type.
	 */
	private void install() {
		Intent intent = new Intent();
		
		intent.setAction(Intent.ACTION_VIEW);
		
		Uri uri;
		
		if (OSHelper.getInstance().getApiLevel() >= Build.VERSION_CODES.N) {
			uri = getApkUri();
			
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			// Below Android 7 a plain file URI still works.
			uri = Uri.fromFile(app.getPath());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		// Setting the package-archive MIME type together with the URI lets the system route the
		// intent to a package installer.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");		
		
		startActivity(intent);
	}
	
	private Uri getApkUri() {
		// The authority is the package name plus ".provider". It must match a FileProvider
		// declared in the manifest, or getUriForFile throws IllegalArgumentException.
		return FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", app.getPath());			
	}
	
	private void deleteApp() {
		// Below API 33 the write permission is checked first, and the dialog opens here only when
		// checkPermission returns true. On API 33 and up the dialog opens straight away.
		if (OSHelper.getInstance().getApiLevel() < Build.VERSION_CODES.TIRAMISU) {
			if (OSHelper.getInstance().checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1,
				getResources().getString(R.string.ask_permission_write), alertHelper))
				confirmDelete(this, getIntent().getIntExtra("APP_INDEX", 0));
		} else
			confirmDelete(this, getIntent().getIntExtra("APP_INDEX", 0));
	}
	
	/** Ask for delete confirmation */
	private void confirmDelete(Activity activity, int index) {
		// The dialog is not cancelable, so Back and outside touches do nothing. Only Delete or
		// Cancel closes it.
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		
		alert.setTitle(getResources().getString(R.string.dialog_title));
		alert.setMessage(getResources().getString(R.string.dialog_message));
		alert.setCancelable(false);
		
		alert.setPositiveButton(getResources().getString(R.string.dialog_delete), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				
					// The spinner starts before the delete call. stopAnimationTask is passed along
					// so the spinner can be hidden afterwards.
					startAnimation();
					
					// Deletion is addressed by list index (the APP_INDEX extra), not by the App
					// object this screen holds.
					Util.getInstance().deleteApk(alertHelper, index, handler, resetAppListTask, stopAnimationTask);
				}
			}
		);
		
		alert.setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		
		alert.create().show();
	}
	
	/** Fill in the app details */
	private void loadData() {
		// Each detail has a fallback: no icon gives the noicon drawable, and no name gives the
		// file name from the path.
		if (app.getIcon() != null)
			((ImageView) findViewById(R.id.icon)).setImageDrawable(app.getIcon());
		else
			((ImageView) findViewById(R.id.icon)).setImageDrawable(Util.getInstance().getIcon(this, R.drawable.noicon));
			
		if (app.getName() != null)
			((TextView) findViewById(R.id.name)).setText(app.getName());
		else
			((TextView) findViewById(R.id.name)).setText(app.getPath().getName());
		
		// append adds to whatever text the layout already holds in these views, so the label
		// follows it rather than replacing it.
		if (app.getVersion() != null)
			((TextView) findViewById(R.id.version)).append(getResources().getString(R.string.info_version) + app.getVersion());
		else
			((TextView) findViewById(R.id.version)).append(getResources().getString(R.string.info_version_na));
		
		if (app.getPack() != null)
			((TextView) findViewById(R.id.pack)).append(getResources().getString(R.string.info_package) + app.getPack());
		else
			((TextView) findViewById(R.id.pack)).append(getResources().getString(R.string.info_package_na));
			
		((TextView) findViewById(R.id.size)).append(getResources().getString(R.string.info_size) + app.getSize());
		
		// Both run only after app has been checked for null in onCreate.
		setStatus();
		setPermissions();
	}
	
	/**
	 * Picks the status icon and label from app.getStatus().
	 */
	private void setStatus() {
		ImageView iconSt = findViewById(R.id.status_icon);
		TextView labelSt = findViewById(R.id.status_label);
		
		// STATUS_GREENER and STATUS_GREEN share the green icon but use different labels. Any other
		// value, including a negative one, gets the warning icon.
		switch(app.getStatus()) {
			case Util.STATUS_GREENER:
				iconSt.setImageDrawable(Util.getInstance().getIcon(this, R.drawable.green));
				labelSt.setText(getResources().getString(R.string.status_greener));
				break;
			case Util.STATUS_GREEN:
				iconSt.setImageDrawable(Util.getInstance().getIcon(this, R.drawable.green));
				labelSt.setText(getResources().getString(R.string.status_green));
				break;
			case Util.STATUS_YELLOW:
				iconSt.setImageDrawable(Util.getInstance().getIcon(this, R.drawable.yellow));
				labelSt.setText(getResources().getString(R.string.status_yellow));
				break;
			case Util.STATUS_RED:
				iconSt.setImageDrawable(Util.getInstance().getIcon(this, R.drawable.red));
				labelSt.setText(getResources().getString(R.string.status_red));
				break;
			default:
				iconSt.setImageDrawable(Util.getInstance().getIcon(this, R.drawable.warning));
				labelSt.setText(getResources().getString(R.string.status_default));
				break;
		}
	}
	
	private void setPermissions() {
		Vector<String> perm = app.getPermissions();
		
		// Joins the permissions with newlines, and trim drops the last one. For example ["A","B"]
		// builds "A\nB\n", which becomes "A\nB".
		if (perm != null && perm.size() > 0) {
			((TextView) findViewById(R.id.permissions)).setText(getResources().getString(R.string.permissions_needed));
			
			Iterator<String> iterator = perm.iterator();
			String list = "";
			
			while (iterator.hasNext())
				list = list + iterator.next() + "\n";
			
			((TextView) findViewById(R.id.permissions_list)).append(list.trim());
		} else {
			// With no permission list, a status of zero or more reads as "not needed" and a
			// negative status reads as "not known". For example, status -1 shows
			// permissions_not_known.
			if (app.getStatus() >= 0)
				((TextView) findViewById(R.id.permissions)).setText(getResources().getString(R.string.permissions_not_needed));
			else
				((TextView) findViewById(R.id.permissions)).setText(getResources().getString(R.string.permissions_not_known));
		}
	}
	
	private void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		intent.setType("*/*");
		
		// Same URI rule as install: a file URI below Android 7, and a FileProvider content URI
		// with grant flags from 7 on.
		if (OSHelper.getInstance().getApiLevel() < Build.VERSION_CODES.N) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(app.getPath()));
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
				getApplicationContext().getPackageName() + ".provider", app.getPath()));
			
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		// Wrapping the intent in a chooser shows the app picker every time, titled with
		// share_intent.
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_intent)));
	}
	
	/** Creates the four action buttons (List, Install, Delete, Share) */
	private void initButtons() {
		Layout linear = findViewById(R.id.buttons);
		
		Button list = new Button(this);
		Button install = new Button(this);
		Button delete = new Button(this);
		Button share = new Button(this);
		
		// Phone: vertical flat buttons with the dark ribbon gradient, inside a container with the
		// light gradient. Tablet: the container gradient is zeroed, and each button carries the
		// light gradient, a border and the round style with shadow.
		if (!Util.IS_TABLET_PC) {
			list.setOrientation(LinearLayout.VERTICAL);
			install.setOrientation(LinearLayout.VERTICAL);
			delete.setOrientation(LinearLayout.VERTICAL);
			share.setOrientation(LinearLayout.VERTICAL);
			
			list.setGradient(ECSConstants.GRADIENT_V, dark ? Color.BLACK : ECSColor.RIBBON_BLUE_DARK, dark ? Color.BLACK : ECSColor.RIBBON_BLUE_DARK);
			install.setGradient(ECSConstants.GRADIENT_V, dark ? Color.BLACK : ECSColor.RIBBON_BLUE_DARK, dark ? Color.BLACK : ECSColor.RIBBON_BLUE_DARK);
			delete.setGradient(ECSConstants.GRADIENT_V, dark ? Color.BLACK : ECSColor.RIBBON_BLUE_DARK, dark ? Color.BLACK : ECSColor.RIBBON_BLUE_DARK);
			share.setGradient(ECSConstants.GRADIENT_V, dark ? Color.BLACK : ECSColor.RIBBON_BLUE_DARK, dark ? Color.BLACK : ECSColor.RIBBON_BLUE_DARK);
			
			list.setStyle(ECSConstants.STYLE_FLAT);
			install.setStyle(ECSConstants.STYLE_FLAT);
			delete.setStyle(ECSConstants.STYLE_FLAT);
			share.setStyle(ECSConstants.STYLE_FLAT);
			
			linear.setGradient(ECSConstants.GRADIENT_HM, dark ? Color.BLACK : Color.parseColor("#00bfff"), dark ? Color.BLACK : ECSColor.RIBBON_BLUE_LIGHT);
		} else {
			linear.setGradient(ECSConstants.GRADIENT_HM, 0, 0);
			
			list.setOrientation(LinearLayout.HORIZONTAL);
			install.setOrientation(LinearLayout.HORIZONTAL);
			delete.setOrientation(LinearLayout.HORIZONTAL);
			share.setOrientation(LinearLayout.HORIZONTAL);
			
			list.setGradient(ECSConstants.GRADIENT_HM, dark ? Color.BLACK : Color.parseColor("#00bfff"), dark ? Color.BLACK : ECSColor.RIBBON_BLUE_LIGHT);
			install.setGradient(ECSConstants.GRADIENT_HM, dark ? Color.BLACK : Color.parseColor("#00bfff"), dark ? Color.BLACK : ECSColor.RIBBON_BLUE_LIGHT);
			delete.setGradient(ECSConstants.GRADIENT_HM, dark ? Color.BLACK : Color.parseColor("#00bfff"), dark ? Color.BLACK : ECSColor.RIBBON_BLUE_LIGHT);
			share.setGradient(ECSConstants.GRADIENT_HM, dark ? Color.BLACK : Color.parseColor("#00bfff"), dark ? Color.BLACK : ECSColor.RIBBON_BLUE_LIGHT);
			
			list.setBorderColor(dark ? Color.WHITE : ECSColor.BUTTON_BLUE_BORDER);
			install.setBorderColor(dark ? Color.WHITE : ECSColor.BUTTON_BLUE_BORDER);
			delete.setBorderColor(dark ? Color.WHITE : ECSColor.BUTTON_BLUE_BORDER);
			share.setBorderColor(dark ? Color.WHITE : ECSColor.BUTTON_BLUE_BORDER);
			
			list.setStyle(ECSConstants.STYLE_ROUND_3D, 2, this);
			install.setStyle(ECSConstants.STYLE_ROUND_3D, 2, this);
			delete.setStyle(ECSConstants.STYLE_ROUND_3D, 2, this);
			share.setStyle(ECSConstants.STYLE_ROUND_3D, 2, this);
		}
		
		// Ids 101 to 104 must stay in step with the range check and the switch in onTouch.
		list.setId(101);
		list.pack(this, !Util.IS_TABLET_PC);
		list.setIcon(getResources().getDrawable(R.drawable.apps));
		list.setAlignment(ECSConstants.RIGHT_ALIGN);
		list.setTextColor(Color.WHITE);
		
		list.setOnTouchListener(this);
	
		list.setFocusColors(ECSColor.BUTTON_BLUE_FOCUS, ECSColor.BUTTON_BLUE_FOCUS);
		// paint runs after gradient, style, icon and focus colours are set. Text and padding are
		// set after it.
		list.paint();
		
		if (!Util.IS_TABLET_PC) {
			// Phones use 14 as the text size and a small top padding. Tablets use 22 with larger
			// padding on all sides.
			list.setText(getResources().getString(R.string.button_list), 14);
			
			list.setPadding(0, UIHelper.getInstance().getDipPixels(this, 2), 0, 0);
		} else {
			list.setText(getResources().getString(R.string.button_list), 22);
			// On tablets the white text set above is replaced with black, or white in dark mode,
			// because these buttons carry the light gradient.
			list.setTextColor(dark ? Color.WHITE : Color.BLACK);
			
			list.setPadding(UIHelper.getInstance().getDipPixels(this, 10), UIHelper.getInstance().getDipPixels(this, 20), UIHelper.getInstance().getDipPixels(this, 15),
				UIHelper.getInstance().getDipPixels(this, 20));
		}
		
		// Same steps as list, with id 102, the installer icon and the install label.
		install.setId(102);
		install.pack(this, !Util.IS_TABLET_PC);
		install.setIcon(getResources().getDrawable(R.drawable.installer));
		install.setAlignment(ECSConstants.RIGHT_ALIGN);
		install.setTextColor(Color.WHITE);
		
		install.setOnTouchListener(this);
	
		install.setFocusColors(ECSColor.BUTTON_BLUE_FOCUS, ECSColor.BUTTON_BLUE_FOCUS);
		install.paint();
		
		if (!Util.IS_TABLET_PC) {
			install.setText(getResources().getString(R.string.button_install), 14);
			
			install.setPadding(0, UIHelper.getInstance().getDipPixels(this, 2), 0, 0);
		} else {
			install.setText(getResources().getString(R.string.button_install), 22);
			install.setTextColor(dark ? Color.WHITE : Color.BLACK);
		
			install.setPadding(UIHelper.getInstance().getDipPixels(this, 10), UIHelper.getInstance().getDipPixels(this, 20), UIHelper.getInstance().getDipPixels(this, 15),
			UIHelper.getInstance().getDipPixels(this, 20));
		}
		
		// Same steps as list, with id 103, the delete icon and the delete label.
		delete.setId(103);
		delete.pack(this, !Util.IS_TABLET_PC);
		delete.setIcon(getResources().getDrawable(R.drawable.delete));
		delete.setAlignment(ECSConstants.RIGHT_ALIGN);
		delete.setTextColor(Color.WHITE);
		
		delete.setOnTouchListener(this);
	
		delete.setFocusColors(ECSColor.BUTTON_BLUE_FOCUS, ECSColor.BUTTON_BLUE_FOCUS);
		delete.paint();
		
		if (!Util.IS_TABLET_PC) {
			delete.setText(getResources().getString(R.string.button_delete), 14);
			
			delete.setPadding(0, UIHelper.getInstance().getDipPixels(this, 2), 0, 0);
		} else {
			delete.setText(getResources().getString(R.string.button_delete), 22);
			delete.setTextColor(dark ? Color.WHITE : Color.BLACK);
		
			delete.setPadding(UIHelper.getInstance().getDipPixels(this, 10), UIHelper.getInstance().getDipPixels(this, 20), UIHelper.getInstance().getDipPixels(this, 15),
			UIHelper.getInstance().getDipPixels(this, 20));
		}
		
		// Same steps as list, with id 104, the share icon and the share label.
		share.setId(104);
		share.pack(this, !Util.IS_TABLET_PC);
		share.setIcon(getResources().getDrawable(R.drawable.share));
		share.setAlignment(ECSConstants.RIGHT_ALIGN);
		share.setTextColor(Color.WHITE);
		
		share.setOnTouchListener(this);
	
		share.setFocusColors(ECSColor.BUTTON_BLUE_FOCUS, ECSColor.BUTTON_BLUE_FOCUS);
		share.paint();
		
		if (!Util.IS_TABLET_PC) {
			share.setText(getResources().getString(R.string.button_share), 14);
			
			share.setPadding(0, UIHelper.getInstance().getDipPixels(this, 2), 0, 0);
		} else {
			share.setText(getResources().getString(R.string.button_share), 22);
			share.setTextColor(dark ? Color.WHITE : Color.BLACK);
		
			share.setPadding(UIHelper.getInstance().getDipPixels(this, 10), UIHelper.getInstance().getDipPixels(this, 20), UIHelper.getInstance().getDipPixels(this, 15),
			UIHelper.getInstance().getDipPixels(this, 20));
		}
		
		// Tablet order is install, share, delete, list. In portrait, each button fills the height
		// with weight 1. Otherwise each button wraps its height.
		if (Util.IS_TABLET_PC) {
			// One LayoutParams object is shared by all four buttons.
			LinearLayout.LayoutParams param;
			
			if (UIHelper.getInstance().getDeviceOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
				param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				
				// In portrait, weight 1 with MATCH_PARENT height splits the container evenly among
				// the four buttons. In landscape each wraps its content.
				param.weight = 1;
			} else
				param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			linear.addView(install, param);
			linear.addView(share, param);
			linear.addView(delete, param);
			linear.addView(list, param);
		} else {
			// Phone order is list, delete, share, install, each with weight 1 and wrapped height.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			param.weight = 1;
			
			linear.addView(list, param);
			linear.addView(delete, param);
			linear.addView(share, param);
			linear.addView(install, param);
		}
	}
	
	/**
	 * Takes any number of container ids and gives each the same frame and gradient before painting
	 * it.
	 */
	private void loadLayouts(int... ids) {
		for (int id : ids) {
			Layout layout = findViewById(id);
			
			layout.setGradient(ECSConstants.GRADIENT_HM, dark ? Color.BLACK : Color.parseColor("#00bfff"), dark ? Color.BLACK : ECSColor.RIBBON_BLUE_LIGHT);
			layout.setBorderColor(dark ? Color.WHITE : ECSColor.RIBBON_BORDER);
			layout.setStyle(ECSConstants.STYLE_ROUND_3D, 2, this);
			
			layout.paint();
		}
	}
	
	private void startAnimation() {
		findViewById(R.id.second_anim_shadow).setVisibility(View.VISIBLE);
		findViewById(R.id.second_anim).setVisibility(View.VISIBLE);
		findViewById(R.id.second_anim2).setVisibility(View.VISIBLE);
		
		// Spins the image once a second around its own centre at a steady rate, repeating without
		// end until stopAnimation clears it.
		RotateAnimation rotate = new RotateAnimation(0f, 359f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setInterpolator(new LinearInterpolator());
		
		rotate.setRepeatCount(RotateAnimation.INFINITE);
		rotate.setRepeatMode(RotateAnimation.RESTART);
		
		findViewById(R.id.second_anim).startAnimation(rotate);
	}
	
	private void stopAnimation() {
		// Clears the animation before hiding the three views, so the spinner does not keep running
		// while hidden.
		findViewById(R.id.second_anim).setAnimation(null);
		
		findViewById(R.id.second_anim_shadow).setVisibility(View.GONE);
		findViewById(R.id.second_anim2).setVisibility(View.GONE);
		findViewById(R.id.second_anim).setVisibility(View.GONE);
	}
	
	/**
	 * Hands this activity to Util.resetAppList. It runs as resetAppListTask from the delete flow.
	 */
	private void resetAppList() {
		Util.getInstance().resetAppList(this);
	}
	
	/**
	 * Applies the colours that initButtons and loadLayouts do not cover: the screen background,
	 * the bottom strip, the navigation bar and the detail texts.
	 */
	private void darkMode() {
		if (dark)
			findViewById(R.id.second_screen).setBackgroundColor(Color.DKGRAY);
		else
			findViewById(R.id.second_screen).setBackground(getResources().getDrawable(R.drawable.back, null));
			
		findViewById(R.id.second_cl4).setBackgroundColor(dark ? Color.BLACK : ECSColor.RIBBON_BLUE_DARK);
		
		// This flag is needed for setNavigationBarColor below to take effect.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		
		// Black in dark mode, otherwise the same dark ribbon blue as the strip above.
		getWindow().setNavigationBarColor(dark ? Color.BLACK : ECSColor.RIBBON_BLUE_DARK);
		
		((TextView) findViewById(R.id.version)).setTextColor(dark ? Color.WHITE : Color.BLACK);
		((TextView) findViewById(R.id.pack)).setTextColor(dark ? Color.WHITE : Color.BLACK);
		((TextView) findViewById(R.id.size)).setTextColor(dark ? Color.WHITE : Color.BLACK);
		((TextView) findViewById(R.id.status_title)).setTextColor(dark ? Color.WHITE : Color.BLACK);
		((TextView) findViewById(R.id.status_label)).setTextColor(dark ? Color.WHITE : Color.BLACK);
		((TextView) findViewById(R.id.permissions)).setTextColor(dark ? Color.WHITE : Color.BLACK);
		((TextView) findViewById(R.id.permissions_list)).setTextColor(dark ? Color.WHITE : Color.BLACK);
	}
}
