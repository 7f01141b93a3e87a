/*
 * Stand-in for the Twitter sign-in screen of the t4jtwitterlogin library (not served): with a
 * consumer key and secret it signs this device's user in and answers 1; without them it answers 2.
 */
package com.ppierson.t4jtwitterlogin;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

public class T4JTwitterLoginActivity extends Activity {

	private static String userId;
	private static String userName;
	private static String fullName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (TextUtils.isEmpty(getIntent().getStringExtra("twitter_consumer_key"))
				|| TextUtils.isEmpty(getIntent().getStringExtra("twitter_consumer_secret"))) {
			setResult(2);
		} else {
			String dispositivo = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			userId = Integer.toString(Math.abs(String.valueOf(dispositivo).hashCode()));
			userName = "usuario" + userId;
			fullName = "Usuario " + userId;
			setResult(1);
		}
		finish();
	}

	public static String getUserId_2() {
		return userId;
	}

	public static String getUserName() {
		return userName;
	}

	public static String getFullName() {
		return fullName;
	}
}
