/*
 * Robolectric tests of the games lists, the subscription toggles with their rules panel, the
 * no-games screen, the news screen and the sliding menu. Rows are taken straight from the list's
 * adapter by position, so their texts and toggles can be read without scrolling, and clicks go
 * through performItemClick with that row. A subscription is checked in up to three places:
 * Globals.eventos_usuario in the app, the user's records fetched from the server with pedir, and
 * the Parse installation's push channels, which change on other threads and are therefore polled.
 */
package cl.elvitor.apuestascristal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.parse.ParseInstallation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The games screens and the sliding menu. */
public class EventosTest extends PruebaApp {

	private static View fila(Activity a, int posicion) {
		ListView lista = (ListView) a.findViewById(R.id.lista_eventos);
		// Passing null as convertView asks the adapter for a new row view, so a row can be
		// inspected even when the list has not laid it out.
		return lista.getAdapter().getView(posicion, null, lista);
	}

	private static ToggleButton toggle(View fila) {
		return (ToggleButton) fila.findViewById(R.id.toggle_button);
	}

	private static void clic(Activity a, int posicion) {
		((ListView) a.findViewById(R.id.lista_eventos)).performItemClick(fila(a, posicion), posicion, posicion);
	}

	private EventosActivity lista(String tipo) throws Exception {
		return abrir(new Intent(app, EventosActivity.class).putExtra("tipo_evento", tipo));
	}

	/**
	 * Returns the server record for one game from the user's subscription list, or null when the
	 * user has no record for it.
	 */
	private JSONObject suscripcion(String token, int evento) throws Exception {
		JSONArray todas = new JSONArray(pedir("GET", "eventos/usuario?api_token=" + token, null));
		for (int i = 0; i < todas.length(); i++)
			if (todas.getJSONObject(i).getInt("evento_id") == evento) return todas.getJSONObject(i);
		return null;
	}

	/** Parse subscribes and leaves the push channels on its own threads. */
	private static void enCanal(String canal, boolean esperado) throws Exception {
		// Polls up to 100 times with 20 ms sleeps, about two seconds in all, until membership
		// matches the expected value. It then asserts once, so a timeout fails with the final
		// state.
		for (int i = 0; i < 100 && canales().contains(canal) != esperado; i++) Thread.sleep(20);
		assertEquals(esperado, canales().contains(canal));
	}

	private static List<Object> canales() {
		List<Object> canales = ParseInstallation.getCurrentInstallation().getList("channels");
		// An installation with no channels list yet is treated as an empty list, so contains() can
		// be called on it.
		return canales == null ? new ArrayList<Object>() : canales;
	}

	/**
	 * Finds the app's own copy of a subscription by game id, or returns null when there is none.
	 */
	private ElementEventoSuscrito global(int evento) {
		for (ElementEventoSuscrito e : Globals.eventos_usuario)
			if (e.getEventoID() == evento) return e;
		return null;
	}

	/**
	 * Un juego que ya tiene su registro de suscripción con push, pero sin las bases aceptadas: al
	 * aceptarlas el registro y el juego quedan con ellas, y el panel no vuelve.
	 */
	private void aceptarLasBasesDeUnRegistro(Activity a, int posicion, int evento) {
		ToggleButton toggle = toggle(fila(a, posicion));
		// The first click turns the subscribed toggle off and the second turns it back on. For a
		// record whose rules are not accepted, turning it back on opens the rules panel.
		toggle.performClick();
		toggle.performClick();
		conTexto(a, "Aceptar").performClick();
		esperar();
		assertEquals(1, global(evento).getBases());
		// After the rules are accepted, the same off-and-on pair no longer brings the panel back.
		toggle.performClick();
		toggle.performClick();
		assertEquals(View.GONE, a.findViewById(R.id.layout_baseslegales).getVisibility());
	}

