/*
 * Tests of the account screens and of CallApi against the server: email sign-in, two other sign-in
 * buttons, the registration form's field checks, the no-network dialog and a few other CallApi
 * calls. A saved session is checked twice, by reading the storage file back through FileStorage
 * and by the screen started after login. Each click that reaches the server is followed by
 * esperar() before its result is asserted.
 */
package cl.elvitor.apuestascristal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The accounts against the server stand-in. */
public class CuentaTest extends PruebaApp {

	/** A first start creates the storage file that a login then writes the session into. */
	private <T extends Activity> T primerInicio(Class<T> pantalla) throws Exception {
		iniciar();
		return abrir(pantalla);
	}

	private void escribir(Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	/** Opens the sign-in screen that the login asked for and hands its result back to the login. */
	private void iniciarSesionCon(LoginActivity login, Intent pedido) throws Exception {
		Activity cuenta = abrir(pedido);
		// The sign-in screen's result code and result intent are handed to the login through
		// receiveResult, as if that screen had returned. esperar() then lets the login's server
		// call finish before anything is checked.
		shadowOf(login).receiveResult(pedido, shadowOf(cuenta).getResultCode(), shadowOf(cuenta).getResultIntent());
		esperar();
	}

	/**
	 * Checks the three effects of a saved session: the file exists, it holds the given login type,
	 * and the next screen is the news screen.
	 */
	private void sesionGuardada(String login) {
		FileStorage guardado = new FileStorage(app);
		assertTrue(guardado.file_exists());
		assertEquals(login, guardado.get_ds().getLogin());
		assertEquals(UpdateActivity.class.getName(), siguienteClase());
	}

	@Test
	public void loginConEmail() throws Exception {
		// The account is registered on the server first, so the correct password can succeed. The
		// clicks then walk the checks in order: empty email, empty password, wrong password, right
		// password.
		pedir("POST", "2/registro", "nombre=Eva&telefono=1&mail=eva@correo.cl&password=secreto");
		LoginActivity login = primerInicio(LoginActivity.class);
		login.findViewById(R.id.button1).performClick();
		assertEquals("Ingresa tu email", ShadowToast.getTextOfLatestToast());
		// The empty-email check also moves focus to the email field.
		assertTrue(login.findViewById(R.id.editText1).hasFocus());

		escribir(login, R.id.editText1, "eva@correo.cl");
		login.findViewById(R.id.button1).performClick();
		assertEquals("Ingresa tu password", ShadowToast.getTextOfLatestToast());

		escribir(login, R.id.editText2, "otra");
		login.findViewById(R.id.button1).performClick();
		esperar();
		assertEquals("Password incorrecta", ShadowToast.getTextOfLatestToast());

		escribir(login, R.id.editText2, "secreto");
		login.findViewById(R.id.button1).performClick();
		esperar();
		sesionGuardada("email");
	}

	@Test
	public void loginConFacebook() throws Exception {
		LoginActivity login = primerInicio(LoginActivity.class);
		login.findViewById(R.id.login_button).performClick();
		iniciarSesionCon(login, siguiente());
		sesionGuardada("facebook");
	}

	@Test
	public void loginConTwitter() throws Exception {
		LoginActivity login = primerInicio(LoginActivity.class);
		login.findViewById(R.id.btn_twitter).performClick();
		Intent pedido = siguiente();
		// A result code of 2 with no data is handed back first. pendientes() being zero shows that
		// this result sends nothing to the server. The real result is then delivered for the same
		// request intent.
		shadowOf(login).receiveResult(pedido, 2, null);
		assertEquals(0, pendientes());

		iniciarSesionCon(login, pedido);
		sesionGuardada("twitter");
	}

	@Test
	public void registroValidaCadaCampoYGuardaLaSesion() throws Exception {
		RegistroActivity registro = primerInicio(RegistroActivity.class);
		// Each step clicks register with the form as it stands, expects the toast for the first
		// field still failing, then fills one field. Some fills pass one check only to fail a
		// later one. For example, email "luis" clears "Debes ingresar tu e-mail" but fails the
		// format check until it is replaced. Phone "abc" and the repeat "secretO", which differs
		// by one letter's case, fail in the same way. The password "secreto" has 7 characters, so
		// it meets the 6 minimum.
		Object[][] pasos = {
				{R.id.editText1, "Luis", "Debes ingresar tu nombre"},
				{R.id.editText2, "luis", "Debes ingresar tu e-mail"},
				{R.id.editText3, "abc", "Debes ingresar tu tel\u00e9fono"},
				{R.id.editText4, "secreto", "Debes ingresar una password de m\u00ednimo 6 car\u00e1cteres"},
				{R.id.editText5, "secretO", "Debes repetir la password"},
				{R.id.editText2, "luis@correo.cl", "Debes ingresar un e-mail valido"},
				{R.id.editText3, "+56 9 1234 5678", "Debes ingresar un n\u00famero de tel\u00e9fono valido"},
				{R.id.editText5, "secreto", "Las password no coinciden"}};
		for (Object[] paso : pasos) {
			registro.findViewById(R.id.button1).performClick();
			assertEquals(paso[2], ShadowToast.getTextOfLatestToast());
			escribir(registro, (Integer) paso[0], (String) paso[1]);
		}
		registro.findViewById(R.id.button1).performClick();
		// The button stays disabled while the registration request runs. A successful registration
		// opens the question screen and saves an email session.
		assertFalse(registro.findViewById(R.id.button1).isEnabled());
		esperar();
		assertEquals(PreguntaActivity.class.getName(), siguienteClase());
		assertEquals("email", new FileStorage(app).get_ds().getLogin());

		// A second form with the same email is refused by the server. The toast reports it and the
		// button is enabled again, so the form can be sent once more.
		RegistroActivity otro = abrir(RegistroActivity.class);
		String[] datos = {"Luis", "luis@correo.cl", "+56 9 1234 5678", "secreto", "secreto"};
		int[] campos = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5};
		for (int i = 0; i < campos.length; i++) escribir(otro, campos[i], datos[i]);
		otro.findViewById(R.id.button1).performClick();
		esperar();
		assertEquals("El e-mail ya está registrado", ShadowToast.getTextOfLatestToast());
		assertTrue(otro.findViewById(R.id.button1).isEnabled());
	}

