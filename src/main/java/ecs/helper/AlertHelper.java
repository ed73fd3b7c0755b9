/*
 * Shows modal info, warning and error dialogs for one activity, each titled with its level. The
 * public methods post the dialog to the UI thread, so they can be called from any thread. An
 * optional task set through setAAT runs when the user presses Ok. Some variants also finish the
 * activity at that point.
 */
package ecs.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import ecs.util.AATask;

public class AlertHelper {
	
	private Activity act = null;
	/**
	 * The pending task, run at most once by the next Ok click and then cleared.
	 */
	private AATask aat = null;
	
	// ===== Methods =====
	
	public AlertHelper(Activity pAct) {
		this.act = pAct;
	}
	
	public Activity getActivity() {
		return this.act;
	}
	
	public void setAAT(final AATask pTask) {
		this.aat = pTask;
	}
	
	public void info(final String pMessage) {
		this.act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alert("INFO", pMessage, false);
			}			
		});
	}
	
	public void infoAndExit(final String pMessage) {
		this.act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alert("INFO", pMessage, true);
			}			
		});
	}
	
	public void warning(final String pMessage) {
		this.act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alert("WARNING", pMessage, false);
			}			
		});
	}
	
	public void error(final String pMessage) {
		this.act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alert("ERROR", pMessage, false);
			}			
		});
	}
	
	public void errorAndExit(final String pMessage) {
		this.act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alert("ERROR", pMessage, true);
			}			
		});
	}
	
	/**
	 * Shows a modal dialog; on "Ok" runs the pending task once and optionally finishes the activity.
	 */
	private void alert(String pType, String pMessage, final boolean pExit) {
		AlertDialog.Builder  bAlert = new AlertDialog.Builder(act);
		bAlert.setMessage(pMessage);
		bAlert.setTitle(pType);
		// With the dialog not cancelable, back presses and outside taps do not close it, so Ok is
		// the only way out. That is what guarantees the task and the exit step run.
		bAlert.setCancelable(false);
		
		bAlert.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick (DialogInterface dialog, int which) {
				dialog.dismiss();
				
				// The field is read at click time, not when the dialog is built. A task set after
				// showing still runs, and when two dialogs are open only the first Ok click runs
				// it.
				if(aat != null) {
					aat.execute();
					aat = null;
				}
				
				if(pExit) {
					act.finish();				
				}				
			}
		});
		
		// When the activity is already finishing, nothing is shown, so the pending task stays
		// unrun.
		if(!act.isFinishing()) {
			AlertDialog alert = bAlert.create();
			alert.show();
		}
	}

}
