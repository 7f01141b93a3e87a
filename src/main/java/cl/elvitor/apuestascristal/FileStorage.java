/*
 * Stores the login data (device id, user id, login and API token) as one JSON object in a private
 * app file. The constructor reads and parses that file, and file_create must be called before
 * write, because write uses the stream it opens.
 */
package cl.elvitor.apuestascristal;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class FileStorage {
	
	private static final String FILENAME = "data_app_storage";
	private FileOutputStream fos;
	private FileInputStream fis;
	private DataToStorage ds;
	private Context fileContext;
	/**
	 * True only once a non-empty login has been loaded or written.
	 */
	private boolean fileExist = false;
	
	public FileStorage(Context context) {
		try {
			fileContext = context;
			fis = fileContext.openFileInput(FILENAME);
			
			StringBuffer datos = new StringBuffer();
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader buffreader = new BufferedReader(isr);
	 
			// The lines are joined without separators, which does not affect parsing the JSON.
			String readString = buffreader.readLine();
			while (readString != null) {
				datos.append(readString);
				readString = buffreader.readLine();
			}
			
			isr.close();
			
			// An empty file, a missing or empty login, or any exception, including a missing file
			// or key, leaves ds null and fileExist false.
			if (datos.length() > 0) {
				JSONObject respJSON = new JSONObject(datos.toString());
				if (respJSON.has("login")) {
					String login = respJSON.getString("login");
					
					if (login.length() > 0) {
						ds = new DataToStorage();
						ds.setApi_token(respJSON.getString("ApiToken"));
						ds.setDeviceId(respJSON.getString("deviceId"));
						ds.setIdUser(respJSON.getInt("idUser"));
						ds.setLogin(login);
						fileExist = true;
					}
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	public boolean file_exists() {
		return fileExist;
	}
	
	public boolean file_create() {
		boolean create = false;
		try {
			// MODE_PRIVATE opening replaces any existing content.
			fos = fileContext.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			create = true;
		} catch (Exception e) {
			create = false;
		}
		return create;
	}
	
	public boolean write(DataToStorage data) {
		boolean write = false;
		try {
			JSONObject json = new JSONObject();
			json.put("deviceId", data.getDeviceId());
			json.put("idUser", data.getIdUser());
			json.put("login", data.getLogin());
			json.put("ApiToken", data.getApi_token());
			
			// write closes the stream, so each further write needs another file_create first; the
			// keys match those the constructor reads.
			fos.write(json.toString().getBytes());
			fos.flush();
			fos.close();
			
			write = true;
			
			ds = data;
			fileExist = true;
		} catch (Exception e) {
			write = false;
		}
		return write;
	}
	
	public DataToStorage get_ds() {
		return ds;
	}
}
