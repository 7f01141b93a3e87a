/*
 * Sets up Parse when the process starts and tags the current installation with the device's
 * ANDROID_ID under "UniqueId". It saves the installation in the background and records its id and
 * new storage helpers in Globals.
 */
package cl.elvitor.apuestascristal;

import android.app.Application;
import android.provider.Settings;
import android.util.Log;

import com.parse.Parse;
import com.parse.ParseInstallation;

public class ApplicationClass extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		try { 
			Parse.initialize(this, getString(R.string.parse_app_id), getString(R.string.parse_client_key));

			ParseInstallation installation = ParseInstallation.getCurrentInstallation();
			String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			installation.put("UniqueId", android_id);
			installation.saveInBackground();
			Globals.parse_installation_id = installation.getInstallationId();
			Globals.ds = new DataToStorage();
			Globals.fs  = new FileStorage(this.getApplicationContext());
		}
		catch(Exception e) {
			Log.e(Tags.ERROR, String.valueOf(e.getMessage()));
		}
		
		// Runs whether or not the Parse setup threw, so Globals.ds and Globals.fs are always set;
		// on success this replaces the instances created inside the try.
		Globals.ds  = new DataToStorage();
		Globals.fs  = new FileStorage(this.getApplicationContext());
	}

}
