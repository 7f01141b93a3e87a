/*
 * Shows the active question of an event opened from a push, lets the user pick one of up to three
 * answers, and chooses the next screen from the shape of the server's JSON reply. onCreate reads
 * evento_id from the push's com.parse.Data and asks CallApi for "evento/pregunta/activa".
 * processFinish handles that reply and also the reply to an answer sent by responder. A question
 * reply fills pregunta_id and respuestas_id, which responder reads when a button is tapped. While
 * resumed, a receiver consumes broadcasts for the app's intent filter and restarts the screen;
 * onPause unregisters it and finishes.
 */
package cl.elvitor.apuestascristal;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreguntaActivity extends Activity implements AsyncResponse {

	private TextView txt;
	private TextView tituloEvento;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Typeface typeface;
	private ConexionInternet conexion;
	/**
	 * abortBroadcast keeps an ordered broadcast from reaching lower-priority receivers; reload
	 * then restarts this screen with its original intent.
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctxt, Intent i) {
			abortBroadcast();
			reload();
		}
	};

	/**
	 * Stays 0 until a question reply arrives.
	 */
	private int pregunta_id = 0;
	/**
	 * Answer ids in button order; a slot with no answer keeps its earlier value, which starts at
	 * 0.
	 */
	private int[] respuestas_id = new int[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pregunta);

		txt = (TextView) findViewById(R.id.texto_pregunta);
		tituloEvento = (TextView)findViewById(R.id.titulo_evento);
		
		btn1 = (Button) findViewById(R.id.respuesta_1);
		btn2 = (Button) findViewById(R.id.respuesta_2);
		btn3 = (Button) findViewById(R.id.respuesta_3);

		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/bebasneue.ttf");

		txt.setTypeface(this.typeface);
		btn1.setTypeface(this.typeface);
		btn2.setTypeface(this.typeface);
		btn3.setTypeface(this.typeface);
		tituloEvento.setTypeface(this.typeface);

		conexion = new ConexionInternet(this);
		if (conexion.isConnected()) {

			try {
				Bundle bundle = this.getIntent().getExtras();
				if (bundle != null) {
					// The push data is a JSON string stored under "com.parse.Data".
					if (!bundle.isEmpty()) {
						JSONObject json = new JSONObject(bundle
								.getString("com.parse.Data"));

						if (json.has("evento_id")) {

							// An evento_id of "0", or no evento_id at all, means there is no
							// specific event, so the current-events list opens instead of a
							// request.
							if (!json.getString("evento_id").equals("0")) {
								String evento_id = json.getString("evento_id");
								CallApi api = new CallApi(this, this,
										Globals.ds, Globals.fs);
								// The progress dialog is tied to this activity, which is why this
								// CallApi gets the activity rather than the application context.
								api.setProgressDialog("Cargando...");
								api.execute("evento/pregunta/activa", evento_id);
							} else {
								Intent i = new Intent(this,
										EventosActualesActivity.class);
								startActivity(i);
							}

						} else {
							Intent i = new Intent(this,
									EventosActualesActivity.class);
							startActivity(i);
						}

					} else {
						Log.e(Tags.ERROR, "empty");
					}
				} else {
					Log.e(Tags.ERROR, "null");
				}
			} catch (Exception e) {
				Log.e(Tags.ERROR, e.toString());
				Log.e(Tags.ERROR, e.getMessage());
			}
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
			// Runs whether or not the push data parsed, clearing every notification this app has
			// posted.
			nMgr.cancelAll();
		} else {
			conexion.showMessageError();
		}

	}

	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(
				getString(R.string.intent_filter_name));
		// Registered only while resumed and unregistered in onPause, so only the visible screen
		// reacts.
		filter.setPriority(2);
		registerReceiver(br, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(br);
		finish();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

	}

	/**
	 * Restarting with the same intent makes onCreate read the same push data again and fetch the
	 * question afresh; the zero transitions hide the restart.
	 */
	private void reload() {
		Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	public void responder(View view) {
		int respuesta_id = 0;
		Button btn = (Button) findViewById(view.getId());
		// The chosen button turns yellow before the answer is sent.
		btn.setTextColor(Color.parseColor("#eeea12"));

		switch (view.getId()) {
		case R.id.respuesta_1:
			respuesta_id = this.respuestas_id[0];
			break;
		case R.id.respuesta_2:
			respuesta_id = this.respuestas_id[1];
			break;
		case R.id.respuesta_3:
			respuesta_id = this.respuestas_id[2];
			break;
		}

		// An id of 0 means no answer was loaded for that button, for example one tapped before the
		// question arrived, and nothing is sent.
		if (respuesta_id != 0) {
			CallApi api = new CallApi(getApplicationContext(), this, Globals.ds,
					Globals.fs);
			// Sends "respuesta" with the question id and the answer id as strings; the reply
			// returns to processFinish.
			api.execute("respuesta", Integer.toString(this.pregunta_id),
					Integer.toString(respuesta_id));
		}
	}

	@Override
	public void postProcess(String response) {
		
	}

	@Override
	public void getProcess(String response) {
		
	}

	@Override
	public void processFinish(String response) {
		try {
			JSONObject respJSON = new JSONObject(response);
			
			// Checked in order: "proximo" opens SinEventosActivity with its value. Otherwise
			// "no_pregunta" or "resp_usuario" opens the swipe screen with the event id and title,
			// and "pregunta" fills this screen. Otherwise "msg" reloads the screen, and anything
			// else does nothing.
			if (!respJSON.has("proximo")) {
				if (respJSON.has("no_pregunta") || respJSON.has("resp_usuario")) {
					Intent intent = new Intent(this, 
							SwypePreguntasActivity.class);
					JSONObject evento = respJSON.getJSONObject("evento");
					// The title is set here too, even though another screen opens next.
					tituloEvento.setText(evento.getString("texto"));
					
					String tituloEvento_ = evento.getString("texto");
					intent.putExtra("evento_id", evento.getInt("id"));
					intent.putExtra("tituloEvento", tituloEvento_);
					
					startActivity(intent);
				} else {
					if (respJSON.has("pregunta")) {
						JSONObject pregunta = respJSON.getJSONObject("pregunta");
						JSONObject evento = respJSON.getJSONObject("evento");
						tituloEvento.setText(evento.getString("texto"));
						this.pregunta_id = pregunta.getInt("id");
						JSONArray respuestas = respJSON.getJSONArray("respuestas");

						// Empty strings mark missing answers, so those buttons keep their layout
						// visibility. For example, a reply with two answers fills btn1 and btn2
						// and leaves btn3 and respuestas_id[2] untouched.
						String[] array_respuesta = { "", "", "" };

						// At most three answers fit; a fourth would overflow the arrays and stop
						// the screen from being filled, with the error toast of the catch.
						for (int j = 0; j < respuestas.length(); j++) {
							this.respuestas_id[j] = respuestas.getJSONObject(j)
									.getInt("id");
							array_respuesta[j] = respuestas.getJSONObject(j)
									.getString("texto");
						}

						txt.setText(pregunta.getString("texto"));
						if (!array_respuesta[0].equals("")) {
							btn1.setText(array_respuesta[0]);
							btn1.setVisibility(View.VISIBLE);
						}
						if (!array_respuesta[1].equals("")) {
							btn2.setText(array_respuesta[1]);
							btn2.setVisibility(View.VISIBLE);
						}
						if (!array_respuesta[2].equals("")) {
							btn3.setText(array_respuesta[2]);
							btn3.setVisibility(View.VISIBLE);
						}
					} else {
						if (respJSON.has("msg")) {
							reload();
						}
					}
				}
			} else {
				Intent intent = new Intent(this, SinEventosActivity.class);
				String proximo = respJSON.getString("proximo");
				intent.putExtra("proximo", proximo);
				startActivity(intent);
			}
		} catch (Exception e) {
			// Any missing key or bad JSON in any branch shows the same retry toast.
			Toast.makeText(getApplicationContext(), "Error, intenta nuevamente", Toast.LENGTH_SHORT).show();
		}
		

		
	}

	@Override
	public void putProcess(String output) {
		
	}

	@Override
	public void deleteProcess(String output) {
		
	}
}
