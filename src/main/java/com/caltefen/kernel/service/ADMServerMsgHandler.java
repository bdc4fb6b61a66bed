/*
 * Reports ADM registration changes to the app's server with fire-and-forget GET requests. Both
 * public methods read the base URL from the "default_main_site" preference and append '/' plus a
 * URL-encoded query built from name/value pairs. They then pass the string to sendHttpRequest,
 * which fetches it on an AsyncTask and only logs the response or any error. Registration sends the
 * id with the stored token, the user's e-mail and name from MainContext, a fixed version and an
 * ADM flag; unregistration sends only the id and the unregister flag.
 */
package com.caltefen.kernel.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.caltefen.kernel.MainContext;
import com.caltefen.sharlibs.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class ADMServerMsgHandler {
	private static final String TAG = "ADMMessenger";
	/**
	 * Protocol version sent as "ver" with each registration.
	 */
	private static final String VERSION = "5";
	
	private static final String NAME_KEY = "name";
	private static final String EMAIL_KEY = "email";
	private static final String VERSION_KEY = "ver";
	private static final String TOKEN_KEY = "token";
	private static final String REGID_KEY = "regId";
	/**
	 * Parameter name, not value, that marks a request as an unregistration; it is sent with the
	 * value "1".
	 */
	private static final String UNREG_KEY = "1";
	private static final String ADM_KEY = "adm";

	/**
	 * Returns at once; the GET runs on an AsyncTask, so callers see neither the server's reply nor
	 * any error.
	 */
	private void sendHttpRequest(Context context, final String httpRequest) {

		// the request URL carries the token and e-mail, so it is not logged
		Log.i(TAG, "Sending http request");

		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				HttpURLConnection connection = null;
				try {
					URL url = new URL(httpRequest);
					connection = (HttpURLConnection) url.openConnection();

					connection.setRequestMethod("GET");
					// A stalled server holds the task, and the tasks queued after it, only this long.
					connection.setConnectTimeout(Utils.CONNECTION_TIMEOUT);
					connection.setReadTimeout(Utils.CONNECTION_TIMEOUT);

					connection.connect();

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));
					StringBuilder strBuilder = new StringBuilder();
					String tempStr = null;

					// Reads the whole body line by line, adding a newline after each line, only so
					// it can be logged.
					while (true) {
						tempStr = reader.readLine();
						if (tempStr == null) {
							break;
						}
						strBuilder.append(tempStr + '\n');
					}
					reader.close();

					Log.i(TAG, strBuilder.toString());
				} catch (MalformedURLException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (ProtocolException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				return null;
			}
		};

		task.execute();
	}

	public void registerAppInstance(Context context, String registrationId) {
		Log.i(TAG, "Sending registration id to 3rd party server " + registrationId);
		String site = context
				.getSharedPreferences("default_pref", Context.MODE_PRIVATE)
				.getString("default_main_site", "");
		String token = context
				.getSharedPreferences("default_pref", Context.MODE_PRIVATE)
				.getString("token", "null");

		List<NameValuePair> reqParams = new ArrayList<NameValuePair>();

		reqParams.add(new BasicNameValuePair(REGID_KEY, registrationId));
		// Token
		reqParams.add(new BasicNameValuePair(TOKEN_KEY, token));
		reqParams.add(new BasicNameValuePair(EMAIL_KEY, MainContext.s_email));
		reqParams.add(new BasicNameValuePair(NAME_KEY, MainContext.s_name));
		// Version
		reqParams.add(new BasicNameValuePair(VERSION_KEY, VERSION));
		
		reqParams.add(new BasicNameValuePair(ADM_KEY, "1"));

		StringBuilder httpRequest = new StringBuilder(site);
		// The pairs are URL-encoded and joined with '&' directly after the '/', not after a '?',
		// e.g. site + "/regId=abc&token=t&email=...&name=...&ver=5&adm=1".
		httpRequest.append('/').append(URLEncodedUtils.format(reqParams, null));

		sendHttpRequest(context, httpRequest.toString());
	}

	public void unregisterAppInstance(Context context, String registrationId) {
		String site = context
				.getSharedPreferences("default_pref", Context.MODE_PRIVATE)
				.getString("default_main_site", "");

		List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
		reqParams.add(new BasicNameValuePair(REGID_KEY, registrationId));
		reqParams.add(new BasicNameValuePair(UNREG_KEY, "1"));

		StringBuilder httpRequest = new StringBuilder(site);
		// Gives site + "/regId=abc&1=1" for an id of abc.
		httpRequest.append('/').append(URLEncodedUtils.format(reqParams, null));

		sendHttpRequest(context, httpRequest.toString());
	}
}
