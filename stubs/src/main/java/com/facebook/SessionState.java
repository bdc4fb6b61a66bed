// Stand-in for the Facebook SDK's SessionState: a sign-in service is not rebuilt; the states a
// session goes through.
package com.facebook;

public enum SessionState {
	CREATED,
	OPENING,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
