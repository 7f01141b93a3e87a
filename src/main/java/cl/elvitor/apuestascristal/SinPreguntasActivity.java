/*
 * Shows one question together with the user's answer. Both arrive as the extras "pregunta" and
 * "respuesta" from the launching intent. While resumed, a priority receiver intercepts the app's
 * push broadcast, aborts it and opens PreguntaActivity with the pushed data. The activity finishes
 * itself on pause.
 */
package cl.elvitor.apuestascristal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SinPreguntasActivity extends Activity {
	private Typeface typeface;
	private TextView txt1;
	private TextView txt2;
	private TextView txt3;
	private Button btn;

	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			Intent intentPregunta = new Intent(SinPreguntasActivity.this, PreguntaActivity.class);    	
			intentPregunta.putExtra("com.parse.Data", intent.getExtras().getString("com.parse.Data"));
			startActivity(intentPregunta);
		}    	
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.proxima_pregunta);

		Bundle bundle = this.getIntent().getExtras();		
		String pregunta = bundle.getString("pregunta");
		// respuesta is expected to be non-null. An empty string means the user did not answer.
		String respuesta = bundle.getString("respuesta");

		txt1 = (TextView) findViewById(R.id.texto_pregunta);
		txt2 = (TextView) findViewById(R.id.textView1);
		txt3 = (TextView) findViewById(R.id.textView2);
		btn = (Button) findViewById(R.id.respuesta_1);

		typeface = Typeface.createFromAsset(getAssets(), "fonts/bebasneue.ttf");
		txt1.setTypeface(typeface);
		txt2.setTypeface(typeface);
		txt3.setTypeface(typeface);
		btn.setTypeface(typeface);
		txt1.setText(pregunta);

		// When there is an answer, it appears on the button, which is made visible. When there is
		// none, txt2 shows the "not answered" message and the button keeps its layout visibility.
		if(! respuesta.equals("")) {
			btn.setText(respuesta);
			btn.setVisibility(View.VISIBLE);
		} else {
			txt2.setText("NO RESPONDISTE LA PREGUNTA");
		}						
	}
	
	@Override
    protected void onStart() {
        super.onStart();
    }	

	@Override
	protected void onResume() {
		super.onResume(); 
		
		IntentFilter filter = new IntentFilter(getString(R.string.intent_filter_name));
        filter.setPriority(2);
        // Priority 2 lets this receiver see the ordered broadcast before lower-priority ones, so
        // it can abort the broadcast.
        registerReceiver(br, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Matches the registration in onResume. The finish after it means each pause ends the
		// screen.
		unregisterReceiver(br);
		finish();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
}
