/*
 * Stand-in for the Facebook SDK 3.x session state (the sign-in service can't be reached here).
 */
package com.facebook;

public enum SessionState {
	/**
	 * Only two states, unlike the SDK, whose enum also has opening and login-failed states.
	 */
	OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
