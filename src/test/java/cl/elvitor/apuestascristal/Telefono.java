package cl.elvitor.apuestascristal;

import android.provider.Settings;

/**
 * The host's part: a phone always has an ANDROID_ID, which Robolectric leaves empty. It is given
 * before the manifest's ApplicationClass starts (robolectric.properties names this class).
 */
public class Telefono extends ApplicationClass {

	@Override
	public void onCreate() {
		// Set before super.onCreate() so ApplicationClass already finds an ANDROID_ID when it
		// starts.
		Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		super.onCreate();
	}
}
