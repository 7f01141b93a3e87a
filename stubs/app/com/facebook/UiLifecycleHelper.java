/*
 * Stand-in for the Facebook SDK 3.x UiLifecycleHelper: it opens the session from the stand-in
 * sign-in screen's result and hands the state change to the callback on the main thread, after
 * the activity's onActivityResult has returned.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, unlike the SDK, whose session takes only results for its own
		// request.
		if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra(LoginActivity.ACCESS_TOKEN)) {
			return;
		}
		final Session session = new Session(data.getStringExtra(LoginActivity.ACCESS_TOKEN));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.call(session, SessionState.OPENED, null);
			}
		});
	}

	// The stand-in keeps no session across the activity's life: these have nothing to do.
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
