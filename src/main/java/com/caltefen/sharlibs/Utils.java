package com.caltefen.sharlibs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class Utils {
	/** How long a request to a server may take to connect, and then to read. */
	public static final int CONNECTION_TIMEOUT = 30 * 1000;

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	public static boolean externalStorageIsMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Tells the app's server (the "default_main_site" preference) the parameters, in the request
	 * form of the registration: a GET of site/ followed by the form-encoded parameters. True when
	 * it answered 200. Not for the main thread.
	 */
	public static boolean requestMainSite(Context context, List<NameValuePair> reqParams) {
		String site = context.getSharedPreferences("default_pref", Context.MODE_PRIVATE)
				.getString("default_main_site", "");
		StringBuilder httpRequest = new StringBuilder(site);
		httpRequest.append('/').append(URLEncodedUtils.format(reqParams, null));

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(httpRequest.toString()).openConnection();
			connection.setConnectTimeout(CONNECTION_TIMEOUT);
			connection.setReadTimeout(CONNECTION_TIMEOUT);
			int status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				while (in.read() != -1) {
				}
				in.close();
			}
			return status == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			Log.e("Utils", "request to " + httpRequest + " failed", e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