	@Test
	public void juegosActualesConSusFechasYSuscripciones() throws Exception {
		String token = sesion();
		// Game 1 is subscribed on the server before the screen opens, so the first row's toggle
		// starts checked and the second row's does not.
		pedir("POST", "eventos/usuario?api_token=" + token, "evento_id=1");
		EventosActualesActivity actuales = abrir(EventosActualesActivity.class);
		assertEquals(2, ((ListView) actuales.findViewById(R.id.lista_eventos)).getAdapter().getCount());
		assertEquals("Colo-Colo vs U. de Chile", texto(fila(actuales, 0), R.id.titulo_evento));
		assertEquals("07/03 A LAS 18:30 HRS.", texto(fila(actuales, 0), R.id.fecha_evento));
		assertTrue(toggle(fila(actuales, 0)).isChecked());
		assertEquals("08/03 Hora por confirmar.", texto(fila(actuales, 1), R.id.fecha_evento));
		assertFalse(toggle(fila(actuales, 1)).isChecked());

		// An empty array given to processFinish is the no-games case, which leads to
		// SinEventosActivity.
		actuales.processFinish("[]");
		assertEquals(SinEventosActivity.class.getName(), siguienteClase());
	}

	@Test
	public void suscribirseSoloDespuesDeAceptarLasBases() throws Exception {
		String token = sesion();
		// Game 1 gets a record with push on but rules not accepted, which the final
		// aceptarLasBasesDeUnRegistro step relies on. Game 2, in the second row, has no record
		// yet.
		pedir("PUT", "eventos/usuario/id/1?api_token=" + token, "bases=0&push_notification=1");
		EventosActualesActivity actuales = abrir(EventosActualesActivity.class);
		View panel = actuales.findViewById(R.id.layout_baseslegales);
		ToggleButton toggle = toggle(fila(actuales, 1));
		toggle.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("Juego válido solo para la final de la Copa Chile.", texto(actuales.getWindow().getDecorView(), R.id.textoBasesLegales));
		// Rejecting unchecks the toggle, hides the panel and sends nothing, as pendientes() of
		// zero shows.
		conTexto(actuales, "Rechazar").performClick();
		assertFalse(toggle.isChecked());
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(0, pendientes());

		toggle.performClick();
		conTexto(actuales, "Aceptar").performClick();
		// Only after Aceptar does the subscription go through: the app's record, the server's
		// record and the evento_2 push channel all change.
		esperar();
		assertTrue(toggle.isChecked());
		assertEquals(1, global(2).getPushNotification());
		assertEquals(1, suscripcion(token, 2).getInt("bases"));
		enCanal("evento_2", true);

		// With the rules already accepted, each later click only turns push_notification off or
		// on, without the panel.
		toggle.performClick();
		esperar();
		assertEquals(0, global(2).getPushNotification());
		assertEquals(0, suscripcion(token, 2).getInt("push_notification"));
		enCanal("evento_2", false);
		toggle.performClick();
		esperar();
		assertEquals(1, suscripcion(token, 2).getInt("push_notification"));
		enCanal("evento_2", true);
		aceptarLasBasesDeUnRegistro(actuales, 0, 1);
	}

	@Test
	public void abrirUnJuegoActual() throws Exception {
		String token = sesion();
		// Game 2 is subscribed and game 1 is not. Clicking the subscribed row opens the question
		// pager with its one question. Clicking the other row starts nothing and shows the rules
		// panel, and accepting the rules opens the active question with evento_id 1 in the Parse
		// data extra.
		pedir("POST", "eventos/usuario?api_token=" + token, "evento_id=2");
		EventosActualesActivity actuales = abrir(EventosActualesActivity.class);
		clic(actuales, 1);
		Intent swype = siguiente();
		assertEquals(SwypePreguntasActivity.class.getName(), swype.getComponent().getClassName());
		assertEquals(1, new JSONArray(swype.getStringExtra("preguntas")).length());

		clic(actuales, 0);
		assertNull(siguiente());
		assertEquals(View.VISIBLE, actuales.findViewById(R.id.layout_baseslegales).getVisibility());
		conTexto(actuales, "Aceptar").performClick();
		esperar();
		Intent pregunta = siguiente();
		assertEquals(PreguntaActivity.class.getName(), pregunta.getComponent().getClassName());
		assertEquals("1", new JSONObject(pregunta.getStringExtra("com.parse.Data")).getString("evento_id"));
	}

