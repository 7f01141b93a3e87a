/*
 * Stand-in for the Facebook sign-in screen: it signs this device in at once and answers
 * RESULT_OK with an access token of its own, made from the device's id.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

public class LoginActivity extends Activity {

	static final String ACCESS_TOKEN = "access_token";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String dispositivo = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		setResult(RESULT_OK, new Intent().putExtra(ACCESS_TOKEN, "fb-" + dispositivo));
		finish();
	}
}
