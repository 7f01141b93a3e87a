/*
 * Keeps a small JSON file in app-private storage that records whether the update notice was seen
 * for the version in VERSION. modifyFile writes {"checked":true,"version":VERSION}.
 * checkedFileUpdate reads that file back and reports the flag only when the stored version
 * matches. The two methods share the static stream fields.
 */
package cl.elvitor.apuestascristal;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class UpdateClass {

	private static FileInputStream fis;
	private static FileOutputStream fos;

	private static final String FILENAME = "data_app_update";
	/**
	 * Compared as an exact string, so changing this value makes existing files read as not seen.
	 */
	private static final String VERSION = "1.2.5";
	private static final String FIELD_CHECKED = "checked";
	private static final String FIELD_VERSION = "version";

	/**
	 * Returns the stored "checked" flag only if the file exists, holds JSON and its version equals
	 * VERSION exactly. For example, {"checked":true,"version":"1.2.4"} gives false. A missing file
	 * or any parse error is logged and also gives false.
	 */
	public static boolean checkedFileUpdate(Context context) {
		boolean valid = false;
		
		try {
			fis = context.openFileInput(FILENAME);

			StringBuffer datos = new StringBuffer();

			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader buffreader = new BufferedReader(isr);

			String readString = buffreader.readLine();
			while (readString != null) {
				datos.append(readString);
				readString = buffreader.readLine();
			}

			// Closing the reader also closes the wrapped file stream.
			isr.close();
			if (datos.length() > 0) {
				JSONObject respJSON = new JSONObject(datos.toString());												
				if(respJSON.getString(FIELD_VERSION).compareTo(VERSION) == 0) {
					return respJSON.getBoolean(FIELD_CHECKED);
				}			
			} 		
		} catch (Exception e) {
			Log.e(Tags.ERROR, e.getMessage());
		}
			
		return valid;
	}

	public static void modifyFile(Context context) {
		try {
			// MODE_PRIVATE replaces the file's contents on each call, so the file always holds
			// exactly one JSON object. Write errors are silently ignored.
			fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			JSONObject json = new JSONObject();						
			json.put(FIELD_CHECKED, true);
			json.put(FIELD_VERSION, VERSION);
			fos.write(json.toString().getBytes());			
			fos.flush();
			fos.close();
		} catch (Exception e) {			
		}
	}

}
