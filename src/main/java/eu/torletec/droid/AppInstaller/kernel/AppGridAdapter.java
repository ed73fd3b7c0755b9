/*
 * Supplies grid cells for a Vector of App objects and builds each cell in code rather than from
 * XML. The constructor reads the DARK_MODE preference once, and every colour chosen in getView
 * follows that flag. getView either builds a fresh RLayout with five children or reuses a recycled
 * one. It then refills the icon, name, version and status text from the App at the requested
 * position on every call, so a reused cell never keeps the previous app's content.
 */
package eu.torletec.droid.AppInstaller.kernel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ecs.helper.UIHelper;
import ecs.ui.RLayout;
import ecs.util.ECSColor;
import ecs.util.ECSConstants;

import eu.torletec.droid.AppInstaller.R;
import eu.torletec.droid.AppInstaller.Util;

import java.util.Vector;

public class AppGridAdapter extends BaseAdapter{

	
	private Context ctx;
	/**
	 * This is the caller's Vector itself, not a copy. getCount, getItem and getView read it at
	 * call time, so its size and contents at that moment decide what is shown.
	 */
	private Vector <App> list;
	/**
	 * Fixed for the adapter's lifetime, so a preference change made after construction only takes
	 * effect in a new adapter.
	 */
	private boolean dark;
	
	
	public AppGridAdapter(Context ctx, Vector <App> list){
		this.ctx = ctx;
		this.list = list;		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx); 
		// A missing key defaults to false, which gives the light colour scheme.
		this.dark = prefs.getBoolean("DARK_MODE", false);
	}

	
	@Override
	public int getCount() {
		return list.size();
	}

	
	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	
	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so an item's id changes when the Vector is reordered or
		// earlier items are removed.
		return pos;
	}

	
	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		RLayout item;
		ImageView icon;
		TextView name;
		TextView version;
		TextView statusText;
		ImageView status;
		
		
		
		// v is null when there is no recycled cell to reuse. A non-null v must be a cell this
		// method built, because the other branch casts it to RLayout and reads its children by
		// index.
		if (v == null) {
			item = new RLayout(ctx);
			item.setGradient(ECSConstants.GRADIENT_HM, 
					(dark)?Color.BLACK:ECSColor.RIBBON_BLUE_LIGHTER,
					(dark)?Color.BLACK:Color.parseColor("#00bfff"));			
			item.setStyle(ECSConstants.STYLE_ROUND_3D, 2, ctx);
			item.setBorderColor((dark)?Color.WHITE:ECSColor.RIBBON_BLUE_DARK);
			item.setFocusColors(ECSColor.RIBBON_YELLOW_LIGHT, ECSColor.RIBBON_BROWN);			
			item.paint();
			// The padding is 10 dp on the left and right and 15 dp on the top and bottom,
			// converted to pixels for the screen density.
			item.setPadding(UIHelper.getInstance().getDipPixels(ctx, 10), 
					UIHelper.getInstance().getDipPixels(ctx, 15), 
					UIHelper.getInstance().getDipPixels(ctx, 10), 
					UIHelper.getInstance().getDipPixels(ctx, 15));
			item.setGravity(Gravity.CENTER);
			icon = new ImageView(ctx);
			
			name = new TextView(ctx);
			version = new TextView(ctx);
			statusText = new TextView(ctx);
			status = new ImageView(ctx);
			
			// The layout rules below refer to these ids. The icon and version sit below the name
			// (1001), the status icon and its text sit below the version (1002), and the text sits
			// left of the status icon (1003). Changing an id means changing every rule that names
			// it.
			name.setId(1001);
			version.setId(1002);
			status.setId(1003);
			
			name.setTextColor((dark)?Color.WHITE:Color.BLACK);
			version.setTextColor((dark)?Color.WHITE:Color.BLACK);
			statusText.setTextColor((dark)?Color.WHITE:Color.BLACK);
			name.setTextSize(22);
			version.setTextSize(18);
			statusText.setTextSize(18);
			
			name.setGravity(Gravity.CENTER_HORIZONTAL);
			version.setGravity(Gravity.LEFT);
			statusText.setGravity(Gravity.LEFT);
								
			RelativeLayout.LayoutParams cName = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			cName.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// Layout margins are raw pixels, unlike the dip-converted padding above.
			cName.bottomMargin = 10;
			// The order of the addView calls fixes child indexes 0 to 4 (name, icon, version,
			// status, statusText). The recycled branch casts by those indexes, so reordering them
			// breaks reuse.
			item.addView(name, cName);
			
			RelativeLayout.LayoutParams cIcon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			cIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			cIcon.addRule(RelativeLayout.BELOW, 1001);
			item.addView(icon, cIcon);
			
			RelativeLayout.LayoutParams cVersion = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			cVersion.addRule(RelativeLayout.BELOW, 1001);
			cVersion.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			item.addView(version, cVersion);
			
			RelativeLayout.LayoutParams cStatus = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			cStatus.addRule(RelativeLayout.BELOW, 1002);
			cStatus.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			item.addView(status, cStatus);
			
			RelativeLayout.LayoutParams cStatusText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			cStatusText.addRule(RelativeLayout.BELOW, 1002);
			// The 4-pixel right margin leaves a small gap between the status text and the status
			// icon to its right.
			cStatusText.addRule(RelativeLayout.LEFT_OF, 1003);
			cStatusText.rightMargin = 4;
			item.addView(statusText, cStatusText);
			
		} else {		
			item = (RLayout) v;
			name = (TextView) item.getChildAt(0);
			icon = (ImageView) item.getChildAt(1);
			version = (TextView) item.getChildAt(2);
			status = (ImageView) item.getChildAt(3);
			statusText = (TextView) item.getChildAt(4);
		}	
		//set the icon
		if (list.get(pos).getIcon() != null) {
			icon.setImageDrawable(list.get(pos).getIcon());
		} else {
			// Apps without their own icon get the bundled noicon drawable, so a recycled cell
			// never shows the previous app's icon.
			icon.setImageDrawable(Util.getInstance().getIcon(ctx, R.drawable.noicon));
		}
		
		//Set the name
		if (list.get(pos).getName() != null) {
			name.setText(list.get(pos).getName());
		} else {
			// With no name, the cell falls back to the name of the App's path.
			name.setText(list.get(pos).getPath().getName());
		}
		
		//Set the version
		if (list.get(pos).getVersion() != null) {			
			// A version of "1.2" is shown as "v1.2"; a null version shows the not_compatible
			// string instead.
			version.setText("v" + list.get(pos).getVersion());			
		}else {			
			version.setText(ctx.getResources().getString(R.string.not_compatible));			
		}		
		
		//Set the status icon
		switch (list.get(pos).getStatus()){
			// GREENER falls through to GREEN, so both show the installed text and the green icon.
			case Util.STATUS_GREENER:
			case Util.STATUS_GREEN:	
				//the app is installed
				statusText.setText(ctx.getResources().getString(R.string.status_installed));
				status.setImageDrawable(Util.getInstance().getIcon(ctx, R.drawable.green));
			break;
			
			case Util.STATUS_RED:
				//the app is not installed
				statusText.setText(ctx.getResources().getString(R.string.status_install));
				status.setImageDrawable(Util.getInstance().getIcon(ctx, R.drawable.red));
			break;
			
			case Util.STATUS_YELLOW:
				//the app is installed but the version on the sd is newer
				statusText.setText(ctx.getResources().getString(R.string.status_update));
				status.setImageDrawable(Util.getInstance().getIcon(ctx, R.drawable.yellow));
			break;
			
			// Any status value other than the four listed cases lands here, so a new status code
			// shows the warning until it gets its own case.
			default:
				//The system is not compatible with the requirements
				statusText.setText(ctx.getResources().getString(R.string.status_nc));
				status.setImageDrawable(Util.getInstance().getIcon(ctx, R.drawable.warning));
			break;				
		}
		
		
		// The same RLayout is returned whether it was built or recycled, so the grid can pass it
		// back later as v.
		return item;
	}
	
	
	


}
