/*
 * Receives GCM callbacks. Registration and unregistration are passed on to ServerUtilities. Each
 * pushed message becomes an action chosen by its "type" extra (market, browser or message) and its
 * "direct" flag. With direct set to "1" an activity starts at once. If the lock screen is up, a
 * one-shot receiver instead waits for ACTION_USER_PRESENT and starts the activity after unlock.
 * Any other direct value posts a notification whose tap starts the activity. The pending receiver
 * and the chosen browser component live in instance fields, and notificationId is a static counter
 * shared by every notification.
 */
package com.quasator.crackscreen;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {
	
	private static final String TAG = "GCMIntentService";
	/**
	 * Static so ids keep rising across messages; each posted notification takes the next value, so
	 * a new one does not replace an earlier one, and the counter wraps to 0 once it reaches
	 * 100000.
	 */
	private static int notificationId = 0;
	public GCMIntentService() {
        super(CommonUtilities.SENDER_ID);
    }

	    @Override
	    protected void onRegistered(Context context, String registrationId) {
	        Log.i(TAG, "Device registered");
	        // Called by the GCM library once GCMRegistrar.register has produced an id; the id is
	        // then sent on to the app server through ServerUtilities.
	        ServerUtilities.register(context, registrationId);
	    }

	    @Override
	    protected void onUnregistered(Context context, String registrationId) {
	        Log.i(TAG, "Device unregistered");
	        // The server call is made only while GCMRegistrar still records the device as
	        // registered on the server; MainActivity.addGCM relies on this when it unregisters
	        // after a failed server registration.
	        if (GCMRegistrar.isRegisteredOnServer(context)) {
	            ServerUtilities.unregister(context, registrationId);
	        } else {
	            // Not registered on the server, so there is nothing to remove there.
	            Log.i(TAG, "Ignoring unregister callback");
	        }
	    }

	    @Override
	    protected void onMessage(Context context, Intent intent) {
	    	System.out.println("I'm onMessage");
	    	// Every extra is read as a String, and the branches below call equals on type, direct
	    	// and sound, so a push is expected to carry all of them.
	    	Bundle mBundle = intent.getExtras();
	    	String direct = (String) mBundle.get("direct");
	    	String sound  = (String) mBundle.get("sound");
	    	String message = (String) mBundle.get("alert");
	    	String content = (String)  mBundle.get("content");
	    	String type = (String) mBundle.get("type");
	    	// Final copy so the anonymous receivers below can still use the context after
	    	// onMessage has returned.
	    	final Context appContext = context;
	    	if(type.equals("market")){
	    		if(direct.equals("1")){
	    			System.out.println("I get Push!");
	    			// While the keyguard restricts input, the launch is deferred until
	    			// ACTION_USER_PRESENT, which the system sends once the user unlocks.
	    			KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE); 
	    	    	if (km.inKeyguardRestrictedInputMode()) { 
	    	    		System.out.println("Receiver");
		                // The receiver unregisters itself on its first broadcast, so it fires once
		                // per push; a second push while still locked overwrites the field with a
		                // new receiver, and both stay registered until the next unlock.
		                receiver = new BroadcastReceiver() {
							@Override
							public void onReceive(Context arg0, Intent arg1) {
								System.out.println("Open Now!");
								Uri appUrl = Uri.parse(content);
				    			Intent pushMarket =  new Intent(Intent.ACTION_VIEW, appUrl);
				    			// content must be a URL the Play Store activity can open;
				    			// setClassName sends the intent straight to that component instead
				    			// of letting the system pick one.
				    			pushMarket.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
				    			// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a
				    			// non-activity context, the service or the captured context.
				    			pushMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    			appContext.startActivity(pushMarket);	
				    			appContext.unregisterReceiver(this);
							}
		                };
		                IntentFilter filter = new IntentFilter();
	    		        filter.addAction(Intent.ACTION_USER_PRESENT);
	    		        filter.setPriority(Integer.MAX_VALUE); 
	    		        appContext.registerReceiver(receiver, filter);
	    	    	} 
	    	    	else{
	    			// Screen already unlocked: the same Play Store intent is started immediately
	    			// through the service context.
	    			Uri appUrl = Uri.parse(content);
	    			Intent pushMarket =  new Intent(Intent.ACTION_VIEW, appUrl);
	    			pushMarket.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
	    			pushMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			context.startActivity(pushMarket);
	    	    	}
	    		}
	    		else{
	    			NotificationManager notificationManager = 
	    		            (NotificationManager) context.getSystemService(
	    		                	Context.NOTIFICATION_SERVICE);
	    		        // Not direct: the alert text is both the ticker and the notification
	    		        // title, and a tap opens the Play Store page named by content.
	    		        Notification mNotification = new Notification(R.drawable.ic_launcher, 
	    		        		message, System.currentTimeMillis());
	    		        // FLAG_AUTO_CANCEL removes the notification once it is tapped.
	    		        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
	    		        // Only the value "1" adds the default notification sound; any other value
	    		        // posts silently.
	    		        if(sound.equals("1")){
	    		        	mNotification.defaults |= Notification.DEFAULT_SOUND;
	    		        }
	    		        Uri appUrl = Uri.parse(content);
		    			Intent pushMarket =  new Intent(Intent.ACTION_VIEW, appUrl);
			    		pushMarket.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
		    			pushMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		        // Request code and flags are 0 for every notification; an existing
	    		        // PendingIntent is reused only when the intents match, and these differ by
	    		        // their data URL, so each notification keeps its own target.
	    		        PendingIntent contentIntent = PendingIntent.getActivity(context,
	    		                0, pushMarket, 0);
	    		        mNotification.setLatestEventInfo(context, message, 
	    		                "Click to see more!", contentIntent);
	    		        // Example: ids run 0, 1, … 99999; after posting 99999 the counter becomes
	    		        // 100000 and is reset to 0, so the next push reuses id 0 and replaces that
	    		        // notification if it is still shown.
	    		        notificationManager.notify(notificationId++, mNotification);
	    		        if(notificationId == 100000){
	    		        	notificationId = 0;
	    		        }
	    		}
	    	}
	    	else if(type.equals("browser")){
	    		CheckPackage cp = new CheckPackage();
    			// Defaults written to the fields on every browser push; they hold unless the
    			// lookup below finds another browser.
    			browserPackage = "com.android.browser";
    			browserActivity = "com.android.browser.BrowserActivity";
	    		if(direct.equals("1")){
	    			Uri pushUrl = Uri.parse(content);
	    			Intent pushBrowser = new Intent(Intent.ACTION_VIEW,pushUrl);
	    			// When cp.isInstall reports com.android.browser absent, the first activity
	    			// that resolves the VIEW intent for this URL is used instead; if nothing
	    			// resolves, the defaults stay.
	    			if(!cp.isInstall("com.android.browser", context)){
	    				PackageManager pManager = getApplicationContext().getPackageManager();
	    				List<ResolveInfo> appLis = pManager.queryIntentActivities(pushBrowser,  
	    						PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
	    				if(appLis.size() > 0){
	    					ActivityInfo aInfo = appLis.get(0).activityInfo;
	    				    browserPackage = aInfo.packageName;
	    				    browserActivity = aInfo.name;
	    				}
	    			}
	    			
	    			System.out.println("I get Push!");
	    			KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE); 
	    	    	if (km.inKeyguardRestrictedInputMode()) { 
	    	    		System.out.println("Receiver");
	    	    		// Local final copies, because the anonymous receiver needs effectively
	    	    		// final values and a later push could overwrite the fields before the
	    	    		// unlock happens.
	    	    		final String browserPackage = this.browserPackage, browserActivity = this.browserActivity;
		                receiver = new BroadcastReceiver() {
							
							@Override
							public void onReceive(Context arg0, Intent arg1) {
								System.out.println("Open Now!");
								Uri pushUrl = Uri.parse(content);
				    			Intent pushBrowser = new Intent(Intent.ACTION_VIEW,pushUrl);
				    			
				    			pushBrowser.setClassName(browserPackage, browserActivity);
				    			pushBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    			appContext.startActivity(pushBrowser);
				    			appContext.unregisterReceiver(this);
							}
		                };
		                IntentFilter filter = new IntentFilter();
	    		        filter.addAction(Intent.ACTION_USER_PRESENT);
	    		        filter.setPriority(Integer.MAX_VALUE); 
	    		        appContext.registerReceiver(receiver, filter);
	    	    	} 
	    	    	else{
		    			// pushBrowser already carries the pushed URL from above; here it is only
		    			// aimed at the chosen browser component.
		    			pushBrowser.setClassName(browserPackage, browserActivity);
		    			pushBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    			context.startActivity(pushBrowser);
	    	    	}
				
	    		}
	    		else{
	    			NotificationManager notificationManager = 
	    		            (NotificationManager) context.getSystemService(
	    		                	Context.NOTIFICATION_SERVICE);
	    		        Notification mNotification = new Notification(R.drawable.ic_launcher, 
	    		        		message, System.currentTimeMillis());
	    		        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
	    		        if(sound.equals("1")){
	    		        	mNotification.defaults |= Notification.DEFAULT_SOUND;
	    		        }
	    		        Uri pushUrl = Uri.parse(content);
		    			Intent pushBrowser = new Intent(Intent.ACTION_VIEW,pushUrl);
		    			// Same browser lookup as the direct path, repeated because this branch
		    			// builds its own intent.
		    			if(!cp.isInstall("com.android.browser", context)){
		    				PackageManager pManager = getApplicationContext().getPackageManager();
		    				List<ResolveInfo> appLis = pManager.queryIntentActivities(pushBrowser,  
		    						PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
		    				if(appLis.size() > 0){
		    					ActivityInfo aInfo = appLis.get(0).activityInfo;
		    				    browserPackage = aInfo.packageName;
		    				    browserActivity = aInfo.name;
		    				}
		    			}
		    			pushBrowser.setClassName(browserPackage, browserActivity);
		    			pushBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		        PendingIntent contentIntent = PendingIntent.getActivity(context,
	    		                0, pushBrowser, 0);
	    		        mNotification.setLatestEventInfo(context, message, 
	    		                "Click to see more!", contentIntent);
	    		        notificationManager.notify(notificationId++, mNotification);
	    		        if(notificationId == 100000){
	    		        	notificationId = 0;
	    		        }
	    		}
	    	}
	    	else if(type.equals("message")){
	    			if(direct.equals("1")){
	    				// type "message" with direct "1" only brings up MainActivity; the alert
	    				// and content extras go unused.
	    				Intent i = new Intent(context, MainActivity.class);
	    				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    				context.startActivity(i);
	    			}
	    			else{
	    				//notifies user
	    		        NotificationManager notificationManager = 
	    		            (NotificationManager) context.getSystemService(
	    		                	Context.NOTIFICATION_SERVICE);
	    		        Notification mNotification = new Notification(R.drawable.ic_launcher, 
	    		        		message, System.currentTimeMillis());
	    		        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
	    		        if(sound.equals("1")){
	    		        	mNotification.defaults |= Notification.DEFAULT_SOUND;
	    		        }
	    		        // A tap opens MainActivity, and here content is shown as the notification
	    		        // body rather than parsed as a URL.
	    		        PendingIntent contentIntent = PendingIntent.getActivity(context,
	    		                0, new Intent(context, MainActivity.class), 0);
	    		        mNotification.setLatestEventInfo(context, message, 
	    		                content, contentIntent);
	    		        notificationManager.notify(notificationId++, mNotification);
	    		        if(notificationId == 100000){
	    		        	notificationId = 0;
	    		        }
	    			}
	    		}
	    		
	    	}

	    /**
	     * Receiver last registered while the screen was locked; written only in onMessage.
	     */
	    private BroadcastReceiver receiver;
		/**
		 * Browser package and activity picked for the latest browser push, shared between the
		 * lookup and the launch.
		 */
		private String browserPackage;
		private String browserActivity;

	    @Override
	    public void onError(Context context, String errorId) {
	        Log.i(TAG, "Received error: " + errorId);
	    }

	    @Override
	    protected boolean onRecoverableError(Context context, String errorId) {
	        Log.i(TAG, "Received recoverable error: " + errorId);
	        // Returning the base class result leaves the retry decision to the GCM library.
	        return super.onRecoverableError(context, errorId);
	    }

}
