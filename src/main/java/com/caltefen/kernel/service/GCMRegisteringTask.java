package com.caltefen.kernel.service;

import android.content.Context;
import android.os.AsyncTask;

import com.caltefen.kernel.MainContext;
import com.google.android.gcm.GCMRegistrar;

/**
 * Registers a known GCM registration id on the app's server, unless the server has it already;
 * forced, it registers anyway.
 */
public class GCMRegisteringTask extends AsyncTask<Void, Void, Void> {
	private String m_regId;
	private boolean m_force;

	public GCMRegisteringTask(String regId, boolean force) {
		m_regId = regId;
		m_force = force;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Context context = MainContext.getAppContext();
		if (m_force || !GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.register(context,
					context.getSharedPreferences("default_pref", Context.MODE_PRIVATE)
							.getString("token", "null"),
					m_regId, MainContext.s_name, MainContext.s_email);
		}
		return null;
	}
}