	@Test
	public void listasDeJuegosActualesFuturosYAnteriores() throws Exception {
		String token = sesion();
		// Game 3 gets a record with push on but rules not accepted, the setup that
		// aceptarLasBasesDeUnRegistro expects for the first future row.
		pedir("PUT", "eventos/usuario/id/3?api_token=" + token, "bases=0&push_notification=1");
		assertEquals("Juegos Actuales", texto(lista("actual").getWindow().getDecorView(), R.id.textView1));

		EventosActivity futuro = lista("futuro");
		assertEquals("Futuros Juegos", texto(futuro.getWindow().getDecorView(), R.id.textView1));
		// The future list sets no item click listener, so its rows cannot be opened.
		assertNull(((ListView) futuro.findViewById(R.id.lista_eventos)).getOnItemClickListener());
		assertTrue(toggle(fila(futuro, 0)).isChecked());
		assertEquals("Fecha del evento por confirmar.", texto(fila(futuro, 1), R.id.fecha_evento));
		// The second future row, game 4, has no record. Accepting the rules creates one with push
		// on.
		ToggleButton gala = toggle(fila(futuro, 1));
		gala.performClick();
		conTexto(futuro, "Aceptar").performClick();
		esperar();
		assertTrue(gala.isChecked());
		assertEquals(1, suscripcion(token, 4).getInt("push_notification"));
		aceptarLasBasesDeUnRegistro(futuro, 0, 3);

		EventosActivity anterior = lista("anterior");
		// Past games hide their toggle but keep the row click, which opens a question pager with
		// two pages.
		assertEquals(View.INVISIBLE, toggle(fila(anterior, 0)).getVisibility());
		clic(anterior, 0);
		SwypePreguntasActivity preguntas = abrir(siguiente());
		assertEquals(2, ((android.support.v4.view.ViewPager) preguntas.findViewById(R.id.pager)).getAdapter().getCount());

		// In the past list an empty result shows a dialog instead of moving to another screen.
		anterior.processFinish("[]");
		assertEquals("No existen datos para mostrar", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void sinEventosLlevaALosFuturos() throws Exception {
		abrir(SinEventosActivity.class).findViewById(R.id.button1).performClick();
		Intent futuros = siguiente();
		assertEquals(EventosActivity.class.getName(), futuros.getComponent().getClassName());
		assertEquals("futuro", futuros.getStringExtra("tipo_evento"));
	}

	@Test
	public void laNovedadQuedaVistaYLlevaALosJuegosActuales() throws Exception {
		// checkedFileUpdate stays false until UpdateActivity is opened, which records the news as
		// seen.
		assertFalse(UpdateClass.checkedFileUpdate(app));
		UpdateActivity update = abrir(UpdateActivity.class);
		assertTrue(UpdateClass.checkedFileUpdate(app));
		update.findViewById(R.id.verEventosActuales).performClick();
		assertEquals(EventosActualesActivity.class.getName(), siguienteClase());
	}

	@Test
	public void elMenuSeAbreSeCierraYLlevaACadaPantalla() throws Exception {
		AcercaDeActivity acerca = abrir(AcercaDeActivity.class);
		ListView menu = (ListView) acerca.findViewById(R.id.list_menu);
		// The menu starts hidden, and each click on the Menú button toggles it.
		assertFalse(menu.isShown());
		conTexto(acerca, "Menú").performClick();
		assertTrue(menu.isShown());
		conTexto(acerca, "Menú").performClick();
		assertFalse(menu.isShown());

		// Each entry holds the row label, the activity class name and the tipo_evento extra. The
		// extra is null for the news screen, which takes none.
		String[][] entradas = {{"Juegos Actuales", "EventosActualesActivity", "actual"}, {"Futuros Juegos", "EventosActivity", "futuro"},
				{"Juegos Anteriores", "EventosActivity", "anterior"}, {"Lo nuevo en Apuestas Cristaleras", "UpdateActivity", null}};
		for (int i = 0; i < entradas.length; i++) {
			View entrada = menu.getAdapter().getView(i, null, menu);
			assertEquals(entradas[i][0], texto(entrada, R.id.text_menu_item));
			menu.performItemClick(entrada, i, i);
			Intent intent = siguiente();
			assertEquals("cl.elvitor.apuestascristal." + entradas[i][1], intent.getComponent().getClassName());
			assertEquals(entradas[i][2], intent.getStringExtra("tipo_evento"));
		}
		acerca.findViewById(R.id.menu_acercade).performClick();
		assertEquals(AcercaDeActivity.class.getName(), siguienteClase());
	}
}
