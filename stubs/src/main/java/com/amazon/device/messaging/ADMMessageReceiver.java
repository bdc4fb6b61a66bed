// Stand-in for Amazon Device Messaging's receiver (the ADM library): a push service is not
// rebuilt and no registry serves the library. It hands each ADM intent to the handler service
// class it was built with.
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver {
	private final Class<?> mHandlerClass;

	public ADMMessageReceiver(Class<?> handlerServiceClass) {
		mHandlerClass = handlerServiceClass;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(intent).setClass(context, mHandlerClass));
	}
}
