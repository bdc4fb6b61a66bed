/*
 * Handles Google Cloud Messaging callbacks for the app in the same way as the ADM handler. On
 * registration it passes the new id, the stored token and the user's name and e-mail to
 * ServerUtilities. On unregistration it tells the server only if GCMRegistrar still marks this
 * device as registered there. A received message has its extras copied into
 * NotificationUtils.NotificationsParams and queued on the shared NotificationUtils, whose
 * notification opens the package's launcher activity when tapped; the remaining callbacks only
 * log.
 */
package com.caltefen.kernel.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.caltefen.kernel.MainContext;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "DEBUG";

	public GCMIntentService() {
		// The base class receives the sender id string that registrations are made for.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		ServerUtilities.displayMessage(context, "GCM Registered");
		// The token falls back to the string "null" when none is stored; name and e-mail are read
		// from MainContext's static fields at the moment of registration.
		ServerUtilities.register(context,
				getSharedPreferences("default_pref", Context.MODE_PRIVATE)
						.getString("token", "null"), // token
				registrationId, // regid
				MainContext.s_name, // name 
				MainContext.s_email); // email
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		// The server is contacted only when the registrar records that it was told of this device,
		// so no unregister is sent for an id the server never received.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId);
		} else {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// GCMIntentService: Received message//
		Log.i(TAG, "GCMIntentService: Received message");

		String packageName = context.getPackageName();

		PackageManager pm = context.getPackageManager();
		Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
		// The component class of this package's launch intent becomes the activity the
		// notification opens.
		String className = launchIntent.getComponent().getClassName();

		Log.i(TAG, "Activity name:" + className);
		final Bundle extras = intent.getExtras();
        NotificationUtils.NotificationsParams params = new NotificationUtils.NotificationsParams();
		params.context = context;
        params.message = extras.getString("product");
        params.lageIcon = extras.getString("pic");
        
        // Promo ads
        // --------------------------------------------
        params.promo = extras.getString("promo");
        
        // Frames and collages keep their empty defaults unless the message carries those keys.
        if (extras.containsKey(NotificationUtils.FRAMES_KEY))
        {
        	params.frames = extras.getString(NotificationUtils.FRAMES_KEY);
        }
        
        if (extras.containsKey(NotificationUtils.COLLAGES_KEY))
        {
        	params.collages = extras.getString(NotificationUtils.COLLAGES_KEY);
        }
        
        // "size" holds a decimal integer string; without one the size stays 0.
        try {
        	params.dataSize = Integer.parseInt(extras.getString(NotificationUtils.SIZE_KEY));
        } catch (NumberFormatException e) {
        	Log.i(TAG, "No data size: " + e.getMessage());
        }
        
        // GCMIntentService: domain
        // --------------------------------------------
        params.domain = extras.getString(NotificationUtils.DOMAIN_KEY);
        
        // All three keys are required together; otherwise the app ad fields stay empty and no app
        // ad image is fetched.
        if (extras.containsKey("appAdsUrl") &&
        		extras.containsKey("packageName") &&
        		extras.containsKey("framesText"))
        {
        	params.appAdsImgUrl = extras.getString("appAdsUrl");
        	params.packageName = extras.getString("packageName");
        	params.framesText = extras.getString("framesText");
        }        
        
        try
        {
			NotificationUtils n = NotificationUtils.getInstance(context);
			// Set before queuing because the background task reads the activity class only when it
			// finally shows the notification; since the instance is shared, the most recently set
			// class is the one used.
			n.setMainActity(Class.forName(className));
	        n.generateNotification(params);        
        }
        catch (ClassNotFoundException e)
        {
			Log.d("DEBUG", "Error creating mainactivity class: " + e.getMessage());
			e.printStackTrace();		
        }
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		// Returns the base class's result, which tells the library whether to retry.
		return super.onRecoverableError(context, errorId);
	}
	
	

}
