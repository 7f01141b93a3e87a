/*
 * Stand-in for the game's API server, which can't be had here. It answers every request that the
 * app's CallApi makes, on this machine at the port of the app's `api` string, and keeps users,
 * tokens, push tokens, subscriptions and answers in memory. Its games come from eventos.json
 * beside this file. Start it alone with: mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=apuestas.ServidorApi
 */
package apuestas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServidorApi implements HttpHandler {

	public static final int PUERTO = 8089;
	private static final String DATOS = "stubs/servidor/eventos.json";

	private static final Pattern ACTIVA = Pattern.compile("eventos/(\\d+)/activa");
	private static final Pattern PREGUNTAS = Pattern.compile("eventos/(\\d+)/preguntas");
	private static final Pattern ACTUAL = Pattern.compile("eventos/actuales/(\\d+)");
	private static final Pattern SUSCRIPCION = Pattern.compile("eventos/usuario/(?:id/)?(\\d+)");

	private static class Usuario {
		int id;
		String token = UUID.randomUUID().toString();
		String mail, password, facebook, twitter, dispositivo, pushToken;
		/** pregunta_id -> respuesta_id */
		Map<Integer, Integer> respuestas = new HashMap<Integer, Integer>();
		/** evento_id -> {bases, push_notification} */
		Map<Integer, int[]> suscripciones = new LinkedHashMap<Integer, int[]>();
	}

	private static HttpServer servidor;

	private final JSONObject juegos;
	private final List<Usuario> usuarios = new ArrayList<Usuario>();

	public ServidorApi(JSONObject juegos) {
		this.juegos = juegos;
	}

	public static void main(String[] args) throws Exception {
		iniciar();
		System.out.println("Servidor de la API en http://127.0.0.1:" + PUERTO + "/");
	}

	/**
	 * Starts the server once per JVM; a port already taken by another copy of it is left to that
	 * copy.
	 */
	public static synchronized void iniciar() throws IOException, JSONException {
		if (servidor != null) return;
		JSONObject juegos = new JSONObject(new String(Files.readAllBytes(Paths.get(DATOS)), StandardCharsets.UTF_8));
		try {
			servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", PUERTO), 0);
		} catch (BindException e) {
			return;
		}
		servidor.createContext("/", new ServidorApi(juegos));
		servidor.start();
	}

	/** Stops the server, as when the network is down; iniciar() starts it again with no users. */
	public static synchronized void detener() {
		servidor.stop(0);
		servidor = null;
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		Object respuesta;
		int estado = 200;
		try {
			String ruta = ex.getRequestURI().getPath().substring(1);
			Map<String, String> query = formulario(ex.getRequestURI().getRawQuery());
			Map<String, String> form = formulario(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			respuesta = responder(ex.getRequestMethod(), ruta, query.get("api_token"), form);
		} catch (Exception e) {
			respuesta = error(e.toString());
			estado = 500;
		}
		if (respuesta == null) {
			respuesta = error("No encontrado");
			estado = 404;
		}
		byte[] cuerpo = respuesta.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(estado, cuerpo.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(cuerpo);
		}
	}

	private Object responder(String metodo, String ruta, String token, Map<String, String> form) throws JSONException {
		if (metodo.equals("POST")) {
			if (ruta.equals("device")) return device(form.get("id_device"));
			if (ruta.equals("2/registro")) return registro(form);
			if (ruta.equals("2/login")) return login(form.get("mail"), form.get("password"));
			if (ruta.equals("2/login/facebook") || ruta.equals("2/login/twitter")) return loginSocial(ruta, form);
		}
		Usuario usuario = porToken(token);
		if (usuario == null) return error("Token inválido");
		Matcher m;
		if (metodo.equals("GET")) {
			if (ruta.equals("2/eventos/actuales")) return lista("actuales", usuario);
			if (ruta.equals("2/eventos/futuros")) return lista("futuros", usuario);
			if (ruta.equals("2/eventos")) return lista("anteriores", usuario);
			if (ruta.equals("pregunta")) {
				JSONArray actuales = juegos.getJSONArray("actuales");
				return activa(actuales.length() > 0 ? actuales.getJSONObject(0).getInt("id") : 0, usuario);
			}
			if ((m = ACTIVA.matcher(ruta)).matches()) return activa(Integer.parseInt(m.group(1)), usuario);
			if ((m = PREGUNTAS.matcher(ruta)).matches()) {
				JSONObject juego = juego(Integer.parseInt(m.group(1)), null);
				return juego == null ? null : preguntas(juego, usuario, false);
			}
			if ((m = ACTUAL.matcher(ruta)).matches()) {
				JSONArray uno = new JSONArray();
				JSONObject juego = juego(Integer.parseInt(m.group(1)), "actuales");
				if (juego != null) uno.put(evento(juego, usuario, true));
				return uno;
			}
			if (ruta.equals("eventos/usuario")) {
				JSONArray lista = new JSONArray();
				for (Integer evento : usuario.suscripciones.keySet()) lista.put(suscripcion(usuario, evento));
				return lista;
			}
		}
		if (metodo.equals("POST") && ruta.equals("pushtoken")) {
			usuario.pushToken = form.get("push_token");
			return new JSONObject().put("msg", "Token guardado");
		}
		if (metodo.equals("POST") && ruta.equals("respuesta")) {
			return respuesta(usuario, Integer.parseInt(form.get("pregunta_id")), Integer.parseInt(form.get("respuesta_id")));
		}
		if (metodo.equals("POST") && ruta.equals("eventos/usuario")) {
			int evento = Integer.parseInt(form.get("evento_id"));
			if (juego(evento, null) == null) return error("No existe el juego");
			usuario.suscripciones.put(evento, new int[] {1, 1});
			return suscripcion(usuario, evento);
		}
		if ((m = SUSCRIPCION.matcher(ruta)).matches()) {
			int evento = Integer.parseInt(m.group(1));
			if (metodo.equals("PUT") && ruta.contains("/id/")) {
				if (juego(evento, null) == null) return error("No existe el juego");
				usuario.suscripciones.put(evento, new int[] {
						Integer.parseInt(form.get("bases")), Integer.parseInt(form.get("push_notification"))});
				return suscripcion(usuario, evento);
			}
			if (metodo.equals("DELETE")) {
				if (usuario.suscripciones.remove(evento) == null) return error("No estás suscrito a ese juego");
				return new JSONObject().put("msg", "Suscripción eliminada");
			}
		}
		return null;
	}

	private Object device(String dispositivo) throws JSONException {
		Usuario usuario = null;
		for (Usuario u : usuarios)
			if (u.mail == null && u.facebook == null && u.twitter == null && String.valueOf(dispositivo).equals(u.dispositivo)) usuario = u;
		if (usuario == null) usuario = nuevo(dispositivo);
		return new JSONObject().put("token", usuario.token);
	}

	private Object registro(Map<String, String> form) throws JSONException {
		String mail = form.get("mail"), password = form.get("password");
		if (mail == null || mail.isEmpty() || password == null || password.isEmpty()) return error("Faltan datos");
		for (Usuario u : usuarios)
			if (mail.equalsIgnoreCase(u.mail)) return error("El e-mail ya está registrado");
		Usuario usuario = nuevo(form.get("id_device"));
		usuario.mail = mail;
		usuario.password = password;
		return sesion(usuario);
	}

	private Object login(String mail, String password) throws JSONException {
		for (Usuario u : usuarios) {
			if (mail != null && mail.equalsIgnoreCase(u.mail)) {
				return u.password.equals(password) ? sesion(u) : error("Password incorrecta");
			}
		}
		return error("El e-mail no está registrado");
	}

	private Object loginSocial(String ruta, Map<String, String> form) throws JSONException {
		boolean facebook = ruta.endsWith("facebook");
		String cuenta = facebook ? form.get("fbtoken") : form.get("twitter_id");
		if (cuenta == null || cuenta.isEmpty()) return error("Faltan datos");
		for (Usuario u : usuarios)
			if (cuenta.equals(facebook ? u.facebook : u.twitter)) return sesion(u);
		Usuario usuario = nuevo(form.get("id_device"));
		if (facebook) usuario.facebook = cuenta;
		else usuario.twitter = cuenta;
		return sesion(usuario);
	}

	/**
	 * The active question of a current game: the question with its answers, the user's answer, or
	 * none; a game that is not current gets the next game instead.
	 */
	private Object activa(int id, Usuario usuario) throws JSONException {
		JSONObject juego = juego(id, "actuales");
		if (juego == null) {
			JSONArray futuros = juegos.getJSONArray("futuros");
			String proximo = "";
			if (futuros.length() > 0) {
				JSONObject siguiente = futuros.getJSONObject(0);
				proximo = siguiente.getString("texto") + (siguiente.isNull("fecha") ? "" : " " + siguiente.getString("fecha"));
			}
			return new JSONObject().put("proximo", proximo);
		}
		JSONObject reply = new JSONObject().put("evento", new JSONObject().put("id", id).put("texto", juego.getString("texto")));
		JSONArray preguntas = juego.getJSONArray("preguntas");
		for (int i = 0; i < preguntas.length(); i++) {
			JSONObject pregunta = preguntas.getJSONObject(i);
			if (pregunta.getInt("activa") != 1) continue;
			JSONObject elegida = elegida(pregunta, usuario);
			if (elegida != null) return reply.put("resp_usuario", elegida);
			JSONArray respuestas = new JSONArray();
			JSONArray todas = pregunta.getJSONArray("respuestas");
			for (int j = 0; j < todas.length(); j++)
				respuestas.put(new JSONObject().put("id", todas.getJSONObject(j).getInt("id")).put("texto", todas.getJSONObject(j).getString("texto")));
			return reply.put("pregunta", new JSONObject().put("id", pregunta.getInt("id")).put("texto", pregunta.getString("texto")))
					.put("respuestas", respuestas);
		}
		return reply.put("no_pregunta", true);
	}

	private Object respuesta(Usuario usuario, int preguntaId, int respuestaId) throws JSONException {
		for (String tipo : new String[] {"actuales", "futuros", "anteriores"}) {
			JSONArray lista = juegos.getJSONArray(tipo);
			for (int i = 0; i < lista.length(); i++) {
				JSONArray preguntas = lista.getJSONObject(i).getJSONArray("preguntas");
				for (int j = 0; j < preguntas.length(); j++) {
					JSONObject pregunta = preguntas.getJSONObject(j);
					if (pregunta.getInt("id") != preguntaId) continue;
					if (!tipo.equals("actuales") || pregunta.getInt("activa") != 1) return error("La pregunta está cerrada");
					if (usuario.respuestas.containsKey(preguntaId)) return error("Ya respondiste esta pregunta");
					JSONArray respuestas = pregunta.getJSONArray("respuestas");
					for (int k = 0; k < respuestas.length(); k++) {
						if (respuestas.getJSONObject(k).getInt("id") == respuestaId) {
							usuario.respuestas.put(preguntaId, respuestaId);
							return new JSONObject().put("msg", "Respuesta guardada");
						}
					}
					return error("La respuesta no es de esta pregunta");
				}
			}
		}
		return error("No existe la pregunta");
	}

	/**
	 * A game as the lists give it. Their questions come newest first; the questions of
	 * eventos/ID/preguntas come in the order they were asked.
	 */
	private JSONObject evento(JSONObject juego, Usuario usuario, boolean recientesPrimero) throws JSONException {
		JSONObject evento = new JSONObject();
		for (String campo : new String[] {"id", "texto", "fecha", "bases", "sin_fecha", "sin_hora"})
			if (juego.has(campo)) evento.put(campo, juego.get(campo));
		JSONArray preguntas = preguntas(juego, usuario, recientesPrimero);
		return evento.put("preguntas_count", preguntas.length()).put("preguntas", preguntas);
	}

	private JSONArray lista(String tipo, Usuario usuario) throws JSONException {
		JSONArray lista = new JSONArray();
		JSONArray juegosTipo = juegos.getJSONArray(tipo);
		for (int i = 0; i < juegosTipo.length(); i++) lista.put(evento(juegosTipo.getJSONObject(i), usuario, true));
		return lista;
	}

	private JSONArray preguntas(JSONObject juego, Usuario usuario, boolean recientesPrimero) throws JSONException {
		JSONArray todas = juego.getJSONArray("preguntas");
		JSONArray preguntas = new JSONArray();
		for (int i = 0; i < todas.length(); i++) {
			JSONObject pregunta = todas.getJSONObject(recientesPrimero ? todas.length() - 1 - i : i);
			JSONObject item = new JSONObject().put("id", pregunta.getInt("id")).put("texto", pregunta.getString("texto"))
					.put("activa", pregunta.getInt("activa"));
			JSONObject elegida = elegida(pregunta, usuario);
			if (elegida != null) item.put("respuesta_user", elegida);
			preguntas.put(item);
		}
		return preguntas;
	}

	/** The answer this user gave to the question, or null. */
	private JSONObject elegida(JSONObject pregunta, Usuario usuario) throws JSONException {
		Integer id = usuario.respuestas.get(pregunta.getInt("id"));
		JSONArray respuestas = pregunta.getJSONArray("respuestas");
		for (int i = 0; id != null && i < respuestas.length(); i++)
			if (respuestas.getJSONObject(i).getInt("id") == id) return respuestas.getJSONObject(i);
		return null;
	}

	/** The game with that id, among those of one kind, or of every kind when tipo is null. */
	private JSONObject juego(int id, String tipo) throws JSONException {
		for (String t : new String[] {"actuales", "futuros", "anteriores"}) {
			if (tipo != null && !tipo.equals(t)) continue;
			JSONArray lista = juegos.getJSONArray(t);
			for (int i = 0; i < lista.length(); i++)
				if (lista.getJSONObject(i).getInt("id") == id) return lista.getJSONObject(i);
		}
		return null;
	}

	private JSONObject suscripcion(Usuario usuario, int evento) throws JSONException {
		int[] valores = usuario.suscripciones.get(evento);
		return new JSONObject().put("evento_id", evento).put("bases", valores[0]).put("push_notification", valores[1]);
	}

	private Usuario nuevo(String dispositivo) {
		Usuario usuario = new Usuario();
		usuario.id = usuarios.size() + 1;
		usuario.dispositivo = dispositivo;
		usuarios.add(usuario);
		return usuario;
	}

	private Usuario porToken(String token) {
		for (Usuario u : usuarios)
			if (u.token.equals(token)) return u;
		return null;
	}

	private static JSONObject sesion(Usuario usuario) throws JSONException {
		return new JSONObject().put("id", usuario.id).put("api_token", usuario.token);
	}

	private static JSONObject error(String mensaje) {
		try {
			return new JSONObject().put("error", mensaje);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> formulario(String texto) {
		Map<String, String> campos = new HashMap<String, String>();
		if (texto == null || texto.isEmpty()) return campos;
		for (String par : texto.split("&")) {
			int igual = par.indexOf('=');
			String nombre = igual < 0 ? par : par.substring(0, igual);
			campos.put(URLDecoder.decode(nombre, StandardCharsets.UTF_8),
					igual < 0 ? null : URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
		}
		return campos;
	}
}
