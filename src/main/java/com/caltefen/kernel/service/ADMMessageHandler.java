/*
 * Receives Amazon Device Messaging callbacks and turns them into app actions. A pushed message has
 * its extras copied into a NotificationUtils.NotificationsParams, which is queued on the shared
 * NotificationUtils instance, and the resulting notification opens the package's launcher activity
 * when tapped. Registration and unregistration ids are forwarded to a new ADMServerMsgHandler,
 * which reports them to the app's server. The nested receiver routes incoming ADM intents to this
 * handler class.
 */
package com.caltefen.kernel.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;

public class ADMMessageHandler extends ADMMessageHandlerBase {

	/**
	 * The class passed to super names the service that this receiver hands ADM intents to.
	 */
	public static class MessageReceiver extends ADMMessageReceiver {
		public MessageReceiver() {
			super(ADMMessageHandler.class);
		}
	}

	public ADMMessageHandler() {
		super(ADMMessageHandler.class.getName());
	}

	public ADMMessageHandler(String className) {
		super(className);
	}

	@Override
	protected void onMessage(Intent intent) {
		Context context = getApplicationContext();

		String packageName = context.getPackageName();

		PackageManager pm = context.getPackageManager();
		// The launcher activity of this package becomes the class the notification opens; it is
		// resolved by name here and loaded with Class.forName below.
		Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
		String className = launchIntent.getComponent().getClassName();
		final Bundle extras = intent.getExtras();
        
		NotificationUtils.NotificationsParams params = new NotificationUtils.NotificationsParams();
		params.context = context;
        params.message = extras.getString("product");
        params.lageIcon = extras.getString("pic");
        
        // Promo ads
        // --------------------------------------------
        params.promo = extras.getString("promo");
        
        // Frames and collages keep their empty-string defaults unless the message carries those
        // keys.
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
        	Log.d("DEBUG", "No data size: " + e.getMessage());
        }
        
        params.domain = extras.getString(NotificationUtils.DOMAIN_KEY);
        
        // All three ad keys must be present together; with any missing, the app ad fields stay
        // empty and NotificationUtils skips the app ad image download.
        if (extras.containsKey("appAdsUrl") && extras.containsKey("packageName") && extras.containsKey("framesText"))
        {
        	params.appAdsImgUrl = extras.getString("appAdsUrl");
        	params.packageName = extras.getString("packageName");
        	params.framesText = extras.getString("framesText");
        }
        
        try
        {
        	NotificationUtils n = NotificationUtils.getInstance(context);
        	// The main activity class must be set before generateNotification, because the queued
        	// task builds the tap intent from it when it later shows the notification.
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
	protected void onRegistered(String registrationId) {
		ADMServerMsgHandler amsh = new ADMServerMsgHandler();
		amsh.registerAppInstance(getApplicationContext(), registrationId);
	}

	/**
	 * Registration errors make no server call.
	 */
	@Override
	protected void onRegistrationError(String error) {
	}

	@Override
	protected void onUnregistered(String registrationId) {
		ADMServerMsgHandler amsh = new ADMServerMsgHandler();
		amsh.unregisterAppInstance(getApplicationContext(), registrationId);
	}
	
	
	
	
}
