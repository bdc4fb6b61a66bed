package com.caltefen.kernel.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Tells the app's server of the GCM registration, in the request form of ADMServerMsgHandler:
 * a GET of site/ followed by the form-encoded parameters. Called on a worker thread.
 */
public final class ServerUtilities {
	private static final String TAG = "ServerUtilities";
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
		if (get(context, reqParams)) {
			GCMRegistrar.setRegisteredOnServer(context, true);
		}
	}

	public static void unregister(Context context, String regId) {
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
		reqParams.add(new BasicNameValuePair("regId", regId));
		reqParams.add(new BasicNameValuePair("1", "1"));
		if (get(context, reqParams)) {
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
	}

	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	/**
	 * True when the server answered 200.
	 */
	private static boolean get(Context context, List<NameValuePair> reqParams) {
		String site = context.getSharedPreferences("default_pref", Context.MODE_PRIVATE)
				.getString("default_main_site", "");
		StringBuilder httpRequest = new StringBuilder(site);
		httpRequest.append('/').append(URLEncodedUtils.format(reqParams, null));

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(httpRequest.toString()).openConnection();
			int status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				while (in.read() != -1) {
				}
				in.close();
			}
			return status == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
