package com.caltefen.sharlibs;

import android.content.Context;
import android.util.Log;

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
 * Reports a user interaction's code to the app's server, in the request form of the
 * registration: a GET of site/code=C&pakage=P. Run on its own thread.
 */
public class UIInteractionHandler implements Runnable {
	private static final String TAG = "UIInteractionHandler";
	private Context m_context;
	private int m_code;

	public UIInteractionHandler(Context context, int code) {
		m_context = context.getApplicationContext();
		m_code = code;
	}

	@Override
	public void run() {
		String site = m_context.getSharedPreferences("default_pref", Context.MODE_PRIVATE)
				.getString("default_main_site", "");
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
		reqParams.add(new BasicNameValuePair("code", Integer.toString(m_code)));
		reqParams.add(new BasicNameValuePair("pakage", m_context.getPackageName()));
		StringBuilder httpRequest = new StringBuilder(site);
		httpRequest.append('/').append(URLEncodedUtils.format(reqParams, null));

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(httpRequest.toString()).openConnection();
			InputStream in = connection.getInputStream();
			while (in.read() != -1) {
			}
			in.close();
		} catch (IOException e) {
			Log.e(TAG, "reporting " + m_code + " failed", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
