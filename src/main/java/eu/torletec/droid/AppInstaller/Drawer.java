/*
 * Shows a side menu over a dimmed backdrop, with dark mode, change log, about and exit buttons.
 * onCreate styles the buttons, applies the "DARK" intent extra and slides the drawer in. Releasing
 * a button, tapping the backdrop, the menu key or back slides it out through setMenuAnimOff. That
 * animation's listener acts on the choice kept in MENU_ITEM: dark mode toggles when the slide
 * starts, the change log or about screen opens with the current dark flag when it ends, and then
 * the activity finishes.
 */
package eu.torletec.droid.AppInstaller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import ecs.helper.UIHelper;
import ecs.ui.Button;
import ecs.util.ECSColor;
import ecs.util.ECSConstants;

public class Drawer extends Activity implements View.OnTouchListener
{
    private final byte MENU_LOG = 1;
    private final byte MENU_ABOUT = 2;
    private final byte MENU_EXIT = 3;
    private final byte MENU_DARK = 4;
	
    /**
     * Stays 0, which matches no menu constant, until a button is released, so closing without a
     * choice only finishes the activity.
     */
    private byte MENU_ITEM;
	
	/**
	 * The current mode: first taken from the intent, flipped by toggleDarkMode and passed on to
	 * any screen opened from here.
	 */
	private boolean dark;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.drawer);

		dark = getIntent().getBooleanExtra("DARK", false);

		// An alpha of 100 out of 255 lays roughly 39 percent black over the screen behind the
		// drawer.
		findViewById(R.id.menu_screen).setBackgroundColor(Color.argb(100, 0, 0, 0));
		findViewById(R.id.menu_dummy).setOnTouchListener(this);
		
		loadMenu();
		
		darkMode();

		setMenuAnimOn();
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		
		// The backdrop is checked first because it is not a Button and the casts below would fail
		// on it; it closes the menu only on ACTION_UP but consumes every event.
		if (view.getId() == R.id.menu_dummy) {
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				setMenuAnimOff(this);
			}
			return true;
		}
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) 
			((Button) view).setFocus(true);
		
		else if (event.getAction() == MotionEvent.ACTION_CANCEL) 
			((Button) view).setFocus(false);
		
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			((Button) view).setFocus(false);
			
			switch(view.getId()){
			case R.id.about: MENU_ITEM = MENU_ABOUT; break;
			case R.id.dark:MENU_ITEM = MENU_DARK; break;
			case R.id.log: MENU_ITEM = MENU_LOG; break;
			// Exit only raises Util.MENU_QUIT_FLAG; setMenuAnimOff has no case for MENU_EXIT, so
			// the drawer simply finishes.
			case R.id.main_exit: Util.MENU_QUIT_FLAG = true; MENU_ITEM = MENU_EXIT; break;
			}
			
			setMenuAnimOff(this);
		}
		return true;
	}

	@Override  
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {  
        // The menu key closes the drawer, and the event still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            setMenuAnimOff(this);  
        }  
        
        return super.onKeyUp(keyCode, event);
    }
	
	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish the activity at once; it finishes after the
		// slide-out.
		setMenuAnimOff(this);
    }
	
	private void loadMenu()
	{
		final Button dark = findViewById(R.id.dark);
		final Button log = findViewById(R.id.log);
		final Button about = findViewById(R.id.about);
		final Button quit = findViewById(R.id.main_exit);
		
		dark.setGradient(ECSConstants.GRADIENT_V, Color.WHITE, Color.WHITE);
		dark.setStyle(ECSConstants.STYLE_FLAT);
		dark.pack(this, true);
		dark.setAlignment(ECSConstants.LEFT_ALIGN);
		dark.setIcon(R.drawable.dark);
		// Text size is 22 on tablets and 18 otherwise; the other three buttons repeat this styling
		// with their own icon and label.
		dark.setText(getResources().getString(R.string.menu_dark), Util.IS_TABLET_PC ? 22 : 18);
		dark.setTextColor(Color.BLACK);
		dark.setOnTouchListener(this);
		dark.setFocusColors(ECSColor.BUTTON_BLUE_FOCUS, ECSColor.BUTTON_BLUE_FOCUS);
		dark.paint();
		
		log.setGradient(ECSConstants.GRADIENT_V, Color.WHITE, Color.WHITE);
		log.setStyle(ECSConstants.STYLE_FLAT);
		log.pack(this, true);
		log.setAlignment(ECSConstants.LEFT_ALIGN);
		log.setIcon(R.drawable.changelog);
		log.setText(getResources().getString(R.string.menu_log), Util.IS_TABLET_PC ? 22 : 18);
		log.setTextColor(Color.BLACK);
		log.setOnTouchListener(this);
		log.setFocusColors(ECSColor.BUTTON_BLUE_FOCUS, ECSColor.BUTTON_BLUE_FOCUS);
		log.paint();
		
		about.setGradient(ECSConstants.GRADIENT_V, Color.WHITE, Color.WHITE);
		about.setStyle(ECSConstants.STYLE_FLAT);
		about.pack(this, true);
		about.setAlignment(ECSConstants.LEFT_ALIGN);
		about.setIcon(R.drawable.about);
        about.setText(getResources().getString(R.string.menu_about), Util.IS_TABLET_PC ? 22 : 18);
		about.setTextColor(Color.BLACK);
		about.setOnTouchListener(this);
		about.setFocusColors(ECSColor.BUTTON_BLUE_FOCUS, ECSColor.BUTTON_BLUE_FOCUS);
		about.paint();
		
		quit.setGradient(ECSConstants.GRADIENT_V, Color.WHITE, Color.WHITE);
		quit.setStyle(ECSConstants.STYLE_FLAT);
		quit.pack(this, true);
		quit.setAlignment(ECSConstants.LEFT_ALIGN);
		quit.setIcon(R.drawable.exit);
        quit.setText(getResources().getString(R.string.menu_quit), Util.IS_TABLET_PC ? 22 : 18);
		quit.setTextColor(Color.BLACK);
		quit.setOnTouchListener(this);
		quit.setFocusColors(ECSColor.BUTTON_BLUE_FOCUS, ECSColor.BUTTON_BLUE_FOCUS);
		quit.paint();
	}
	
	private void setMenuAnimOn()
	{
		final View v = findViewById(R.id.menu_drawer);
		// Starts one drawer width to the left, off screen, and slides to its laid-out position
		// over 500 ms, slowing down at the end.
		final TranslateAnimation anim = new TranslateAnimation(-getMenuWidth(), 0, 0, 0);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(500);
		anim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(final Animation animation) {
				v.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(final Animation animation) {}
			@Override
			public void onAnimationStart(final Animation animation) {}});
		v.startAnimation(anim);
	}
	
	/**
	 * Slides the menu out and then opens the selected screen, if any, before finishing the given activity.
	 */
	private void setMenuAnimOff(final Activity act)
	{
		final View v = findViewById(R.id.menu_drawer);
		final TranslateAnimation anim = new TranslateAnimation(0, -getMenuWidth(), 0, 0);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setDuration(500);
		anim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(final Animation animation) {
				
				// A TranslateAnimation moves only the drawing, not the view, so the drawer is
				// hidden here; otherwise it would reappear at its laid-out position.
				v.setVisibility(View.INVISIBLE);
				
				switch (MENU_ITEM)
                {
					case MENU_LOG: {
						final Intent log = new Intent(act, ChangeLog.class);
						log.putExtra("DARK", dark);
						act.startActivity(log);
						break;
					}case MENU_ABOUT: {
						final Intent about = new Intent(act, About.class);
						about.putExtra("DARK", dark);
						act.startActivity(about);
						break;
					}
                }
                
                // Reached on every path, including dark mode, exit and no selection, so the drawer
                // never stays open after sliding out.
                act.finish();
			}
			@Override
			public void onAnimationRepeat(final Animation animation) {}
			@Override
			public void onAnimationStart(final Animation animation) {
				// Toggling at the start recolours the drawer while it slides out.
				if (MENU_ITEM == MENU_DARK)
					toggleDarkMode();
			}});
		v.startAnimation(anim);
	}
	
	private int getMenuWidth()
	{
		// The width is 256 dip on tablets and 176 otherwise, passed through UIHelper.getDipPixels.
		return UIHelper.getInstance().getDipPixels(this, Util.IS_TABLET_PC ? 256.0F : 176.0F);
	}
	
	private void darkMode()
	{
		// Runs at start-up and after each toggle, so it sets every colour for both modes instead
		// of only switching some of them.
		findViewById(R.id.menu_scroll).setBackgroundColor(dark ? Color.BLACK : Color.WHITE);
		((TextView) findViewById(R.id.menu_logo_text)).setTextColor(dark ? Color.WHITE : Color.BLACK);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setNavigationBarColor(dark ? Color.BLACK : ECSColor.RIBBON_BLUE_DARK);
		
		toggleButtons(R.id.dark, R.id.log, R.id.about, R.id.main_exit);
		
		if (dark)
			findViewById(R.id.menu_logo).setBackgroundColor(Color.BLACK);
		else
			findViewById(R.id.menu_logo).setBackground(getResources().getDrawable(R.drawable.back, null));
	}
	
	private void toggleButtons(final int ...buttons)
	{
		for (final int b : buttons)
		{
			final Button button = findViewById(b);
			button.setTextColor(dark ? Color.WHITE : Color.BLACK);
			button.setGradient(ECSConstants.GRADIENT_V, dark ? Color.BLACK : Color.WHITE, dark ? Color.BLACK : Color.WHITE);
			button.paint();
		}
	}
	
	private void toggleDarkMode()
	{
		dark = !dark;
		
		// commit writes the flipped mode to the default shared preferences under "DARK_MODE"
		// synchronously, before the views are recoloured.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("DARK_MODE", dark).commit();
		
		darkMode();
		
		Util.DARK_MODE_CHANGED = true;
	}
}