	@Test
	public void sinConexionMuestraElAvisoYNoPideNada() throws Exception {
		sesion();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Both the wifi and the mobile network info are set to disconnected, so whichever type the
		// app checks reports no connection.
		for (int tipo : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(cm).setNetworkInfo(tipo, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					tipo, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		abrir(EventosActualesActivity.class);
		assertEquals("Sin Conexión a Internet o Datos móviles",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Zero pending requests shows that the games screen stops at the dialog without calling
		// the server.
		assertEquals(0, pendientes());
	}

	@Test
	public void otrasLlamadasDeCallApi() throws Exception {
		final JSONObject recibido = new JSONObject();
		// Each callback stores its output under its own key in recibido. The assertions can then
		// tell which callback a call reached, and that the others stayed silent.
		AsyncResponse respuesta = new AsyncResponse() {
			private void guardar(String tipo, String salida) {
				try {
					recibido.put(tipo, salida);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
			public void processFinish(String s) { guardar("process", s); }
			public void deleteProcess(String s) { guardar("delete", s); }
			public void getProcess(String s) { guardar("get", s); }
			public void postProcess(String s) { guardar("post", s); }
			public void putProcess(String s) { guardar("put", s); }
		};
		DataToStorage ds = new DataToStorage();
		// The device call fills the token in ds and, as the empty recibido shows, reaches none of
		// the callbacks.
		new CallApi(app, respuesta, ds, Globals.fs).execute("device", "instalacion-1");
		esperar();
		assertTrue(ds.getApi_token().length() > 0);
		assertEquals(0, recibido.length());

		new CallApi(app, respuesta, ds, Globals.fs).execute("pregunta");
		esperar();
		assertEquals("¿Habrá penal en el segundo tiempo?",
				new JSONObject(recibido.getString("process")).getJSONObject("pregunta").getString("texto"));

		// A subscription to game 3 is created on the server first, so the unsubscribe call has
		// something to remove. The final GET returning an empty array shows it was removed.
		pedir("POST", "eventos/usuario?api_token=" + ds.getApi_token(), "evento_id=3");
		new CallApi(app, respuesta, ds, Globals.fs).execute("eventos/unsuscribe", "3", "3");
		esperar();
		assertEquals("unsuscribe", new JSONObject(recibido.getString("delete")).getString("funcion_evento"));
		assertEquals("[]", pedir("GET", "eventos/usuario?api_token=" + ds.getApi_token(), null));
	}
}
