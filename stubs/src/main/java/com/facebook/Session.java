// Stand-in for the Facebook SDK's Session: a sign-in service is not rebuilt. There is no active
// session until one is opened, and opening one fails (CLOSED_LOGIN_FAILED, reported to the
// callback on the main thread) because no sign-in service exists here; a permission request is
// answered with the permissions unchanged.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Session {
	private static Session sActiveSession;
	private SessionState mState = SessionState.CREATED;
	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		private final android.support.v4.app.Fragment mFragment;
		private final List<String> mPermissions;
		private int mRequestCode;

		public NewPermissionsRequest(android.support.v4.app.Fragment fragment, List<String> permissions) {
			mFragment = fragment;
			mPermissions = permissions;
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			mRequestCode = requestCode;
			return this;
		}
	}

	private Session() {
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		Session session = new Session();
		sActiveSession = session;
		if (callback != null) {
			session.addCallback(callback);
		}
		session.mState = SessionState.OPENING;
		session.postState(SessionState.CLOSED_LOGIN_FAILED,
				new Exception("No sign-in service is available"));
		return session;
	}

	public SessionState getState() {
		return mState;
	}

	/**
	 * No sign-in service grants anything, so the list is always empty.
	 */
	public List<String> getPermissions() {
		return new ArrayList<String>();
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		postState(mState, null);
	}

	public void addCallback(StatusCallback callback) {
		synchronized (mCallbacks) {
			if (!mCallbacks.contains(callback)) {
				mCallbacks.add(callback);
			}
		}
	}

	public void removeCallback(StatusCallback callback) {
		synchronized (mCallbacks) {
			mCallbacks.remove(callback);
		}
	}

	/**
	 * No sign-in activity is ever started, so no result belongs to a session.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void postState(final SessionState state, final Exception exception) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mState = state;
				List<StatusCallback> callbacks;
				synchronized (mCallbacks) {
					callbacks = new ArrayList<StatusCallback>(mCallbacks);
				}
				for (StatusCallback callback : callbacks) {
					callback.call(Session.this, state, exception);
				}
			}
		});
	}
}
