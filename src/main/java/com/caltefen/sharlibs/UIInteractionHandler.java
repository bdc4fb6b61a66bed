package com.caltefen.sharlibs;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reports a user interaction's code to the app's server, in the request form of the
 * registration: a GET of site/code=C&pakage=P. Run on its own thread.
 */
public class UIInteractionHandler implements Runnable {
	private Context m_context;
	private int m_code;

	public UIInteractionHandler(Context context, int code) {
		m_context = context.getApplicationContext();
		m_code = code;
	}

	@Override
	public void run() {
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
		reqParams.add(new BasicNameValuePair("code", Integer.toString(m_code)));
		reqParams.add(new BasicNameValuePair("pakage", m_context.getPackageName()));
		Utils.requestMainSite(m_context, reqParams);
	}
}
