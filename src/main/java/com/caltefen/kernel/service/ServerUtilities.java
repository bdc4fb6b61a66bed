package com.caltefen.kernel.service;

import android.content.Context;
import android.content.Intent;

import com.caltefen.sharlibs.Utils;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Tells the app's server of the GCM registration, in the request form of ADMServerMsgHandler:
 * a GET of site/ followed by the form-encoded parameters. Called on a worker thread.
 */
public final class ServerUtilities {
	private static final String VERSION = "5";

	/** The action of the broadcast displayMessage sends, with the text under EXTRA_MESSAGE. */
	public static final String DISPLAY_MESSAGE_ACTION = "com.caltefen.kernel.DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";

	private ServerUtilities() {
	}

	public static void register(Context context, String token, String regId, String name,
			String email) {
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
		reqParams.add(new BasicNameValuePair("regId", regId));
		reqParams.add(new BasicNameValuePair("token", token));
		reqParams.add(new BasicNameValuePair("email", email));
		reqParams.add(new BasicNameValuePair("name", name));
		reqParams.add(new BasicNameValuePair("ver", VERSION));
		if (Utils.requestMainSite(context, reqParams)) {
			GCMRegistrar.setRegisteredOnServer(context, true);
		}
	}

	public static void unregister(Context context, String regId) {
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
		reqParams.add(new BasicNameValuePair("regId", regId));
		reqParams.add(new BasicNameValuePair("1", "1"));
		if (Utils.requestMainSite(context, reqParams)) {
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
	}

	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
