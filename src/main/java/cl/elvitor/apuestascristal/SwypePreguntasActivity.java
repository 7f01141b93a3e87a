/*
 * Shows an event's questions and the user's answers as swipeable pages. onCreate picks a source
 * from the intent extras: an event JSON or an int event id, each fetched through CallApi, or a
 * ready JSON string of questions. generatePager turns the question JSON into ElementPreguntaPager
 * items in the shared preguntas list and sets total. The anonymous adapter reads both when it
 * builds each page. Push broadcasts are caught while resumed and redirected to PreguntaActivity.
 */
package cl.elvitor.apuestascristal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwypePreguntasActivity extends Activity implements AsyncResponse {
	private ViewPager vp;
	private ViewPagerPreguntaAdapter vpAdapter;
	private ArrayList<ElementPreguntaPager> preguntas;
	private ConexionInternet conexion;
	private String tituloEvento;
	private Typeface typeface;
	
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			Intent intentPregunta = new Intent(SwypePreguntasActivity.this, PreguntaActivity.class);    	
			intentPregunta.putExtra("com.parse.Data", intent.getExtras().getString("com.parse.Data"));
			startActivity(intentPregunta);
		}    	
	};
	
	/**
	 * Holds the page count. getView reads it for the "%d2" slot, and generatePager sets it before
	 * adding items.
	 */
	private int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		setContentView(R.layout.preguntas_pager);
		
		typeface = Typeface.createFromAsset(getAssets(), "fonts/bebasneue.ttf");
		TextView txtTitulo = (TextView) findViewById(R.id.titulo_evento);
		txtTitulo.setTypeface(typeface);
		
		conexion = new ConexionInternet(this);

		vp = (ViewPager) findViewById(R.id.pager);
		preguntas = new ArrayList<ElementPreguntaPager>();
		// The adapter gets the same list object that generatePager later fills, so items added
		// there appear after notifyDataSetChanged.
		vpAdapter = new ViewPagerPreguntaAdapter(preguntas){

			@Override
			public View getView(Object element) {
				ElementPreguntaPager pregunta = (ElementPreguntaPager) element;
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);				
				View view = inflater.inflate(R.layout.single_viewpager_pregunta, null);	
				
				TextView txtPregunta = (TextView) view.findViewById(R.id.texto_pregunta);
				txtPregunta.setText(pregunta.getPregunta());
				
				TextView txtTuRespuesta = (TextView) view.findViewById(R.id.textView1);
				
				txtPregunta.setTypeface(typeface);		
				txtTuRespuesta.setTypeface(typeface);
				
				// An empty answer shows the "not answered" text, and the answer button stays
				// hidden as in the layout.
				if(pregunta.getRespuesta().length() > 0) {
				
					Button respuesta = (Button) view.findViewById(R.id.respuesta_1);
					respuesta.setText(pregunta.getRespuesta());
					respuesta.setVisibility(View.VISIBLE);
					respuesta.setTypeface(typeface);
					
				} else {
					
					txtTuRespuesta.setText("NO RESPONDISTE LA PREGUNTA");
					
				}
				
				TextView txtCount = (TextView) view.findViewById(R.id.count);
				// The layout text acts as a template. For example, "%d1/%d2" on page index 3 with
				// total 10 becomes "3/10".
				String txtCount_ = (String) txtCount.getText();
				txtCount_ = txtCount_.replace("%d1", Integer.toString(pregunta.getIndex()));
				txtCount_ = txtCount_.replace("%d2", Integer.toString(SwypePreguntasActivity.this.total));
				txtCount.setText(txtCount_);
				
				txtCount.setTypeface(typeface);
				return view;
			}

		};
		vp.setAdapter(vpAdapter);		
				
		if(conexion.isConnected()) {
			try {
				Bundle bundle = this.getIntent().getExtras();				
				tituloEvento = bundle.getString("tituloEvento");
				txtTitulo.setText(tituloEvento);				
				
				// evento_json wins over preguntas. If neither key is present, evento_id is read,
				// and Bundle.getInt returns 0 when that key is absent.
				if(bundle.containsKey("evento_json")) {
					String evento_json = bundle.getString("evento_json");
					// Only the "id" field of the event JSON is used. It is sent as a string
					// argument.
					String evento_id = String.valueOf((new JSONObject(evento_json)).getInt("id"));
					CallApi api = new CallApi(this, this, Globals.ds, Globals.fs);					
					api.setProgressDialog("Buscando Preguntas...");
					api.execute("eventos/preguntas", evento_id);
				} else if(bundle.containsKey("preguntas")){
					// This local string shadows the list field of the same name. generatePager
					// still fills the field.
					String preguntas = bundle.getString("preguntas");
					generatePager(preguntas, true);
				} else {
					String evento_id = String.valueOf(bundle.getInt("evento_id"));					
					CallApi api = new CallApi(this, this, Globals.ds, Globals.fs);
					api.setProgressDialog("Buscando Preguntas...");
					api.execute("eventos/actuales/id", evento_id);
				}
	    	} catch (Exception e) {
	    		// Any failure here, such as missing extras or malformed JSON, is only logged, and
	    		// the pager stays empty.
	    		Log.w(Tags.ERROR, e.getMessage());
	    	}
		} else {
			conexion.showMessageError();
		}
	}
	
	public void onBack(View v){
    	this.onBackPressed();   	
    }

	@Override
	protected void onResume() {
		super.onResume();
        IntentFilter filter = new IntentFilter(getString(R.string.intent_filter_name));
        filter.setPriority(2);
        registerReceiver(br, filter);        
	}
	
	@Override
	protected void onStop() {
		// The receiver is dropped in onStop, not in onPause. Because onPause finishes the
		// activity, onStop still follows each pause.
		unregisterReceiver(br);        
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}

	@Override
	public void processFinish(String result) {		
		try{
			// The result must be a JSON array. If its first object has "preguntas", that nested
			// list is shown in reverse order. Otherwise the whole array is treated as the question
			// list and shown in order. Parse errors are ignored, which leaves the pager unchanged.
			JSONArray evento_array = new JSONArray(result);
            JSONObject objeto = evento_array.getJSONObject(0);
			if(objeto.has("preguntas")) {
				String JSONPreguntas = objeto.getString("preguntas");
				generatePager(JSONPreguntas, true);
			} else {
				generatePager(result, false);
			}
			
		} catch (Exception e) {	
		}		
	}

	@Override
	public void getProcess(String result) {		
	}

	@Override
	public void postProcess(String result) {		
	}

	@Override
	public void putProcess(String result) {		
	}

	@Override
	public void deleteProcess(String result) {		
	}
	
	/**
	 * Items are appended to preguntas without clearing it. Page numbers start at 1 in display
	 * order, whichever way the array is walked. For example, [A,B,C] with inverso set gives pages
	 * C=1, B=2, A=3, and without it A=1, B=2, C=3.
	 */
	private void generatePager(String JSONPreguntas, boolean inverso) {
		try{
			JSONArray preguntas_array = new JSONArray(JSONPreguntas);
			total = preguntas_array.length();
			if(! inverso) {
				for(int i = 0; i < total; i++) {
					JSONObject json = preguntas_array.getJSONObject(i);
					String respuesta = "";
					String pregunta = json.getString("texto");
					// respuesta_user is optional. When it is missing, the answer stays "", which
					// getView shows as unanswered.
					if(json.has("respuesta_user")) {
						respuesta = json.getJSONObject("respuesta_user").getString("texto");
					}
					preguntas.add(new ElementPreguntaPager(pregunta, respuesta, i+1));
					// The adapter is notified after each add, so pages appear as the list grows.
					vpAdapter.notifyDataSetChanged();
				}
			} else {
				int inicio = 1;
				for(int i=total-1; i >= 0; i--) {
					JSONObject json = preguntas_array.getJSONObject(i);
					String respuesta = "";
					String pregunta = json.getString("texto");
					if(json.has("respuesta_user")) {
						respuesta = json.getJSONObject("respuesta_user").getString("texto");
					}
					preguntas.add(new ElementPreguntaPager(pregunta, respuesta, inicio));
					inicio += 1;
					vpAdapter.notifyDataSetChanged();
				}
			}

		} catch (Exception e) {	
		}
	}
}
