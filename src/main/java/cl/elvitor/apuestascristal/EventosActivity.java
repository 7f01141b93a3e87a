package cl.elvitor.apuestascristal;

import android.app.Activity;
import android.app.AlertDialog;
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

/*
 * Actividad de la lista de juegos (actuales, futuros o anteriores).
 */
public class EventosActivity extends Activity implements AsyncResponse{

	private ListaEventos li;
	private ListView list_evento;
	private ArrayList<ElementEvento> eventos;
	private Typeface typeface;
	private TextView txtTitulo;
	private MenuClass menu;
	private ConexionInternet conexion;
	private RelativeLayout layoutBasesLegales;
	private TextView tituloBasesLegales;
	
	private boolean showButton = true;
	private boolean isElementClickeable = true;
	private boolean onEventoFlag = false;
	private ElementEvento eventoSeleccionado = null;
	private ToggleButton toggleSeleccionado = null;
	private String tipo_evento = "";
	
	// Broadcast que maneja los push
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override public void onReceive(Context ctxt, Intent i) 
		{
			// Stops lower-priority receivers of the same ordered broadcast, such as the default
			// notification handler, from also acting on this push.
			abortBroadcast();
						
			Intent next = new Intent(EventosActivity.this,PreguntaActivity.class);	
			// Throws if the intent carries no extras; the payload is passed through unparsed under
			// the same key.
			next.putExtra("com.parse.Data",i.getExtras().getString("com.parse.Data"));
		    
		    EventosActivity.this.startActivity(next);
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_eventos);
		
		// Must be "actual", "futuro" or "anterior"; any other value requests nothing, and a
		// missing extra throws here.
		tipo_evento=getIntent().getExtras().getString("tipo_evento");
		eventos = new ArrayList<ElementEvento>();	
		
		list_evento = (ListView)findViewById(R.id.lista_eventos);
		
		typeface = Typeface.createFromAsset(getAssets(), "fonts/bebasneue.ttf");
		
		txtTitulo = (TextView) findViewById(R.id.textView1);
		txtTitulo.setTypeface(typeface);
		
		menu = new MenuClass(this,this);
		
		// Se construye un objeto de chequear la conexion a internet
		conexion = new ConexionInternet(this);		
		
		layoutBasesLegales=(RelativeLayout)findViewById(R.id.layout_baseslegales);
		tituloBasesLegales=(TextView)findViewById(R.id.tituloBasesLegales);
		tituloBasesLegales.setTypeface(typeface);
		
