// Stand-in for Amazon Device Messaging's handler base (the ADM library): a push service is not
// rebuilt and no registry serves the library. It hands ADM's RECEIVE and REGISTRATION intents to
// the app's callbacks as their extras say.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService {
	static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
	static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";

	protected ADMMessageHandlerBase(String className) {
		super(className);
	}

	protected abstract void onMessage(Intent intent);

	protected abstract void onRegistered(String registrationId);

	protected abstract void onUnregistered(String registrationId);

	protected abstract void onRegistrationError(String error);

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (ACTION_RECEIVE.equals(action)) {
			onMessage(intent);
		} else if (ACTION_REGISTRATION.equals(action)) {
			if (intent.hasExtra("registration_id")) {
				onRegistered(intent.getStringExtra("registration_id"));
			} else if (intent.hasExtra("unregistered")) {
				onUnregistered(intent.getStringExtra("unregistered"));
			} else if (intent.hasExtra("error")) {
				onRegistrationError(intent.getStringExtra("error"));
			}
		}
	}
}
