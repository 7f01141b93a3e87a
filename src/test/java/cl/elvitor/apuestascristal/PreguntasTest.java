/*
 * Tests of the question screens. They cover the active question and its answers, where each game
 * leads from PreguntaActivity, and the question pager fed by each of its three extras. They also
 * cover the single-question screen, answered and unanswered, and push data that opens the question
 * from any screen. paginas turns a whole pager into one string, so each pager is checked with a
 * single assertion.
 */
package cl.elvitor.apuestascristal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apuestas.ServidorApi;

/** The question screens and the push messages. */
public class PreguntasTest extends PruebaApp {

	private static final String DATA = "com.parse.Data";

	private Intent pregunta(String evento) {
		// The game id is wrapped as JSON under the Parse data extra, in the same form the push
		// tests send.
		return new Intent(app, PreguntaActivity.class).putExtra(DATA, "{\"evento_id\":\"" + evento + "\"}");
	}

	/** Las paginas del pager de preguntas: su cuenta, su pregunta y la respuesta o el aviso. */
	private static String paginas(Activity swype) {
		ViewPager pager = (ViewPager) swype.findViewById(R.id.pager);
		StringBuilder paginas = new StringBuilder();
		// Each page is made by calling instantiateItem on the pager directly. It is written as
		// count, question and then either answer 1 or, when answer 1 is not visible, the notice,
		// ending with a bar. An unanswered first page of two reads "1 de 2 <question> NO
		// RESPONDISTE LA PREGUNTA|".
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			View pagina = (View) pager.getAdapter().instantiateItem(pager, i);
			View respuesta = pagina.findViewById(R.id.respuesta_1);
			paginas.append(texto(pagina, R.id.count)).append(' ').append(texto(pagina, R.id.texto_pregunta)).append(' ')
					.append(respuesta.getVisibility() == View.VISIBLE ? texto(pagina, R.id.respuesta_1) : texto(pagina, R.id.textView1))
					.append('|');
		}
		return paginas.toString();
	}

	@Test
	public void responderLaPreguntaActiva() throws Exception {
		sesion();
		PreguntaActivity activa = abrir(pregunta("1"));
		assertEquals("Colo-Colo vs U. de Chile", texto(activa.getWindow().getDecorView(), R.id.titulo_evento));
		assertEquals("¿Habrá penal en el segundo tiempo?", texto(activa.getWindow().getDecorView(), R.id.texto_pregunta));
		assertEquals("Sí", texto(activa.getWindow().getDecorView(), R.id.respuesta_1));
		assertEquals(View.VISIBLE, activa.findViewById(R.id.respuesta_2).getVisibility());
		assertEquals(View.GONE, activa.findViewById(R.id.respuesta_3).getVisibility());

		// With the server stopped the answer request fails, so the screen shows the retry toast
		// and stays open. The server is started again right after esperar() so the later steps can
		// reach it.
		ServidorApi.detener();
		activa.findViewById(R.id.respuesta_1).performClick();
		esperar();
		ServidorApi.iniciar();
		assertEquals("Error, intenta nuevamente", ShadowToast.getTextOfLatestToast());
		assertFalse(activa.isFinishing());

		sesion();
		activa.findViewById(R.id.respuesta_2).performClick();
		esperar();
		// A successful answer closes the screen and starts another one. Opening that one starts
		// the pager for game 1, whose second page now shows the answer just sent.
		assertTrue(activa.isFinishing());
		abrir(siguiente());
		Intent swype = siguiente();
		assertEquals(1, swype.getIntExtra("evento_id", 0));
		assertEquals("1 de 2 ¿Quién marca el primer gol? NO RESPONDISTE LA PREGUNTA|2 de 2 ¿Habrá penal en el segundo tiempo? No|",
				paginas(abrir(swype)));
	}

	@Test
	public void cadaRespuestaDeLaPreguntaActivaAbreSuPantalla() throws Exception {
		sesion();
		// Game 3 leads to the no-games screen, with the next game's name and time in the proximo
		// extra. Game 2 leads to the pager, and game 0 or data with no evento_id leads to the
		// current games.
		abrir(pregunta("3"));
		Intent sinEventos = siguiente();
		assertEquals(SinEventosActivity.class.getName(), sinEventos.getComponent().getClassName());
		assertEquals("Chile vs Argentina 2026-06-20 21:00:00", sinEventos.getStringExtra("proximo"));

		abrir(pregunta("2"));
		Intent swype = siguiente();
		assertEquals(SwypePreguntasActivity.class.getName(), swype.getComponent().getClassName());
		assertEquals(2, swype.getIntExtra("evento_id", 0));

		abrir(pregunta("0"));
		assertEquals(EventosActualesActivity.class.getName(), siguienteClase());
		abrir(new Intent(app, PreguntaActivity.class).putExtra(DATA, "{}"));
		assertEquals(EventosActualesActivity.class.getName(), siguienteClase());
	}

	@Test
	public void elPagerDePreguntasDesdeSusTresExtras() throws Exception {
		sesion();
		// The pager's three sources are tested: a preguntas array with a title, an evento_json
		// object read by its id, and an evento_id int. In the array, "A", given second with activa
		// 0, is shown first. A question with no respuesta_user shows the notice.
		Activity lista = abrir(new Intent(app, SwypePreguntasActivity.class).putExtra("tituloEvento", "Final")
				.putExtra("preguntas", "[{\"texto\":\"B\",\"activa\":1,\"respuesta_user\":{\"texto\":\"Sí\"}},{\"texto\":\"A\",\"activa\":0}]"));
		assertEquals("Final", texto(lista.getWindow().getDecorView(), R.id.titulo_evento));
		assertEquals("1 de 2 A NO RESPONDISTE LA PREGUNTA|2 de 2 B Sí|", paginas(lista));

		Activity anterior = abrir(new Intent(app, SwypePreguntasActivity.class).putExtra("evento_json", "{\"id\":5}"));
		assertEquals("1 de 2 ¿Quién gana? NO RESPONDISTE LA PREGUNTA|2 de 2 ¿Cuántos goles habrá? NO RESPONDISTE LA PREGUNTA|",
				paginas(anterior));

		Activity actual = abrir(new Intent(app, SwypePreguntasActivity.class).putExtra("evento_id", 2));
		assertEquals("1 de 1 ¿Se definirá a penales? NO RESPONDISTE LA PREGUNTA|", paginas(actual));
		conTexto(actual, "Volver").performClick();
		assertTrue(actual.isFinishing());
	}

	@Test
	public void sinPreguntasMuestraLaRespuestaOElAviso() throws Exception {
		Activity respondida = abrir(new Intent(app, SinPreguntasActivity.class).putExtra("pregunta", "¿Quién gana?").putExtra("respuesta", "Colo-Colo"));
		assertEquals("¿Quién gana?", texto(respondida.getWindow().getDecorView(), R.id.texto_pregunta));
		assertEquals("Colo-Colo", texto(respondida.getWindow().getDecorView(), R.id.respuesta_1));
		// An empty answer counts as unanswered: the notice is shown and the answer view is gone.
		Activity sinResponder = abrir(new Intent(app, SinPreguntasActivity.class).putExtra("pregunta", "¿Quién gana?").putExtra("respuesta", ""));
		assertEquals("NO RESPONDISTE LA PREGUNTA", texto(sinResponder.getWindow().getDecorView(), R.id.textView1));
		assertEquals(View.GONE, sinResponder.findViewById(R.id.respuesta_1).getVisibility());
	}

	@Test
	public void unPushAbreLaPregunta() throws Exception {
		sesion();
		String data = "{\"evento_id\":\"1\"}";
		// An open intent from a push makes the receiver start a screen carrying the same Parse
		// data string.
		new ParseReceiver().onReceive(app, new Intent("com.parse.push.intent.OPEN").putExtra(DATA, data));
		assertEquals(data, siguiente().getStringExtra(DATA));

		Intent[] pantallas = {new Intent(app, AcercaDeActivity.class), new Intent(app, EventosActualesActivity.class),
				new Intent(app, EventosActivity.class).putExtra("tipo_evento", "futuro"), new Intent(app, SinEventosActivity.class),
				new Intent(app, SinPreguntasActivity.class).putExtra("pregunta", "A").putExtra("respuesta", ""),
				new Intent(app, UpdateActivity.class), new Intent(app, SwypePreguntasActivity.class).putExtra("preguntas", "[]"), pregunta("1")};
		for (Intent pantalla : pantallas) {
			// For each screen: build and set it up, wait for its server calls, then drain the
			// intents it started so the next siguiente() sees only the broadcast's result. The
			// screen is destroyed at the end, so only one screen is live per broadcast.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(Activity.class.getClassLoader()
					.loadClass(pantalla.getComponent().getClassName()).asSubclass(Activity.class), pantalla).setup();
			esperar();
			while (siguiente() != null);
			// The looper is idled after the ordered broadcast so its delivery and the started
			// intent happen before siguiente() is read.
			app.sendOrderedBroadcast(new Intent(app.getString(R.string.intent_filter_name)).putExtra(DATA, data), null);
			shadowOf(Looper.getMainLooper()).idle();
			Intent abierta = siguiente();
			// The screen's class name is the failure message, so a failure names the screen that
			// did not react.
			assertEquals(pantalla.getComponent().getClassName(), PreguntaActivity.class.getName(), abierta.getComponent().getClassName());
			// The extra is parsed and serialized again before comparing, so its content is
			// compared against data, which is already in compact form.
			assertEquals(data, new JSONObject(abierta.getStringExtra(DATA)).toString());
			controller.pause().stop().destroy();
		}
	}
}
