/*
 * Shows the list of current events and lets the user accept each event's legal terms and switch
 * its push notifications on or off. Each resume registers a high-priority push receiver and, when
 * online, getEventos requests the current events and builds the list adapter. processFinish fills
 * the shared eventos list, then either fetches the user's subscriptions, which getProcess loads
 * into Globals.eventos_usuario, or just redraws. postProcess and putProcess read funcion_evento
 * from a reply and pass it to suscribirEvento or desuscribirEvento. The fields eventoSeleccionado,
 * toggleSeleccionado and aceptarBasesFromToggle hold the pending choice between opening the terms
 * panel and that reply.
 */
package cl.elvitor.apuestascristal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.parse.ParsePush;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventosActualesActivity extends Activity implements AsyncResponse{
	
	/**
	 * Backing list shared with the adapter li; getEventos replaces it on every call and
	 * processFinish appends to it.
	 */
	private ArrayList<ElementEvento> eventos;
	private ListView list_evento;
	private MenuClass menu;
	private Typeface typeface;
	private ListaEventos li;
	private ConexionInternet conexion;
	
	private TextView txtTitulo, tituloBasesLegales;
	private RelativeLayout layoutBasesLegales;
	/**
	 * Handles pushes while this screen is registered; abortBroadcast stops the ordered broadcast
	 * from reaching lower-priority receivers, and the Parse payload is forwarded to
	 * PreguntaActivity under the same extra key.
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			Intent intentPregunta = new Intent(EventosActualesActivity.this, 
					PreguntaActivity.class);
	    	intentPregunta.putExtra("com.parse.Data", intent.getExtras().getString("com.parse.Data"));
			startActivity(intentPregunta);
		}
	};
	/**
	 * Pending selection for the terms panel: set when the panel opens, used by aceptarBases and
	 * suscribirEvento, and cleared by noAceptarBases or at the end of suscribirEvento.
	 */
	private ElementEvento eventoSeleccionado = null;
	private ToggleButton toggleSeleccionado = null;
	/**
	 * True only when the terms panel was opened from a toggle, so suscribirEvento checks the
	 * toggle without also opening the event.
	 */
	private boolean aceptarBasesFromToggle = false;
	/**
	 * Cleared only when the server returns an empty event array; onPause then finishes this
	 * screen, so going back from SinEventosActivity does not return here.
	 */
	private boolean onEventoFlag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eventos_acutales);
		
		menu = new MenuClass(this, EventosActualesActivity.this);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/bebasneue.ttf");
		txtTitulo = (TextView) findViewById(R.id.textView1);
		txtTitulo.setTypeface(typeface);
		layoutBasesLegales = (RelativeLayout) findViewById(R.id.layout_baseslegales);
		tituloBasesLegales = (TextView) findViewById(R.id.tituloBasesLegales);
		tituloBasesLegales.setTypeface(typeface);
		
		conexion = new ConexionInternet(EventosActualesActivity.this);
	}
	
	public void toggleMenu(View v) {
		menu.toggle();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Priority 2 makes this receiver run before lower-priority receivers of the same action,
		// which it then aborts; it is unregistered again in onStop.
		IntentFilter filter = new IntentFilter(getString(R.string.intent_filter_name));
		filter.setPriority(2);
		registerReceiver(br, filter);
		menu.close();
		
		// Every resume reloads the events from scratch; with no connection nothing is requested
		// and ConexionInternet shows its error instead.
		if (conexion.isConnected()) 
			getEventos();
		else
			conexion.showMessageError();
	}

	@Override
    protected void onPause() {
        super.onPause();
        if (!onEventoFlag)
        	finish();
    }
    @Override
    protected void onStop() {
        unregisterReceiver(br);
    	super.onStop();
    }
	
	/*
	 * Implementación de los métodos de AsyncResponse
	 * */
    @Override
	public void processFinish(String result) {
		try {
			// Each element must have id, texto, fecha, bases and preguntas; preguntas_count
			// defaults to 0, and sin_fecha and sin_hora count as true just by being present. A
			// missing required key throws, is logged, and leaves the events before it already in
			// the list.
			JSONArray eventos = new JSONArray(result);
			if (eventos.length() > 0) {
				for (int i = 0; i < eventos.length(); i++) {
					JSONObject json_evento = eventos.getJSONObject(i);
					
					int preguntas_count = 0;
					if (json_evento.has("preguntas_count"))
						preguntas_count = json_evento.getInt("preguntas_count");
					
					// JSONObject.NULL equals null, so a JSON null fecha is stored as an empty
					// string.
					Object fecha = json_evento.get("fecha");
					if (fecha.equals(null))
						fecha = "";
					
					ElementEvento elementEvento = new ElementEvento(json_evento.getInt("id"),
							json_evento.getString("texto"),
							preguntas_count, fecha.toString(), json_evento.getString("bases"));
					elementEvento.setJSONPreguntas(json_evento.getString("preguntas"));
					
					if (json_evento.has("sin_fecha"))
						elementEvento.setSinFecha(true);
					if (json_evento.has("sin_hora"))
						elementEvento.setSinHora(true);
					
					this.eventos.add(elementEvento);
				}
				
				// Subscriptions are requested only while the global list is empty, after reloading
				// the stored credentials through FileStorage; otherwise the rows are only redrawn.
				if (Globals.eventos_usuario.size() == 0) {
					Globals.fs = new FileStorage(getApplicationContext());
					Globals.ds = Globals.fs.get_ds();
					
					CallApi callApi = new CallApi(getApplicationContext(), EventosActualesActivity.this, 
							Globals.ds, Globals.fs);
					callApi.execute(new String[] {"eventos/usuarios/suscrito"});
				} else
					li.notifyDataSetChanged();
			}
			else {
				// An empty array sends the user to SinEventosActivity and marks this screen to
				// finish on pause.
				onEventoFlag = false;
				Intent intent = new Intent(EventosActualesActivity.this, SinEventosActivity.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			Log.e(Tags.ERROR, e.getMessage());
		}
	}

    @Override
	public void getProcess(String result) {
		try {
			// Each record holds evento_id, bases and push_notification as ints; the adapter treats
			// 1 as accepted or enabled.
			JSONArray eventos = new JSONArray(result);
			for (int i=0;i<eventos.length();i++) {
				JSONObject json_evento = eventos.getJSONObject(i);
				ElementEventoSuscrito elEventoSuscrito = new ElementEventoSuscrito(
						json_evento.getInt("evento_id"), json_evento.getInt("bases"),
						json_evento.getInt("push_notification"));
				Globals.eventos_usuario.add(elEventoSuscrito);
			}
			li.notifyDataSetChanged();
		} catch (Exception e) {
			Log.e(Tags.ERROR, e.getMessage());
		}
	}

    @Override
	public void postProcess(String result) {
		try {
			// Only a reply whose funcion_evento is "suscribe" is acted on; any other value is
			// ignored.
			JSONObject evento = new JSONObject(result);
			if (evento.getString("funcion_evento").compareTo("suscribe") == 0)
				suscribirEvento(evento);
		} catch (Exception e) {
			Log.e(Tags.ERROR, e.getMessage());
		}
	}

    @Override
	public void putProcess(String result) {
		try {
			JSONObject evento = new JSONObject(result);
			// Dispatches on funcion_evento; a value other than "suscribe" or "unsuscribe" is
			// ignored.
			if (evento.getString("funcion_evento").compareTo("suscribe") == 0)
				suscribirEvento(evento);
			else if (evento.getString("funcion_evento").compareTo("unsuscribe") == 0)
				desuscribirEvento(evento);
		} catch (Exception e) {
			Log.e(Tags.ERROR, e.getMessage());
		}
	}

    @Override
	public void deleteProcess(String result) {
		
	}
    
    /*
     * end Implemention async response
     * */
    
    private void getEventos() {
    	// A fresh list and adapter on every call keeps events from an earlier resume from being
    	// listed twice.
    	eventos = new ArrayList<ElementEvento>();
    	list_evento = (ListView) findViewById(R.id.lista_eventos);
    	list_evento.setDividerHeight(0);
    	
    	final CallApi api = new CallApi(EventosActualesActivity.this, EventosActualesActivity.this, 
    			Globals.ds, Globals.fs);
    	api.setProgressDialog("Buscando Eventos...");
    	// The adapter below wraps the same eventos list, so events appended by processFinish
    	// appear once notifyDataSetChanged is called.
    	api.execute(new String[] {"eventos/actuales"});
    	
    	final Activity activity = this;
    	li = new ListaEventos(this, R.layout.element_evento, eventos) {
			@Override
			public void onElement(Object element, View view) {
				view.setBackgroundResource(R.drawable.bg_list_eventos);
				final ElementEvento evento = (ElementEvento) element;
				TextView titulo = (TextView) view.findViewById(R.id.titulo_evento);
				TextView txtFecha = (TextView) view.findViewById(R.id.fecha_evento);
				final ToggleButton toggle = (ToggleButton) view.findViewById(R.id.toggle_button);
				
				// Finds this row's subscription record, with i set to the size to stop at the
				// first match; bases 1 marks the terms accepted and push_notification 1 checks the
				// toggle.
				for (int i=0;i<Globals.eventos_usuario.size();i++) {
					ElementEventoSuscrito evento_suscrito = Globals.eventos_usuario.get(i);
					if (evento_suscrito.getEventoID() == evento.getId()) {
						if (evento_suscrito.getBases() == 1)
							evento.setBasesAceptadas(true);
						if (evento_suscrito.getPushNotification() == 1)
							toggle.setChecked(true);
						i = Globals.eventos_usuario.size();
					}
				}
				
				toggle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checked without accepted terms opens the terms panel and remembers this
						// toggle and event; checked with terms sends "1", unchecked with terms
						// sends "0", and unchecked without accepted terms sends nothing.
						if (toggle.isChecked()) {
							if (!evento.getBasesAceptadas()) {
								String bases = evento.getBasesLegales();
								TextView txtBases = (TextView) findViewById(R.id.textoBasesLegales);
								txtBases.setText(bases);
								layoutBasesLegales.setVisibility(View.VISIBLE);
								toggleSeleccionado = toggle;
								eventoSeleccionado = evento;
								aceptarBasesFromToggle = true;
							}
							else {
								CallApi api = new CallApi(activity, (AsyncResponse) activity,
										Globals.ds, Globals.fs);
								api.setProgressDialog("Espere un momento...");
								
								api.execute(new String[] {"eventos/put/suscribe", 
										Integer.toString(evento.getId()), "1"});
								
							}
						}
						else if (evento.getBasesAceptadas()) {
							CallApi api = new CallApi(activity, (AsyncResponse) activity,
								Globals.ds, Globals.fs);
							api.setProgressDialog("Espere un momento...");
						
							api.execute(new String[] {"eventos/put/suscribe", 
								Integer.toString(evento.getId()), "0"});
							}
						}
					
					
				});
				titulo.setText(evento.getTitulo());
				if (!evento.getSinFecha()) {
					// fecha is read as "YYYY-MM-DD hh:mm...": characters 8-9 are the day, 5-6 the
					// month and 11-15 the time, so it shows "DD/MM A LAS hh:mm HRS.".
					String fecha = evento.getFecha().substring(0, 10);
					if (!evento.getSinHora()) {
						String hora =  evento.getFecha().substring(11, 16);
						txtFecha.setText(fecha.substring(8, 10)+"/"+fecha.substring(5, 7)+" A LAS "+hora+" HRS.");
					}
					else
						txtFecha.setText(fecha.substring(8, 10)+"/"+fecha.substring(5, 7)+" Hora por confirmar.");
				}
				else
					txtFecha.setText("Fecha del evento por confirmar.");
				
				titulo.setTypeface(typeface);
				txtFecha.setTypeface(typeface);
				
			}
		};
		
    	list_evento.setAdapter(li);
    	
    	list_evento.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A row whose terms are not accepted opens the terms panel instead of the event;
				// aceptarBasesFromToggle stays false, so suscribirEvento opens the event once the
				// terms are accepted.
				ElementEvento evento = (ElementEvento) parent.getItemAtPosition(position);
				try {
					
					if (!evento.getBasesAceptadas()) {
						eventoSeleccionado = evento;
						toggleSeleccionado = (ToggleButton) view.findViewById(R.id.toggle_button);
						String bases = evento.getBasesLegales();
						TextView txtBases = (TextView) findViewById(R.id.textoBasesLegales);
						txtBases.setText(bases);
						layoutBasesLegales.setVisibility(View.VISIBLE);
					} else
						onClickEvento(evento);
				} catch (Exception e) {
					Log.e(Tags.ERROR, e.getMessage());
				}	
		    }
    	});
    }
    
    /**
     * Rejecting the terms unchecks the toggle recorded when the panel opened and drops the pending
     * selection, so toggleSeleccionado must be set beforehand.
     */
    public void noAceptarBases(View el) {
    	layoutBasesLegales.setVisibility(View.GONE);
    	toggleSeleccionado.setChecked(false);
    	aceptarBasesFromToggle = false;
    	eventoSeleccionado = null;
    	toggleSeleccionado = null;
    }
    
    /**
     * Relies on eventoSeleccionado having been set by a toggle or a row tap; the panel is hidden
     * at once, and the selection is cleared later in suscribirEvento.
     */
    public void aceptarBases(View el) {
    	layoutBasesLegales.setVisibility(View.GONE);
    	
    	CallApi api = new CallApi(EventosActualesActivity.this, EventosActualesActivity.this, 
    			Globals.ds, Globals.fs);
    	api.setProgressDialog("Espere un momento...");
    	api.execute(new String[] {"eventos/suscribe", Integer.toString(eventoSeleccionado.getId())});    	
    }
    
    public void onClickEvento(ElementEvento evento) {
    	try {
    		JSONObject json = new JSONObject();
			json.put("evento_id", Integer.toString(evento.getId()));
			
			JSONArray preguntasArray = new JSONArray(evento.getPreguntas());
			// Only the first question with activa 1 counts, and the loop stops there. For
			// [{activa:0},{activa:1}] with no respuesta_user the result is PreguntaActivity; if
			// that question has respuesta_user, or no question is active, it is
			// SwypePreguntasActivity.
			boolean activa = false;
			for (int i=0; i<preguntasArray.length(); i++) {
				JSONObject pregunta = preguntasArray.getJSONObject(i);
				
				if (pregunta.getInt("activa") == 1) {
					i = preguntasArray.length(); // rompe el for
					if (!pregunta.has("respuesta_user"))
						activa = true;
				}
			}
			
			Intent intent = null;
			if (activa)
				intent = new Intent(getApplicationContext(), PreguntaActivity.class);
			else
				intent = new Intent(getApplicationContext(), SwypePreguntasActivity.class);
			
	    	// Uses the same extra key as the push receiver, but carries only evento_id as JSON.
	    	intent.putExtra("com.parse.Data", json.toString());
	    	intent.putExtra("preguntas", evento.getPreguntas());
	    	intent.putExtra("tituloEvento", evento.getTitulo());
	    	startActivity(intent);
    	} catch (Exception e) {
    		Log.e(Tags.ERROR, e.getMessage());
    	}
    }
    
    public void suscribirEvento(JSONObject evento) {
    	try {
			// evento_id arrives as a string; a non-numeric value throws, is logged, and skips the
			// Parse subscription and the selection reset.
			int evento_id = Integer.parseInt(evento.getString("evento_id"));
			for (int i=0;i<eventos.size();i++) {
				ElementEvento elementEvento = eventos.get(i);

				boolean inEventosUsuario = false;
				// An existing subscription record has terms and push turned on, the selected event is
				// marked as accepted, and both loops end.
				for(int j=0;j<Globals.eventos_usuario.size();j++) {
					ElementEventoSuscrito evento_suscrito = Globals.eventos_usuario.get(j);
					if (evento_suscrito.getEventoID() == evento_id) {
						evento_suscrito.setBases(1);
						evento_suscrito.setPushNotification(1);
						if (eventoSeleccionado != null)
							eventoSeleccionado.setBasesAceptadas(true);
						Globals.eventos_usuario.set(j, evento_suscrito);
						j = Globals.eventos_usuario.size();
						inEventosUsuario = true;
						i = eventos.size();
					}
				}
				
				// With no existing record, the matching list event gets a new record with terms
				// and push both set to 1 and is marked accepted.
				if (!inEventosUsuario) {
					if (elementEvento.getId() == evento_id) {
						ElementEventoSuscrito evento_suscrito = new ElementEventoSuscrito(
								elementEvento.getId(), 1, 1);
						Globals.eventos_usuario.add(evento_suscrito);
						elementEvento.setBasesAceptadas(true);
						eventos.set(i, elementEvento);
						i = eventos.size();
					}
				}
			}
			
			// Each event has its own Parse channel, "evento_" followed by its id; the subscription
			// happens even when no list event matched.
			ParsePush.subscribeInBackground("evento_"+evento.getString("evento_id"));
			if (toggleSeleccionado != null)
				toggleSeleccionado.setChecked(true);
			// Only the row-tap path opens the event after the terms are accepted; a toggle is just
			// left checked.
			if (!aceptarBasesFromToggle && eventoSeleccionado != null) {
				onClickEvento(eventoSeleccionado);
			}
			aceptarBasesFromToggle = false;
			eventoSeleccionado = null;
			toggleSeleccionado = null;
			
			Log.i(Tags.MESSAGE, "checked");
		} catch (Exception e) {
			Log.e(Tags.ERROR, e.getMessage());
		}
    }
    
    public void desuscribirEvento(JSONObject evento) {
    	try {
			int evento_id = Integer.parseInt(evento.getString("evento_id"));
			// Only the push flag is cleared, and bases stays 1, so turning the toggle on again
			// does not show the terms panel.
			for (int i=0;i<Globals.eventos_usuario.size();i++) {
				ElementEventoSuscrito evento_suscrito = Globals.eventos_usuario.get(i);
				if (evento_suscrito.getEventoID() == evento_id) {
					evento_suscrito.setPushNotification(0);
					Globals.eventos_usuario.set(i, evento_suscrito);
					i = Globals.eventos_usuario.size();
				}
			}
			
			// Leaves the same "evento_" channel that suscribirEvento joins.
			ParsePush.unsubscribeInBackground("evento_"+evento.getString("evento_id"));
			
			Log.i(Tags.MESSAGE, "unchecked");
		} catch (Exception e) {
			Log.e(Tags.ERROR, e.getMessage());
		}
    }
}
