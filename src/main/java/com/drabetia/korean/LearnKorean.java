/*
 * Entry activity that resets SharedClass's static state, then creates or refreshes the data helper
 * and creates the billing controller. On large screens it hosts the scenario menu and left menu
 * fragments itself. On other screens it starts MenuScenario and finishes. The controller lives in
 * SharedClass.biller: onDestroy and a confirmed back press release it, and onResume recreates it
 * when it is null. onActivityResult sends results to billing (PURCHASE_RESULT) and to the Facebook
 * login (FB_SHARE, which reposts pending params), and shows a notice after RATE_NOW. Closing with
 * the back key needs two presses in a row.
 */
package com.drabetia.korean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class LearnKorean extends FragmentActivity{
	Handler launchHandler;
	/**
	 * True when restored from saved state or once the fragments are added, so they are added only
	 * on a fresh start.
	 */
	boolean reload = false;
	boolean create = false;
	/**
	 * When true, onDestroy leaves SharedClass.biller alone; it is set on the hand-off to
	 * MenuScenario and after the back key has already released the controller.
	 */
	boolean clear_biller;
	Intent menu_intent;
	/**
	 * Set by the first back press that would close; any touch or other key resets it.
	 */
	boolean back_press;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			reload = false;
			create = true;
			clear_biller = false;
			back_press = false;
			// Static state is reset on every creation, because SharedClass outlives a single
			// activity instance.
			SharedClass.first_load = false;
			SharedClass.support_billing = false;
			SharedClass.pending = false;
			SharedClass.currentActivity = this;
			SharedClass.package_name = getPackageName();
			SharedClass.search_scenario = "";
			
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			
			// No saved state means a fresh launch; on recreation support_billing is read back from
			// the bundle written in onSaveInstanceState.
			if (savedInstanceState == null) {
				SharedClass.first_load = false;
				SharedClass.support_billing = false;
				SharedClass.appendLog("Debug Check Billing");
				SharedClass.appendLog("Debug Checked Billing");
			}else{
				reload = true;
				SharedClass.support_billing = savedInstanceState.getBoolean("support_billing",false);

			}
			
			// The helper is shared across instances; an existing one is only refreshed.
			if(SharedClass.helper==null){
				SharedClass.helper = new DataHelper(getApplication().getApplicationContext());
			}else{
				SharedClass.helper.upateStatus();
			}
			
			// A new controller is built on every onCreate and replaces any previous one.
			SharedClass.biller = new BillingController(this);
			
			menu_intent = new Intent(LearnKorean.this,
					MenuScenario.class);

			SharedClass.appendLog("Run Thread");

			// pending was set false earlier in this method, so this block runs on each onCreate
			// and marks initialisation as in progress.
			if(!SharedClass.pending){
				SharedClass.pending = true;
				SharedClass.appendLog("Thread");
				SharedClass.dataInitialization(this);
				SharedClass.biller.init(true);
				
				// pending stays true only if the activity is already finishing, and while it is
				// true the back key handling below is skipped.
				if(!isFinishing()){
					SharedClass.pending = false;
				}
				
			}
			setContentView(R.layout.main);

			if(create){
				create = false;
			}
			
			if(SharedClass.isLargeScreen(this)){
				SharedClass.appendLog("can rotate");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

				// A restored instance gets its fragments back from the fragment manager, so adding
				// them again would duplicate them.
				if(!reload){
					Fragment newFragment = new MenuScenarioFragment();
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.main_fragment, newFragment);
					transaction.add(R.id.left_menu, new LeftMenuScenarioFragment());
					transaction.commit();
					reload = true;
				}
			}
			else{
				// Small screens hand off to MenuScenario; clear_biller keeps the controller in
				// SharedClass alive when this activity is destroyed.
				startActivity(menu_intent);
				clear_biller = true;
				finish();
			}
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the controller only if no earlier step already did so or handed it off.
		if(SharedClass.biller!=null){
			if(!clear_biller){
				if(SharedClass.biller.getBiller()!=null){
					SharedClass.biller.clear();
				}
				SharedClass.biller = null;
			}
		}
		super.onDestroy();
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Rebuilds the controller after it was released, for example by onDestroy of an earlier
        // instance.
        if(SharedClass.biller==null){
        	SharedClass.biller = new BillingController(this);
        	SharedClass.biller.init(true, this);
        	SharedClass.appendLog("recreate biller");
        }
    	SharedClass.appendLog("Learn Resume");
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putBoolean("first_load", SharedClass.first_load);
		// Read back in onCreate when the activity is recreated.
		outState.putBoolean("support_billing", SharedClass.support_billing);
		
	}
	

	@Override
	public boolean dispatchTouchEvent (MotionEvent ev){
		// Resetting on every touch means the two back presses must come without a touch between
		// them.
		back_press = false;
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Landscape always counts as closing; portrait on a large screen closes only with an empty
		// back stack, otherwise the press pops a fragment; other screens close. Example: first
		// press shows exit_msg and is consumed; the second releases the controller, sets
		// clear_biller and finishes.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			try {
				if (!SharedClass.pending) {
					boolean is_close = true;

					Configuration config = getResources().getConfiguration();
					
					if(config.orientation==Configuration.ORIENTATION_LANDSCAPE){
						is_close = true;
					}else if(SharedClass.isLargeScreen(LearnKorean.this)){
						if(getSupportFragmentManager().getBackStackEntryCount()==0){
							is_close = true;
						}else{
							is_close = false;
						}
					}

					if(is_close){
						if(!back_press){
							back_press=true;
							Toast.makeText(LearnKorean.this, R.string.exit_msg, Toast.LENGTH_SHORT).show();
							return true;
						}else{
							if(SharedClass.biller!=null){
								if(SharedClass.biller.getBiller()!=null){
									SharedClass.biller.clear();
								}
								SharedClass.biller = null;
								clear_biller = true;
							}
							finish();
						}
					}
				}
			} catch (Exception e) {
			}
		}
		
		back_press=false;
		return super.onKeyDown(keyCode, event);
	}
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
		SharedClass.appendLog("code "+requestCode);
		
		if(SharedClass.biller!=null){
			// Purchase results are forwarded only while a controller with a live biller exists.
			if (requestCode == SharedClass.PURCHASE_RESULT && SharedClass.biller.getBiller() != null) { 
				SharedClass.biller.getBiller().handleActivityResult(requestCode, resultCode, data); 
			} 
		}
		
		if (SharedClass.fb != null) { 
			// Every result goes to authorizeCallback; a successful FB_SHARE login then reposts the
			// params saved before authorize ran.
			SharedClass.fb.facebook.authorizeCallback(requestCode, resultCode, data); 
			if(requestCode==SharedClass.FB_SHARE&&resultCode==Activity.RESULT_OK){
				if(SharedClass.fb_params!=null){
					SharedClass.fb.publish(LearnKorean.this, SharedClass.fb_params);
				}
			}
		} 
		
		if(requestCode==SharedClass.RATE_NOW&&resultCode==Activity.RESULT_OK){

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View dialoglayout = inflater.inflate(R.layout.center_dialog,null);
			AlertDialog.Builder rate_dialog = new AlertDialog.Builder(LearnKorean.this);
			
			// set the dialog against the inflated view
			rate_dialog.setView(dialoglayout);
			
			((TextView)dialoglayout.findViewById(R.id.dialog_title)).setText(R.string.rate_result);
			
			rate_dialog.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			// Each "%" in the message is replaced by the app name.
			String temp_msg = getResources().getString(R.string.rate_result_msg).replace("%", getString(R.string.app_name));
			((TextView)dialoglayout.findViewById(R.id.dialog_msg)).setText(temp_msg);
			AlertDialog alertDialog = rate_dialog.create();
			// setLayout takes pixels, so large screens get a fixed 450 px width and others use the
			// full width.
			if(SharedClass.isLargeScreen(LearnKorean.this)){
				alertDialog.getWindow().setLayout(450, ViewGroup.LayoutParams.WRAP_CONTENT);
			}else{
				alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			
			alertDialog.show();
		}
	}
}
