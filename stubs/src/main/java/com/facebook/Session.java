/*
 * Stand-in for the Facebook SDK's Session (the real SDK cannot be had here).
 * A plain local session with no real sign-in: openActiveSession opens it at once and tells the
 * callback it is OPENED. getActiveSession gives the one active session (closed until opened), so
 * the app's share code always has a session to hand on.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session active_session;

	private SessionState state = SessionState.CLOSED;

	public static Session getActiveSession() {
		if (active_session == null) active_session = new Session();
		return active_session;
	}

	public static Session openActiveSession(Activity activity, boolean allow_login_ui, StatusCallback callback) {
		Session session = getActiveSession();
		session.state = SessionState.OPENED;
		if (callback != null) callback.call(session, session.state, null);
		return session;
	}

	/** No sign-in screen is ever started, so there is no result to take. */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
