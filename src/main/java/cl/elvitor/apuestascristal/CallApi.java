/*
 * Wraps a fixed set of REST calls to the app's backend in one AsyncTask: doInBackground reads an
 * operation key from params[0], runs the matching method with the remaining positional params, and
 * that method stores the reply in the shared response field and sometimes a request code.
 * onPostExecute then passes a non-empty response to one AsyncResponse callback chosen by that
 * code. Login and registration calls also update the shared DataToStorage, hand it to
 * FileStorage.write and register a push token. Because response and request live on the instance
 * and an AsyncTask runs only once, each call needs a new CallApi.
 */
package cl.elvitor.apuestascristal;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CallApi extends AsyncTask<String, Integer, Object> {
	/**
	 * Receives the result on the UI thread; the three-argument constructor leaves it null.
	 */
	public AsyncResponse delegate = null;
	
	/**
	 * Codes compared against request in onPostExecute to pick the delegate callback.
	 */
	private final int GET = 1;
	private final int POST = 2;
	private final int DELETE = 3;
	private final int PUT = 4;
	
	/**
	 * Stays 0 unless a subscription method or usuario_eventos_suscritos sets it, so most replies
	 * go to processFinish through the default branch.
	 */
	private int request = 0;
	private String url = "";
	/**
	 * Written by the background methods and read in onPostExecute; an empty string means no
	 * callback is made.
	 */
	private String response = "";
	/**
	 * The same object the caller passed in, so token, user id and device id set here are visible
	 * to the caller afterwards.
	 */
	private DataToStorage dataToStorage;
	
	private ProgressDialog dialog = null;
	private String messageDialog = "";
	private Context context;
	private FileStorage fs;
	
	public CallApi(Context c, AsyncResponse delegate, DataToStorage dt, FileStorage fs) {
		this.context = c;
		this.delegate = delegate;
		// Base URL from resources; every endpoint path is appended directly to it, with no
		// separator added.
		this.url = this.context.getString(R.string.api);
		this.dataToStorage = dt;
		this.fs = fs;
	}
	
	/**
	 * Variant without a delegate, for runs whose reply is not consumed.
	 */
	public CallApi(Context c, DataToStorage dt, FileStorage fs) {
		this.context = c;
		this.url = this.context.getString(R.string.api);
		this.dataToStorage = dt;
		this.fs = fs;
	}
	
	/**
	 * Must be called before execute(), since onPreExecute shows the dialog only when it already
	 * exists.
	 */
	public void setProgressDialog(String message) {
		this.dialog = new ProgressDialog(context);
		this.messageDialog = message;
	}
	
	@Override
	protected Object doInBackground(String... params) {
		// Each branch returns the method's boolean autoboxed; extra params are positional, e.g.
		// "login_email" needs mail, password and push id at indexes 1 to 3, and too few params
		// throw ArrayIndexOutOfBoundsException.
		if (params[0].equals("device"))                     return this.device(params[1]);
		else if (params[0].equals("twitter"))               return this.login_twitter(params[1], params[2], params[3], params[4]);
		else if (params[0].equals("facebook"))              return this.login_facebook(params[1], params[2]);
		else if (params[0].equals("login_email"))           return this.login_email(params[1], params[2], params[3]);
		else if (params[0].equals("registro"))              return this.registro(params[1], params[2], params[3], params[4], params[5]);
		else if (params[0].equals("pregunta"))              return this.get_pregunta();
		else if (params[0].equals("evento/pregunta/activa"))return this.get_pregunta_activa_evento(params[1]);
		else if (params[0].equals("respuesta"))             return this.send_respuesta(params[1], params[2]);
		else if (params[0].equals("push_token"))            return this.pushToken(params[1]);
		else if (params[0].equals("eventos"))               return this.get_eventos();
		else if (params[0].equals("eventos/actuales"))      return this.get_eventos_actuales();
		else if (params[0].equals("eventos/actuales/id"))   return this.get_eventos_actuales_id(params[1]);
		else if (params[0].equals("eventos/futuros"))       return this.get_eventos_futuros();
		else if (params[0].equals("eventos/preguntas"))     return this.preguntas_eventos(params[1]);
		else if (params[0].equals("eventos/usuarios/suscrito")) return this.usuario_eventos_suscritos();
		else if (params[0].equals("eventos/suscribe"))             return this.suscribe_evento(params[1]);
		else if (params[0].equals("eventos/unsuscribe"))           return this.unsuscribe_evento(params[1], params[2]);
		else if (params[0].equals("eventos/put/suscribe"))         return this.put_suscribe_evento(params[1], params[2]);
		// An unrecognised key does no request and leaves response empty, so the delegate is not
		// called.
		return null;
	}
	
	@Override
    protected void onPreExecute() {
		if (this.dialog != null){
        	this.dialog.setMessage(this.messageDialog);
        	this.dialog.show();
		}
    }
	
	@Override
    protected void onPostExecute(Object feed) {
        // isShowing guards against dismissing a dialog the user or the system already closed.
        if (this.dialog != null && this.dialog.isShowing()) this.dialog.dismiss();
        // The boolean returned by doInBackground is ignored; failure shows only as an empty
        // response. The login calls and respuesta put an error text here on failure, so the
        // delegate also sees those.
        if (!this.response.equals("")) {
        	// Example: suscribe_evento sets request to POST, so postProcess receives its wrapped
        	// JSON; get_eventos leaves it 0, so processFinish receives the raw body.
        	switch(this.request) {
        		case GET:
        			this.delegate.getProcess(this.response);
        			break;
        		case POST:
        			this.delegate.postProcess(this.response);
        			break;
        		case DELETE:
        			this.delegate.deleteProcess(this.response);
        			break;
        		case PUT:
        			this.delegate.putProcess(this.response);
        			break;
        		default:
        			this.delegate.processFinish(this.response);
        			break;
        	}
        }
	}
	
	//---------------------- GET ----------------------
	private boolean get_pregunta() {
		// The token travels in the query string; request is not set, so the body reaches
		// processFinish.
		String metodo = this.url + "pregunta?api_token=" + this.dataToStorage.getApi_token();
		boolean req = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(metodo);
			HttpResponse resp = httpClient.execute(getRequest);
			String respStr = EntityUtils.toString(resp.getEntity());
			this.response = respStr;
			req = true;
		} catch (Exception ex) {}
		return req;
	}
	
	private boolean get_pregunta_activa_evento(String evento_id) {
		// evento_id is concatenated unencoded into the path, e.g. "5" gives eventos/5/activa.
		String metodo = this.url + "eventos/" + evento_id + "/activa?api_token=" + this.dataToStorage.getApi_token();
		boolean req = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(metodo);
			HttpResponse resp = httpClient.execute(getRequest);
			String respStr = EntityUtils.toString(resp.getEntity());
			this.response = respStr;
			req = true;
		} catch (Exception ex) {}
		return req;
	}
	
	private boolean get_eventos_actuales_id(String evento_id) {
		String metodo = this.url + "eventos/actuales/" + evento_id + "?api_token=" + this.dataToStorage.getApi_token();
		boolean req = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(metodo);
			HttpResponse resp = httpClient.execute(getRequest);
			String respStr = EntityUtils.toString(resp.getEntity());
			this.response = respStr;
			req = true;
		} catch (Exception ex) {}
		return req;
	}
	
	private boolean get_eventos_actuales() {
		// This and the next two event listings use the "2/" path prefix, unlike the single-event
		// calls.
		String metodo = this.url + "2/eventos/actuales?api_token=" + this.dataToStorage.getApi_token();
		boolean req = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(metodo);
			HttpResponse resp = httpClient.execute(getRequest);
			String respStr = EntityUtils.toString(resp.getEntity());
			this.response = respStr;
			req = true;
		} catch (Exception ex) {}
		return req;
	}
	
	private boolean get_eventos_futuros() {
		String metodo = this.url + "2/eventos/futuros?api_token=" + this.dataToStorage.getApi_token();
		boolean req = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(metodo);
			HttpResponse resp = httpClient.execute(getRequest);
			String respStr = EntityUtils.toString(resp.getEntity());
			this.response = respStr;
			req = true;
		} catch (Exception ex) {}
		return req;
	}
	
	private boolean get_eventos() {
		String metodo = this.url + "2/eventos?api_token=" + this.dataToStorage.getApi_token();
		boolean req = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(metodo);
			HttpResponse resp = httpClient.execute(getRequest);
			String respStr = EntityUtils.toString(resp.getEntity());
			this.response = respStr;
			req = true;
		} catch (Exception ex) {}
		return req;
	}
	
	private boolean preguntas_eventos(String evento_id) {
		String metodo = this.url + "eventos/" + evento_id + "/preguntas?api_token=" + this.dataToStorage.getApi_token();
		boolean req = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(metodo);
			HttpResponse resp = httpClient.execute(getRequest);
			String respStr = EntityUtils.toString(resp.getEntity());
			this.response = respStr;
			req = true;
		} catch (Exception ex) {}
		return req;
	}
	
	private boolean usuario_eventos_suscritos() {
		String metodo = this.url + "eventos/usuario?api_token=" + this.dataToStorage.getApi_token();
		// Unlike the other GETs, success starts true and is cleared only in the catch.
		boolean req = true;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(metodo);
			HttpResponse resp = httpClient.execute(getRequest);
			String respStr = EntityUtils.toString(resp.getEntity());
			// The only GET that selects getProcess; it is set before response, after the body was
			// read.
			this.request = this.GET;
			this.response = respStr;
		} catch (Exception ex) {
			req = false;
		}
		return req;
	}
	
	//---------------------- POST ----------------------
	private boolean send_respuesta(String pregunta_id, String respuesta_id) {
		String metodo = this.url + "respuesta?api_token=" + this.dataToStorage.getApi_token();
		boolean success = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost postRequest = new HttpPost(metodo);

			// Sent as an application/x-www-form-urlencoded body with two fields.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("pregunta_id", pregunta_id));
			nameValuePairs.add(new BasicNameValuePair("respuesta_id", respuesta_id));
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse resp = httpClient.execute(postRequest);
			String respStr = EntityUtils.toString(resp.getEntity());
			this.response = respStr;
			success = true;
		} catch (Exception ex) {
			// Failure text is shown to the delegate through processFinish, since request stays 0.
			this.response = "Error, intenta nuevamente";
		}
		return success;
	}
	
	private boolean device(String installation_id){
		String metodo = this.url + "device";
		boolean req = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost postRequest = new HttpPost(metodo);
			// Reads the platform ANDROID_ID and stores it before the request, so it is kept even
			// if the POST fails.
			String deviceId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
			this.dataToStorage.setDeviceId(deviceId);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("id_device", deviceId));
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse resp = httpClient.execute(postRequest);
			String respStr = EntityUtils.toString(resp.getEntity());
			JSONObject respJSON = new JSONObject(respStr);
			// getString throws if the reply lacks "token", which skips pushToken and leaves req
			// false.
			this.dataToStorage.setApi_token(respJSON.getString("token"));
			// Must follow setApi_token, because pushToken builds its URL from the current token.
			this.pushToken(installation_id);
			req = true;
		} catch (Exception ex) {
			Log.e(Tags.ERROR, String.valueOf(ex.getMessage()));
			Log.e(Tags.ERROR, ex.toString());
		}
		// response is never written here, so a "device" run ends without any delegate callback,
		// and the new token is not passed to FileStorage.
		return req;
	}
	
	private boolean login_twitter(String id, String user, String fullname, String parse_id) {
		String metodo = this.url + "2/login/twitter";
		boolean success = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			// Asks HttpClient to send all cookies in one Cookie header.
			httpClient.getParams().setParameter("http.protocol.single-cookie-header", true);
			HttpPost postRequest = new HttpPost(metodo);
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("twitter_id", id));
			nameValuePairs.add(new BasicNameValuePair("twitter_user", user));
			nameValuePairs.add(new BasicNameValuePair("full_name", fullname));
			// Uses the device id stored by device() or by the caller; if none was set it is null.
			nameValuePairs.add(new BasicNameValuePair("id_device", this.dataToStorage.getDeviceId()));
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse resp = httpClient.execute(postRequest);
			String respStr = EntityUtils.toString(resp.getEntity());
			JSONObject respJSON = new JSONObject(respStr);
			
			// A server-side "error" field wins over a token, and its text becomes the response.
			if (respJSON.has("error")) {
				this.response = respJSON.getString("error");
			} else {
				if (respJSON.has("api_token")) {
					this.dataToStorage.setLogin("twitter");
					// getInt throws if "id" is missing or not numeric, landing in the catch with
					// the token not yet stored.
					this.dataToStorage.setIdUser(respJSON.getInt("id"));
					this.dataToStorage.setApi_token(respJSON.getString("api_token"));
					// Writing the data before pushToken means the login is stored even if push
					// registration then fails.
					this.fs.write(this.dataToStorage);
					this.pushToken(parse_id);
					// Fixed marker the delegate can compare against to detect a successful login.
					this.response = "login_success";
					success = true;
				} else this.response = "Error, intenta nuevamente";
			}
		} catch (Exception ex) {
			// Exceptions here only log, so response keeps whatever was set before, usually empty,
			// and no callback fires.
			Log.e(Tags.ERROR, String.valueOf(ex.getMessage()));
			Log.e(Tags.ERROR, ex.toString());
		}
		return success;
	}

	private boolean login_facebook(String accessToken, String parse_id) {
		String metodo = this.url + "2/login/facebook";
		boolean success = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();		
			HttpPost postRequest = new HttpPost(metodo);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("fbtoken", accessToken));
			nameValuePairs.add(new BasicNameValuePair("id_device", this.dataToStorage.getDeviceId()));

			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse resp = httpClient.execute(postRequest);
			String respStr = EntityUtils.toString(resp.getEntity());
			JSONObject respJSON = new JSONObject(respStr);
			
			if (respJSON.has("error")) {
				this.response = respJSON.getString("error");
			} else {
				if (respJSON.has("api_token")) {
					this.dataToStorage.setLogin("facebook");
					this.dataToStorage.setIdUser(respJSON.getInt("id"));
					this.dataToStorage.setApi_token(respJSON.getString("api_token"));
					this.fs.write(this.dataToStorage);
					this.pushToken(parse_id);
					this.response = "login_success";
					success = true;
				} else this.response = "Error, intenta nuevamente";
			}
		} catch (Exception ex) {
			Log.e(Tags.ERROR, String.valueOf(ex.getMessage()));
			Log.e(Tags.ERROR, ex.toString());
		}
		return success;
	}

	private boolean login_email(String mail, String password, String parse_id) {
		// Unlike the other login routes, no id_device field is sent.
		String metodo = this.url + "2/login";
		boolean req = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost postRequest = new HttpPost(metodo);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mail", mail));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse resp = httpClient.execute(postRequest);
			String respStr = EntityUtils.toString(resp.getEntity());
			JSONObject respJSON = new JSONObject(respStr);

			if (respJSON.has("error")) {
				this.response = respJSON.getString("error");
			} else {
				if (respJSON.has("api_token")) {
					this.dataToStorage.setLogin("email");
					this.dataToStorage.setIdUser(respJSON.getInt("id"));
					this.dataToStorage.setApi_token(respJSON.getString("api_token"));
					this.fs.write(this.dataToStorage);
					this.pushToken(parse_id);
					this.response = "login_success";
					req = true;
				} else this.response = "Error, intenta nuevamente";
			}
		} catch (Exception ex) {
			// Unlike the twitter and facebook logins, a thrown exception still yields a
			// user-visible error text.
			this.response = "Error, intenta nuevamente";
		}
		return req;
	}
	
	/**
	 * Same reply handling as login_email; a successful registration is recorded with login type
	 * "email".
	 */
	private boolean registro(String nombre, String mail, String telefono, String password, String parse_id){
		String metodo = this.url + "2/registro";
		boolean req = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost postRequest = new HttpPost(metodo);
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("nombre", nombre));
			nameValuePairs.add(new BasicNameValuePair("mail", mail));
			nameValuePairs.add(new BasicNameValuePair("telefono", telefono));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			nameValuePairs.add(new BasicNameValuePair("id_device", this.dataToStorage.getDeviceId()));
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse resp = httpClient.execute(postRequest);
			String respStr = EntityUtils.toString(resp.getEntity());
			JSONObject respJSON = new JSONObject(respStr);
			
			if (respJSON.has("error")) {
				this.response = respJSON.getString("error");
			} else {
				if (respJSON.has("api_token")) {
					this.dataToStorage.setLogin("email");
					this.dataToStorage.setIdUser(respJSON.getInt("id"));
					this.dataToStorage.setApi_token(respJSON.getString("api_token"));
					this.fs.write(this.dataToStorage);
					this.pushToken(parse_id);
					this.response = "login_success";
					req = true;
				} else this.response = "Error, intenta nuevamente";
			}
		} catch (Exception ex) {
			this.response = "Error, intenta nuevamente";
		}
		return req;
	}
	
	private boolean pushToken(String push_token) {
		// Called both directly through "push_token" and after logins; it never sets response, so
		// the direct use produces no callback.
		String metodo = this.url + "pushtoken?api_token=" + this.dataToStorage.getApi_token();
		boolean success = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost postRequest = new HttpPost(metodo);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Platform marker sent with every push token registration.
			nameValuePairs.add(new BasicNameValuePair("device", "android"));
			nameValuePairs.add(new BasicNameValuePair("push_token", push_token));

			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			@SuppressWarnings("unused")
			HttpResponse resp = httpClient.execute(postRequest);
			Log.i(Tags.SUCCESS, "true");
			success = true;
		} catch (Exception ex) {
			Log.e(Tags.ERROR, String.valueOf(ex.getMessage()));
			Log.e(Tags.ERROR, ex.toString());
		}
		return success;
	}
	
	private boolean suscribe_evento(String evento_id) {
		String metodo = this.url + "eventos/usuario?api_token=" + this.dataToStorage.getApi_token();
		boolean success = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost postRequest = new HttpPost(metodo);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("evento_id", evento_id));

			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse resp = httpClient.execute(postRequest);
			String respStr = EntityUtils.toString(resp.getEntity());
			Log.i(Tags.SUCCESS, "true");
			// Set before parsing, so even an empty response keeps the POST code; onPostExecute
			// then skips it.
			this.request = POST;
			try {
				// Example: evento_id "7" and body {"ok":1} give a response with funcion_evento
				// "suscribe", evento_id "7" and objeto {"ok":1}.
				JSONObject respJSON = new JSONObject(respStr);
				JSONObject json = new JSONObject();
				json.put("funcion_evento", "suscribe");
				json.put("evento_id", evento_id);
				json.put("objeto", respJSON);
				this.response = json.toString();
			} catch (Exception ex) {
				// A non-JSON body clears response, so success is true yet no callback is made.
				this.response = "";
			}
			success = true;
		} catch (Exception ex) {
			Log.e(Tags.ERROR, String.valueOf(ex.getMessage()));
			Log.e(Tags.ERROR, ex.toString());
		}
		return success;
	}
	
	//---------------------- PUT ----------------------
	private boolean put_suscribe_evento(String evento_id, String value) {
		// PUT updates the subscription record for evento_id.
		String metodo = this.url + "eventos/usuario/id/" + evento_id + "?api_token=" + this.dataToStorage.getApi_token();
		boolean success = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPut putRequest = new HttpPut(metodo);
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// bases is always sent as "1"; only push_notification follows value.
			nameValuePairs.add(new BasicNameValuePair("bases", "1"));
			nameValuePairs.add(new BasicNameValuePair("push_notification", value));
			putRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse resp = httpClient.execute(putRequest);
			String respStr = EntityUtils.toString(resp.getEntity());
			Log.i(Tags.SUCCESS, "true");
			this.request = PUT;
			try {
				JSONObject respJSON = new JSONObject(respStr);
				JSONObject json = new JSONObject();
				// Exactly "1" labels the result "suscribe"; any other value, "0" included, labels
				// it "unsuscribe".
				if (value.compareTo("1") == 0) json.put("funcion_evento", "suscribe");
				else json.put("funcion_evento", "unsuscribe");
				json.put("evento_id", evento_id);
				json.put("objeto", respJSON);
				this.response = json.toString();
			} catch (Exception ex) {
				this.response = "";
			}
			success = true;
		} catch (Exception ex) {
			Log.e(Tags.ERROR, String.valueOf(ex.getMessage()));
			Log.e(Tags.ERROR, ex.toString());
		}
		return success;
	}
	
	//---------------------- DELETE ----------------------
	private boolean unsuscribe_evento(String id, String evento_id) {
		// The path uses id, the subscription record, while evento_id is only echoed back in the
		// response.
		String metodo = this.url + "eventos/usuario/" + id + "?api_token=" + this.dataToStorage.getApi_token();
		boolean success = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpDelete deleteRequest = new HttpDelete(metodo);
			
			@SuppressWarnings("unused")
			HttpResponse resp = httpClient.execute(deleteRequest);
			Log.i(Tags.SUCCESS, "true");
			this.request = DELETE;
			try {
				// No server body is parsed here; the delegate gets only the action label and
				// evento_id.
				JSONObject json = new JSONObject();
				json.put("funcion_evento", "unsuscribe");
				json.put("evento_id", evento_id);
				this.response = json.toString();
			} catch (Exception ex) {
				this.response = "";
			}
			success = true;
		} catch (Exception ex) {
			Log.e(Tags.ERROR, String.valueOf(ex.getMessage()));
			Log.e(Tags.ERROR, ex.toString());
		}
		return success;
	}
}