		// Se chequea la conexion a internet
		if(conexion.isConnected())
		{
			// Se inicia la obtencion de los eventos
			getEventos();
		}
		else
			// Se lanza un mensaje de error
			conexion.showMessageError();
	}
	
	public void toggleMenu(View v)
	{
		this.menu.toggle();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		IntentFilter filter = new IntentFilter(getString(R.string.intent_filter_name));		    
	    // Priority 2 lets this receiver run before lower-priority receivers of the same ordered
	    // broadcast while the list is on screen.
	    filter.setPriority(2);    
		registerReceiver(br, filter);
		
		// Cleared so that leaving the screen other than by tapping a game finishes the activity in
		// onPause.
		onEventoFlag=false;		
		this.menu.close();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// si no estoy llamando a un evento, se mata esta actividad
		if(!onEventoFlag)
			this.finish();
	}
	
	@Override
	protected void onStop() {
		// Paired with the registration in onResume; the receiver must be registered exactly once
		// before each onStop.
		unregisterReceiver(br);
	    super.onStop();
	}
	
	
	// llamada por CallApi al terminar la solicitud
    @Override
    public void processFinish(final String eventos){
    	Object fecha;
    	JSONObject json_evento;
    	ElementEvento elementEvento;
    	int preguntas_count;
    	
        try {
        	JSONArray eventos_json = new JSONArray(eventos);
        	
        	if(eventos_json.length()>0)
        	{
	        	for(int i=0;i<eventos_json.length();i++)
	        	{
	        		json_evento=eventos_json.getJSONObject(i);
	        		   
	        		preguntas_count=0;
	        		   
	        		if(json_evento.has("preguntas_count"))
	        			preguntas_count=json_evento.getInt("preguntas_count");	     
	     	   
	        		// JSONObject.NULL es igual a null
	        		fecha=json_evento.get("fecha");
	     	   
	        		// JSONObject.NULL equals null, so a JSON null date becomes "". The row code
	        		// still slices it unless "sin_fecha" is present, and substring(0,10) on ""
	        		// throws.
	        		if(fecha.equals(null))
	        			fecha="";
	     	   
	        		// "id", "texto" and "bases" are required; if one is missing the exception
	        		// skips this and every later item, leaving the list partly filled.
	        		elementEvento=new ElementEvento(json_evento.getInt("id"),
	        										json_evento.getString("texto"),
	        										preguntas_count,
	        										fecha.toString(),
	        										json_evento.getString("bases")
	        									  );
	        		
	        		if(json_evento.has("sin_fecha"))
	        			elementEvento.setSinFecha(true);
	        		
	        		if(json_evento.has("sin_hora"))
	        			elementEvento.setSinHora(true);
	     	   
	        		this.eventos.add(elementEvento);
	        	}   
	        	// si estoy en un evento FUTURO, cargo los eventos suscritos del usuario
	        	if(tipo_evento.compareTo("futuro") == 0)
	        	{
	        		// The subscriptions are fetched only once per process; while the list is
	        		// non-empty they are reused. An account with no subscriptions triggers a
	        		// refetch each time.
	        		if(Globals.eventos_usuario.size()==0)
	        		{
						// se crea el objeto para para los archivos internos
	        			Globals.fs = new FileStorage(getApplicationContext());
						// se lee el biscocho desde los archivos internos
						Globals.ds=Globals.fs.get_ds();
						
	        			CallApi callApi = new CallApi(getApplicationContext(),this,Globals.ds,Globals.fs);
	        			// The reply arrives in getProcess, which fills Globals.eventos_usuario and
	        			// refreshes the adapter.
	        			callApi.execute("eventos/usuarios/suscrito");
	        		}
	        		else
	        			li.notifyDataSetChanged();
	        	}
	        	else
	        		li.notifyDataSetChanged();	        
        	}
    		else
    		{
    			// no existen resultados, se lanza un mensaje de error
    			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				dialogBuilder.setTitle("Apuestas Cristaleras");
				dialogBuilder.setMessage("No existen datos para mostrar");
				dialogBuilder.setCancelable(false);
				dialogBuilder.setPositiveButton("OK", null);
				dialogBuilder.show();
    		}
        } 
        catch(Exception e) { Log.e(Tags.ERROR, e.getMessage()); }
    }
    
    @Override
    public void getProcess(final String eventos){
    	
    	JSONObject json_evento;
    	ElementEventoSuscrito elEventoSuscrito;
    	
    	try{
    		
    		JSONArray eventos_suscritos = new JSONArray(eventos);
    		
    		// Se insertan los eventos suscritos en el biscocho
    		for(int i=0;i<eventos_suscritos.length();i++)
    		{
    			json_evento=eventos_suscritos.getJSONObject(i);
    			
    			elEventoSuscrito=new ElementEventoSuscrito(json_evento.getInt("evento_id"),
    													   json_evento.getInt("bases"),
    													   json_evento.getInt("push_notification")
    													  );
    			
    			Globals.eventos_usuario.add(elEventoSuscrito);
    		}
    		
    		// se actualiza el adaptador
    		li.notifyDataSetChanged();
    		
    	}catch(Exception e){ Log.e(Tags.ERROR, e.getMessage()); }
    }
    
    @Override
    public void postProcess(final String evento){
    	
    	try{
    		JSONObject json_evento = new JSONObject(evento);
    		
    		// Only "suscribe" is handled; replies with other funcion_evento values are ignored.
    		if(json_evento.getString("funcion_evento").compareTo("suscribe")==0 )
    			suscribirEvento(json_evento);
    	}
        catch(Exception e){ Log.e(Tags.ERROR, e.getMessage()); }
    }
    
    @Override
    public void putProcess(final String evento){    	
    	try{
    		JSONObject json_evento = new JSONObject(evento);
    		
    		if(json_evento.getString("funcion_evento").compareTo("suscribe")==0)
    			suscribirEvento(json_evento);
    		else if(json_evento.getString("funcion_evento").compareTo("unsuscribe")==0)
    			desuscribirEvento(json_evento);
    	}
    	catch(Exception e){ Log.e(Tags.ERROR, e.getMessage()); }
    }
    
    @Override
    public void deleteProcess(final String str){ }
	
	// Solicita al servidor la regristro de los juegos/eventos
	public void getEventos()
	{
		// Any CallApi reply comes back to this activity's AsyncResponse callbacks, so each request
		// type must match the handler that parses it.
		CallApi api = new CallApi(this,this,Globals.ds,Globals.fs);
		api.setProgressDialog("Buscando Eventos...");
		
		// se obtienen los juegos actuales
		if(tipo_evento.compareTo("actual")==0)
		{
			api.execute("eventos/actuales");
			txtTitulo.setText("Juegos Actuales");
		}
		
		// se obtienen la lista de juegos futuros
		if(tipo_evento.compareTo("futuro")==0)
		{
			api.execute("eventos/futuros");
			txtTitulo.setText("Futuros Juegos");	
			
			// el elemento del evento no es clickeable (no se puede ver las preguntas)
			this.isElementClickeable=false;
		}
		
		// se obtienen la lista de juegos pasados
		if(tipo_evento.compareTo("anterior")==0)
		{
			// el toggle button se quita, no se pueden suscribir juegos ya realizados
			this.showButton = false;
			
			api.execute("eventos");	
			txtTitulo.setText("Juegos Anteriores");
		}
						
		final Activity activity=this;
		
		// li must exist before processFinish runs, since it calls li.notifyDataSetChanged().
		li = new ListaEventos(this,R.layout.element_evento,eventos)
		{
			@Override
			public void onElement(Object object, View view) {				
				
				final ElementEvento evento = (ElementEvento)object;
				
				TextView titulo = (TextView)view.findViewById(R.id.titulo_evento);
				TextView txtFecha = (TextView)view.findViewById(R.id.fecha_evento);
				final ToggleButton toggle = (ToggleButton)view.findViewById(R.id.toggle_button);
				
				// el toggle button se oculta, por defecto esta seteado como visible
				// se oculta cuando se quiere visualizar un evento anterior (donde no se puede suscribir un evento anterior)
				if(!showButton)
					toggle.setVisibility(View.INVISIBLE);
				
				if(showButton)
				{
					// se recorre el biscocho donde los eventos que ya ha sido suscrito por el usuario
					for(int i=0;i<Globals.eventos_usuario.size();i++)
					{
						ElementEventoSuscrito evento_suscrito = Globals.eventos_usuario.get(i);
						
						// se encontro el evento suscrito por el usuario
						if(evento_suscrito.getEventoID()==evento.getId())
						{
							// se chequea si ya se realizo la suscripcion de las bases legales
							if(evento_suscrito.getBases()==1)
								evento.setBasesAceptadas(true);
							
							// los eventos que fueron suscritos por el usuario, su toggle de notificacion (push notification)
							// debe estar encendido. Este evento (el de la itinerancia actual), se suscribio por lo tanto, CORRECTO
							if(evento_suscrito.getPushNotification()==1)
								toggle.setChecked(true);
							
							// forzar salida del for
							i=Globals.eventos_usuario.size();
						}
					}
					// A listener is set on every bind, replacing the previous one, so it always
					// refers to the event now shown.
					toggle.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							
							// el toggle button esta encendido (push notification encendido)
							if(toggle.isChecked())
							{
								// si no se han leido las bases legales, se muestra la vista
								// para poder leer las bases
								if(!evento.getBasesAceptadas())
								{
									String bases=evento.getBasesLegales();
									TextView txtBases=((TextView)EventosActivity.this.findViewById(R.id.textoBasesLegales));
									txtBases.setText(bases);
									layoutBasesLegales.setVisibility(View.VISIBLE);						
									
									// seleccion de variables globales para ser utilizadas en el metodo: aceptarBases()
									toggleSeleccionado=toggle;
									eventoSeleccionado=evento;	
								}
								// se aceptaron las bases legales, se llama a la api
								else
								{
									CallApi api=new CallApi(activity,(AsyncResponse)activity,Globals.ds,Globals.fs);
									api.setProgressDialog("Espere un momento...");
									// Argument "1" turns on notifications; the reply reaches
									// putProcess.
									api.execute("eventos/put/suscribe",Integer.toString(evento.getId()),"1");
								}
								
							}
							// el toggle button esta apagado (push notification apagado)
							else
							{
								// cambiar el estado del toggle button (unsuscribe de push notification)
								if(evento.getBasesAceptadas())
								{
									CallApi api=new CallApi(activity,(AsyncResponse)activity,Globals.ds,Globals.fs);
									api.setProgressDialog("Espere un momento...");
									api.execute("eventos/put/suscribe",Integer.toString(evento.getId()),"0");
								} 
							}
						}
					});
				}
				
				titulo.setText(evento.getTitulo());			
				
				// fecha del evento disponible?
				if(!evento.getSinFecha())
				{
					// Expects fecha laid out as "YYYY-MM-DD HH:MM...". For example "2015-03-07
					// 18:30:00" shows "07/03 A LAS 18:30 HRS."; a shorter string throws here.
					String fecha= evento.getFecha().substring(0,10);
					
					// hora del evento disponible?
					if(!evento.getSinHora())
					{
						String hora= evento.getFecha().substring(11,16);
						txtFecha.setText(fecha.substring(8, 10)+"/"+fecha.substring(5,7)+" A LAS "+hora+" HRS.");
					}
					else
						txtFecha.setText(fecha.substring(8, 10)+"/"+fecha.substring(5,7)+" Hora por confirmar.");
				}
				else
					txtFecha.setText("Fecha del evento por confirmar.");
				
				titulo.setTypeface(typeface);
				txtFecha.setTypeface(typeface);
			}
		};
		
		// se lanza la lista con lo juegos
		list_evento.setAdapter(li);
		
		// Must be read after the type checks above, because "futuro" clears it before this point.
		if(isElementClickeable)
		{
			// si el elemento de la lista es clickeado, se debe llamar a la actividad correspondiente
			list_evento.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// Keeps onPause from finishing this activity while the question screen is
					// opened.
					onEventoFlag=true;
					
					ElementEvento evento = (ElementEvento)parent.getItemAtPosition(position);
					
					Intent intent = new Intent(getApplicationContext(),SwypePreguntasActivity.class);
					intent.putExtra("evento_json",evento.toJSON());
					intent.putExtra("tituloEvento", evento.getTitulo());
					startActivity(intent);
				}
	        });
		}
	}
	
	// Metodo para rechazar las bases legales desde los botones de la vista (layoutBasesLegales)
	public void noAceptarBases(View el)
	{
		layoutBasesLegales.setVisibility(View.GONE);
		
		// se deselecciona el toggle button
		toggleSeleccionado.setChecked(false);
		
		eventoSeleccionado=null;
		toggleSeleccionado=null;
	}
	
	// Metodo para aceptar las bases legales desde los botones de la vista (layoutBasesLegales)
	public void aceptarBases(View el)
	{
		layoutBasesLegales.setVisibility(View.GONE);
		
		// se suscribe el evento para push notifications
		CallApi api=new CallApi(this,this,Globals.ds,Globals.fs);
		api.setProgressDialog("Espere un momento...");
		// Uses the POST route; the reply reaches postProcess and then suscribirEvento, which
		// clears the pending selection.
		api.execute("eventos/suscribe",Integer.toString(eventoSeleccionado.getId()));
	}
	
	// Metodo para realizar la suscripcion al evento con las notificaciones push
	// Se actualiza el biscocho, se aceptan las bases y se activa el push
	public void suscribirEvento(JSONObject evento)
	{
		try
		{
			// se obtiene el evento_id
			int evento_id=Integer.parseInt(evento.getString("evento_id"));
			
			// se recorre la lista de eventos para la suscripcion
			for(int i=0;i<eventos.size();i++)
			{
				ElementEvento elementEvento = eventos.get(i);
				
				boolean inEventosUsuario = false;
				
				// se recorre el biscocho de eventos
				for(int j=0;j<Globals.eventos_usuario.size();j++)
				{
					ElementEventoSuscrito evento_suscrito = Globals.eventos_usuario.get(j);
					
					// se encontro el evento que se ha suscrito
					// se aceptan las bases y se activa la notification push
					if(evento_suscrito.getEventoID()==evento_id)
					{
						evento_suscrito.setBases(1);
						evento_suscrito.setPushNotification(1);
						if(eventoSeleccionado!=null)
							eventoSeleccionado.setBasesAceptadas(true);
						Globals.eventos_usuario.set(j,evento_suscrito);
						
						// se rompen los fors
						j=Globals.eventos_usuario.size();
						inEventosUsuario=true;
						// Stops the outer loop after this pass; a new subscription is added only
						// when the event is not yet in the subscriptions.
						i=eventos.size();
					}
				}
				
				// si no se encontro en el biscocho, se recorre el lista actual y se obtiene su info
				// guarda al evento en el biscocho con la aceptacion de las bases
				if(!inEventosUsuario && elementEvento.getId()==evento_id)
				{
					ElementEventoSuscrito evento_suscrito = new ElementEventoSuscrito(elementEvento.getId(),1,1);
					Globals.eventos_usuario.add(evento_suscrito);
					
					elementEvento.setBasesAceptadas(true);
					
					eventos.set(i,elementEvento);
					
					// se rompe el for para la busqueda
					i=eventos.size();
				}
			}
			
			// se registra el evento para las notificaciones push
			ParsePush.subscribeInBackground("evento_"+evento.getString("evento_id"));
			
			// se enciende el toggle button
			if(toggleSeleccionado!=null)
				toggleSeleccionado.setChecked(true);
			
			// se limpian las variables de seleccion
			this.eventoSeleccionado=null;
			this.toggleSeleccionado=null;
			
			Log.i(Tags.MESSAGE,"checked");
		}
		catch(Exception e){ Log.e(Tags.ERROR, e.getMessage()); }
	}
	
	// Metodo para realizar la de-suscripcion al evento-push
	// Se actualiza el biscocho y se desactiva el push
	public void desuscribirEvento(JSONObject evento)
	{
		try
		{
			// se obtiene el evento_id
			int evento_id=Integer.parseInt(evento.getString("evento_id"));
			
			// se recorre el biscocho de eventos suscritos del usuario
			for(int i=0;i<Globals.eventos_usuario.size();i++)
			{	
				ElementEventoSuscrito evento_suscrito = Globals.eventos_usuario.get(i);
				
				// se encontro el evento usuario a desuscribir
				// se apaga el push notification
				if(evento_suscrito.getEventoID()==evento_id)
				{
					evento_suscrito.setPushNotification(0);
					Globals.eventos_usuario.set(i,evento_suscrito);
					
					// Ends the loop after the first match, so only one entry is updated if
					// duplicates exist.
					i=Globals.eventos_usuario.size();
				}
			}
			// se desuscribe el evento para push notifications
			ParsePush.unsubscribeInBackground("evento_"+evento.getString("evento_id"));
			
			Log.i(Tags.MESSAGE,"unchecked");
		}
		catch(Exception e){ Log.e(Tags.ERROR, e.getMessage()); }
	}
	
}
