/*
 * Supplies list rows for a Vector of App objects, inflating each row from the layout resource
 * given to the constructor. A newly inflated row gets an Item holder stored as its tag, and the
 * row's first child is styled with gradient and border colours chosen by the DARK_MODE preference,
 * which is read once at construction. On every call, new row or recycled, the icon, name, version
 * and status are refilled from the App at the position. The fallbacks and status mapping are the
 * same as in the grid adapter.
 */
package eu.torletec.droid.AppInstaller.kernel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ecs.ui.Layout;
import ecs.util.ECSColor;
import ecs.util.ECSConstants;

import eu.torletec.droid.AppInstaller.R;
import eu.torletec.droid.AppInstaller.Util;

import java.util.Vector;

public class AppListAdapter extends ArrayAdapter <App> {
	
	private Context ctx;
	/**
	 * getView reads rows through this reference, while the row count comes from ArrayAdapter,
	 * which received the same Vector in the constructor.
	 */
	private Vector <App> list;
	private boolean dark;
	private LayoutInflater mInflater;
	private int layoutResource;
	
	/**
	 * View holder: each inflated row gets one, stored as the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	private static class Item { 
		ImageView icon;
		TextView name;
		TextView version;
		TextView statusText;
		ImageView status;		
	} 
	
	

	public AppListAdapter(Context ctx, int layoutResource, Vector <App> list) {
		super(ctx, layoutResource, list);
		this.ctx = ctx;
		this.list = list;		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx); 
		this.dark = prefs.getBoolean("DARK_MODE", false);		
		mInflater = LayoutInflater.from(ctx); // Inflater for inflating row views 
		this.layoutResource = layoutResource;
	}
	
	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		Item item = null;
		
		
		// Row is inflated from xml when null 
		if (v == null) {
			// The layout's root must be a LinearLayout whose first child is an ecs Layout, and the
			// layout must contain the app_icon, app_name, app_version, dummy and app_status ids.
			// Otherwise the casts and calls below fail.
			v = mInflater.inflate(layoutResource, null);			
			item = new Item();
			
			item.icon = v.findViewById(R.id.app_icon);
			item.name = v.findViewById(R.id.app_name);
			item.version = v.findViewById(R.id.app_version);
			// The status text view is looked up under the dummy id.
			item.statusText = v.findViewById(R.id.dummy);
			item.status = v.findViewById(R.id.app_status);
			
			LinearLayout ll = (LinearLayout) v;
			((Layout) ll.getChildAt(0)).setGradient(ECSConstants.GRADIENT_HM, 
					(dark)?Color.BLACK:ECSColor.RIBBON_BLUE_LIGHTER,
					(dark)?Color.BLACK:Color.parseColor("#00bfff"));			
			((Layout) ll.getChildAt(0)).setStyle(ECSConstants.STYLE_ROUND_3D, 2, ctx);
			((Layout) ll.getChildAt(0)).setBorderColor((dark)?Color.WHITE:ECSColor.RIBBON_BLUE_DARK);
			((Layout) ll.getChildAt(0)).setFocusColors(ECSColor.RIBBON_YELLOW_LIGHT, ECSColor.RIBBON_BROWN);			
			((Layout) ll.getChildAt(0)).paint();
			
			item.name.setTextColor((dark)?Color.WHITE:Color.BLACK);
			item.version.setTextColor((dark)?Color.WHITE:Color.BLACK);
			item.statusText.setTextColor((dark)?Color.WHITE:Color.BLACK);
			
			// The else branch reads this tag back, so each row this adapter returns carries its
			// holder.
			v.setTag(item);
			
		} else {
			item = (Item) v.getTag();
		}
		
						
		
		//set the icon
		if (list.get(pos).getIcon() != null) {
			item.icon.setImageDrawable(list.get(pos).getIcon());
		} else {
			item.icon.setImageDrawable(Util.getInstance().getIcon(ctx, R.drawable.noicon));
		}
		
		//Set the name
		if (list.get(pos).getName() != null) {
			item.name.setText(list.get(pos).getName());
		} else {
			item.name.setText(list.get(pos).getPath().getName());
		}
		
		//Set the version
		if (list.get(pos).getVersion() != null) {			
			item.version.setText("v" + list.get(pos).getVersion());			
		}else {			
			item.version.setText(ctx.getResources().getString(R.string.not_compatible));			
		}		
		
		//Set the status icon
		switch (list.get(pos).getStatus()){
			case Util.STATUS_GREENER:
			case Util.STATUS_GREEN:	
				//the app is installed
				item.statusText.setText(ctx.getResources().getString(R.string.status_installed));
				item.status.setImageDrawable(Util.getInstance().getIcon(ctx, R.drawable.green));
			break;
			
			case Util.STATUS_RED:
				//the app is not installed
				item.statusText.setText(ctx.getResources().getString(R.string.status_install));
				item.status.setImageDrawable(Util.getInstance().getIcon(ctx, R.drawable.red));
			break;
			
			case Util.STATUS_YELLOW:
				//the app is installed but the version on the sd is newer
				item.statusText.setText(ctx.getResources().getString(R.string.status_update));
				item.status.setImageDrawable(Util.getInstance().getIcon(ctx, R.drawable.yellow));
			break;
			
			default:
				//The system is not compatible with the requirements
				item.statusText.setText(ctx.getResources().getString(R.string.status_nc));
				item.status.setImageDrawable(Util.getInstance().getIcon(ctx, R.drawable.warning));
			break;				
		}
		
		
		return v;
	}
	
	
	
	
}
