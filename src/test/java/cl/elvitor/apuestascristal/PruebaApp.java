package cl.elvitor.apuestascristal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import apuestas.ServidorApi;

/**
 * Base de las pruebas: la app corre bajo Robolectric contra el servidor stand-in de stubs/, y los
 * AsyncTask de CallApi corren cuando la prueba llama a esperar().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

	protected Application app;
	private PausedExecutorService ejecutor;

	@BeforeClass
	public static void servidor() throws Exception {
		// The server outlives this class: iniciar() does nothing once it is running, so every test
		// class in this JVM shares one server and its users.
		ServidorApi.iniciar();
	}

	@Before
	public void preparar() {
		app = RuntimeEnvironment.getApplication();
		ejecutor = new PausedExecutorService();
		// Each test gets a fresh paused executor, so tasks left queued by one test never run in
		// the next.
		ShadowPausedAsyncTask.overrideExecutor(ejecutor);
		// Globals is static and lives across tests in the same JVM, so the user's games are
		// emptied before each test.
		Globals.eventos_usuario.clear();
	}

	/** Corre los pedidos pendientes a la API y lo que cada respuesta deja en el hilo principal. */
	protected void esperar() {
		// Idling the main looper can queue new calls, and running calls posts their results to the
		// main looper; repeat until a pass runs no call.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (ejecutor.runAll() > 0);
	}

	/**
	 * Runs the queued calls and returns how many ran, without idling the main looper, so their
	 * results stay posted and unhandled.
	 */
	protected int pendientes() {
		return ejecutor.runAll();
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T abrir(Intent intent) throws Exception {
		// The intent must name its component; an implicit intent gives a NullPointerException
		// here.
		Class<T> clase = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(clase, intent).setup().get();
		esperar();
		return activity;
	}

	protected <T extends Activity> T abrir(Class<T> clase) throws Exception {
		return abrir(new Intent(app, clase));
	}

	/** Abre la pantalla del intent de inicio de la app, como el lanzador. */
	protected <T extends Activity> T iniciar() throws Exception {
		// getLaunchIntentForPackage gives null when the manifest has no launcher activity, and
		// abrir then fails.
		return abrir(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** La siguiente pantalla que la app pidió abrir. */
	protected Intent siguiente() {
		// Each call takes one started intent off the list, so a second call gives the one after
		// it, or null.
		return shadowOf(app).getNextStartedActivity();
	}

	protected String siguienteClase() {
		Intent intent = siguiente();
		// Null when the app started no activity.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	protected View conTexto(Activity activity, String texto) {
		ArrayList<View> vistas = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches any text containing the string, ignoring case; the first match
		// is returned, and no match throws IndexOutOfBoundsException.
		return vistas.get(0);
	}

	protected static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Un pedido directo al servidor stand-in; devuelve el cuerpo de la respuesta. */
	protected String pedir(String metodo, String ruta, String form) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(app.getString(R.string.api) + ruta).openConnection();
		con.setRequestMethod(metodo);
		if (form != null) {
			con.setDoOutput(true);
			try (OutputStream os = con.getOutputStream()) {
				os.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// For status 400 and above the body is read from the error stream, so callers still get
		// the server's JSON error.
		InputStream is = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
		return new String(is.readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Registra un usuario nuevo en el servidor y lo deja como la sesión guardada de la app. */
	protected String sesion() throws Exception {
		// The mail must be new each time: the server rejects a mail already registered, and its
		// users last across tests.
		String mail = "u" + System.nanoTime() + "@correo.cl";
		JSONObject r = new JSONObject(pedir("POST", "2/registro", "nombre=Ana&telefono=1&password=secreto&mail=" + mail));
		Globals.ds = new DataToStorage("dispositivo", r.getInt("id"), "email", r.getString("api_token"));
		Globals.fs.file_create();
		Globals.fs.write(Globals.ds);
		return r.getString("api_token");
	}
}
