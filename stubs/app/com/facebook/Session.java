/*
 * Stand-in for the Facebook SDK 3.x session: it holds the access token that the stand-in sign-in
 * screen (com.facebook.LoginActivity) answered with.
 */
package com.facebook;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private String accessToken;

	Session(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
