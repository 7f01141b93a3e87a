/*
 * Robolectric tests of the start path and of the screens shown before login. A first start creates
 * the storage file and the device data and shows the welcome question. A start with a saved
 * session goes to the news screen, then to the current games once the news is marked as seen. The
 * how-to-play pager, the login-or-register choice and the about screen are also checked. Every
 * navigation check compares the class name from siguienteClase() with the expected activity after
 * a click or a start.
 */
package cl.elvitor.apuestascristal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import com.viewpagerindicator.CirclePageIndicator;

/** The first and the returning start, and the screens before the login. */
public class ArranqueTest extends PruebaApp {

	@Test
	public void primerInicioMuestraLaBienvenidaYGuardaElDispositivo() throws Exception {
		MainActivity main = iniciar();

		assertNotNull(Globals.parse_installation_id);
		// The storage file exists only after the first start, which is why iniciar() comes before
		// these checks.
		assertTrue(new File(app.getFilesDir(), "data_app_storage").exists());
		assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), Globals.ds.getDeviceId());
		assertEquals("¿Sabes lo que va a pasar?", ((TextView) main.findViewById(R.id.texto_pregunta)).getText());
		conTexto(main, "Entrar").performClick();
		assertEquals(HowToPlayActivity.class.getName(), siguienteClase());
		conTexto(main, "Puber").performClick();
		assertEquals(PuberActivity.class.getName(), siguienteClase());
	}

	@Test
	public void inicioConSesionVaALaNovedadYLuegoALosJuegos() throws Exception {
		String token = sesion();
		// The session file is written by hand as JSON and app.onCreate() is run again, so the
		// application reads the token from the file instead of from a login.
		try (FileOutputStream f = app.openFileOutput("data_app_storage", 0)) {
			f.write(new JSONObject().put("login", "email").put("ApiToken", token).put("deviceId", "equipo-1")
					.put("idUser", 7).toString().getBytes());
		}
		app.onCreate();
		iniciar();
		assertEquals(token, Globals.ds.getApi_token());
		assertEquals(UpdateActivity.class.getName(), siguienteClase());

		// modifyFile marks the news as seen. The same start then skips UpdateActivity and goes to
		// EventosActualesActivity, which shows that the news screen comes only once.
		UpdateClass.modifyFile(app);
		iniciar();
		assertEquals(EventosActualesActivity.class.getName(), siguienteClase());
	}

	@Test
	public void puberMuestraSusTextos() throws Exception {
		PuberActivity puber = abrir(PuberActivity.class);
		assertEquals("Puber", ((TextView) puber.findViewById(R.id.texto_pregunta)).getText());
		assertTrue(((TextView) puber.findViewById(R.id.texto_puber_2)).getText().length() > 0);
	}

	@Test
	public void comoJugarTieneCincoPaginasYLaUltimaLlevaAlLoginYAlRegistro() throws Exception {
		HowToPlayActivity htp = abrir(HowToPlayActivity.class);
		ViewPager pager = (ViewPager) htp.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		// The cast inside assertNotNull also fails, with ClassCastException, if the view under
		// that id is of another type.
		assertNotNull((CirclePageIndicator) htp.findViewById(R.id.viewpagerindicator));

		// Moves to the fifth and last page (index 4 of 5) without smooth scrolling. The main
		// looper is then idled so that page's buttons exist before conTexto searches for them.
		pager.setCurrentItem(4, false);
		ShadowLooper.idleMainLooper();
		conTexto(htp, "Ingresa").performClick();
		assertEquals(LoginActivity.class.getName(), siguienteClase());
		conTexto(htp, "Regístrate").performClick();
		assertEquals(RegistroActivity.class.getName(), siguienteClase());
	}

	@Test
	public void elegirEntreIngresarYRegistrarse() throws Exception {
		LoginORegistroActivity elegir = abrir(LoginORegistroActivity.class);
		// button1 and button2 each start a different screen; both clicks happen on the same
		// activity instance.
		elegir.findViewById(R.id.button1).performClick();
		assertEquals(LoginActivity.class.getName(), siguienteClase());
		elegir.findViewById(R.id.button2).performClick();
		assertEquals(RegistroActivity.class.getName(), siguienteClase());
	}

	@Test
	public void acercaDeMuestraSuTitulo() throws Exception {
		AcercaDeActivity acerca = abrir(new Intent(app, AcercaDeActivity.class));
		assertEquals("Acerca de", ((TextView) acerca.findViewById(R.id.textView1)).getText());
	}
}
