/*
 * Wraps the Facebook Android SDK client to get a "publish_stream" login and open feed dialogs,
 * keeping the access token and its expiry in the default shared preferences under "access_token"
 * and "access_expires". publish loads the saved values into the client. If the session is valid
 * and a Wi-Fi or mobile network is connected, it opens the feed dialog; if the session is not
 * valid, it calls authorize. authorize starts the login with request code SharedClass.FB_SHARE;
 * its listener stores the token on success and deletes both keys on cancel or error. The host
 * activity must pass the login result to facebook.authorizeCallback from its onActivityResult.
 */
package com.drabetia.korean;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FacebookConnector {
	private String appId = "YOUR_FACEBOOK_APP_ID";
    /**
     * Default preferences that hold the token and expiry keys read and written by both authorize
     * and publish.
     */
    private SharedPreferences sharedPrefs;
    /**
     * Public so the host activity can forward activity results to authorizeCallback.
     */
    public Facebook facebook;
    /**
     * Kept only for extendToken, which has no activity parameter.
     */
    private Context context;
	
	public FacebookConnector(Context context){
		this.context = context;
		facebook = new Facebook(appId);
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
    public void authorize(Activity cur_c){
    	// Final copy so the anonymous listener can show toasts on the calling activity.
    	final Activity cur_c2 = cur_c;
    	boolean connected = false;
    	// A connection counts only if an entry of type WIFI or MOBILE reports isConnected; if
    	// neither matches, the login is skipped and the error_internet toast is shown instead.
    	ConnectivityManager cm = (ConnectivityManager)cur_c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni: netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    connected = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                	connected = true;
        }

		if(connected){
			SharedClass.appendLog("fb authorize");
			  try{
	            	// Request code FB_SHARE lets the host activity recognise this login result
	            	// and, on RESULT_OK, call publish again with the stored feed params.
	            	facebook.authorize(cur_c, new String[] { "publish_stream" }, SharedClass.FB_SHARE, new Facebook.DialogListener() {
	
	
	                    @Override
	                    public void onCancel() {
	                    	SharedClass.appendLog("fb cancel");

	                        // Removing both keys means a later publish restores no token from
	                        // preferences.
	                        SharedPreferences.Editor editor = sharedPrefs.edit();
	                        editor.remove("access_token");
	                        editor.remove("access_expires");

	                        editor.commit();
	                    }
	                    @Override
	                    public void onComplete(Bundle values) {
	                    	SharedClass.appendLog("fb "+facebook.getAccessExpires());

	                        // Only a completed login writes the token and expiry, which publish
	                        // reads back into the client.
	                        SharedPreferences.Editor editor = sharedPrefs.edit();
	                        editor.putString("access_token", facebook.getAccessToken());
	                        editor.putLong("access_expires", facebook.getAccessExpires());
	                        editor.commit();
	                    }
	 
	                    @Override
	                    public void onError(DialogError e) {
	                    	SharedClass.appendLog("error"+e.getMessage());
	                    	// Login dialog errors clear the stored credentials, like a cancel,
	                    	// after the user is told.
	                    	Toast.makeText(cur_c2, R.string.fb_error, Toast.LENGTH_SHORT).show();

	                        SharedPreferences.Editor editor = sharedPrefs.edit();
	                        editor.remove("access_token");
	                        editor.remove("access_expires");

	                        editor.commit();
	                    }
	 
	                    @Override
	                    public void onFacebookError(FacebookError error) {
	                    	SharedClass.appendLog("FacebookError "+error.getErrorType()+" "+error.getMessage());
	                    	// SDK-reported errors take the same path as dialog errors: log, toast,
	                    	// clear the stored token.
	                    	Toast.makeText(cur_c2, R.string.fb_error, Toast.LENGTH_SHORT).show();

	                        SharedPreferences.Editor editor = sharedPrefs.edit();
	                        editor.remove("access_token");
	                        editor.remove("access_expires");

	                        editor.commit();
	                    }	                    
	                });
			  }catch(Exception e){
				  
			  }
		}else{
			Toast.makeText(cur_c2, R.string.error_internet, Toast.LENGTH_SHORT).show();

		}
    }
	
	/**
	 * Posts params through the feed dialog when a session exists; otherwise starts a login instead
	 * and does not post params itself.
	 */
	public void publish(Activity cur_c, Bundle params){
		final Activity cur_c2 = cur_c;

        String access_token = sharedPrefs.getString("access_token",null);
        // The defaults null and -1 mean nothing is stored; for example, after a cancel both keys
        // are gone, so neither setter below runs and isSessionValid decides from what the client
        // already holds.
        long expires = sharedPrefs.getLong("access_expires",-1);
        SharedClass.appendLog("fb get "+expires+" "+(access_token!=null));
        if(access_token!=null){
        	facebook.setAccessToken(access_token);
        }
        // Only a positive expiry is applied, so the -1 default never overwrites the client's
        // current expiry.
        if(expires>0){
        	facebook.setAccessExpires(expires);
        }
        if(facebook.isSessionValid()){
        	boolean connected = false;
        	ConnectivityManager cm = (ConnectivityManager)cur_c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni: netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        connected = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                    	connected = true;
            }

			if(connected){
				  try{
					  // The "feed" dialog takes its fields from params unchanged.
					  facebook.dialog(cur_c, "feed", params, new Facebook.DialogListener() {
		             	       @Override
		             	        public void onComplete(Bundle values) {}
		
		             	       @Override
		             	        public void onFacebookError(FacebookError error) {
		             	    	   		SharedClass.appendLog("FacebookError "+error.getErrorType()+" "+error.getMessage());
		             	   		    	Toast.makeText(cur_c2, R.string.fb_error, Toast.LENGTH_SHORT).show();

			                            // A failed post clears the saved token, so the next
			                            // publish with no session in the client goes through
			                            // authorize.
			                            SharedPreferences.Editor editor = sharedPrefs.edit();
			                            editor.remove("access_token");
			                            editor.remove("access_expires");

			                            editor.commit();
		             	        }
		
		             	        @Override
		             	        public void onError(DialogError e) {
		             	    	   		SharedClass.appendLog("error"+e.getMessage());
		             	   		    	Toast.makeText(cur_c2, R.string.fb_error, Toast.LENGTH_SHORT).show();

			                            SharedPreferences.Editor editor = sharedPrefs.edit();
			                            editor.remove("access_token");
			                            editor.remove("access_expires");

			                            editor.commit();
		             	        }
		
		             	        @Override
		             	        public void onCancel() {}
		             	    });
				  }catch(Exception e){
					  
				  }
			}else{
				Toast.makeText(cur_c2, R.string.error_internet, Toast.LENGTH_SHORT).show();

			}
        	
        }else{
    		// With no valid session the post is not attempted here; the host activity reposts
    		// SharedClass.fb_params once the login returns RESULT_OK.
    		authorize(cur_c2);
        }
	}
	
	public void extendToken(){
		try{
			// Asks the SDK to refresh the token when it considers it due, using the constructor's
			// context; the null listener means a refreshed token is not written back to
			// preferences here.
			facebook.extendAccessTokenIfNeeded(context, null);
		}catch(Exception e){
			
		}
	}
}
