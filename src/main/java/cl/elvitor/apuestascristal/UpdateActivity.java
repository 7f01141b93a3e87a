/*
 * Shows the notice about what changed in the app update, with a button that opens the
 * current-events screen. onCreate applies the bundled font and sets up the slide menu. It also
 * calls UpdateClass.modifyFile, so simply opening the screen records that the notice was seen for
 * the current version. A priority receiver, registered in onResume and removed in onStop,
 * redirects the app's push broadcast to PreguntaActivity.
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

public class UpdateActivity extends Activity {	
	private TextView tituloUpdate1;
	private TextView tituloUpdate2;
	private TextView texto1;	
	private TextView texto2;
	private TextView texto3;
	private Button btnEventosActuales;
	private Typeface typeface;
	private MenuClass menu;

	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Aborting the ordered broadcast keeps lower-priority receivers from also handling the
			// push. The payload is forwarded under the same extra key.
			abortBroadcast();
			Intent intentPregunta = new Intent(UpdateActivity.this, PreguntaActivity.class);    	
			intentPregunta.putExtra("com.parse.Data", intent.getExtras().getString("com.parse.Data"));
			startActivity(intentPregunta);
		}    	
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.update_activity);		

		typeface = Typeface.createFromAsset(getAssets(), "fonts/bebasneue.ttf");

		tituloUpdate1 = (TextView) findViewById(R.id.titulo_update_1);
		tituloUpdate2 = (TextView) findViewById(R.id.titulo_update_2);
		texto1 = (TextView) findViewById(R.id.textView1);
		texto2 = (TextView) findViewById(R.id.textView2);
		texto3 = (TextView) findViewById(R.id.textView3);
		btnEventosActuales = (Button) findViewById(R.id.verEventosActuales);

		tituloUpdate1.setTypeface(typeface);
		tituloUpdate2.setTypeface(typeface);
		texto1.setTypeface(typeface);
		texto2.setTypeface(typeface);
		texto3.setTypeface(typeface);
		btnEventosActuales.setTypeface(typeface);
		
		// marcamos que el usuario ya vio el update de la app
		UpdateClass.modifyFile(UpdateActivity.this);
		
		menu = new MenuClass(this, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means the notice is not kept in the back stack once the user leaves
		// it.
		finish();
	}
	
	@Override
	protected void onStop() {
		// Removing the receiver in onStop pairs with the registration in onResume. The finish in
		// onPause guarantees that onStop follows.
		unregisterReceiver(br);        
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(getString(R.string.intent_filter_name));
        filter.setPriority(2);
        // Priority 2 lets this receiver handle the ordered broadcast before lower-priority ones.
        registerReceiver(br, filter);
	}	
    
    public void toggleMenu(View v) {
    	menu.toggle();
    }
	
	/**
	 * Opens EventosActualesActivity without extras. The notice screen then finishes through
	 * onPause.
	 */
	public void verEventosActuales(View v) {
		Intent i = new Intent(this, EventosActualesActivity.class);
		startActivity(i);
	}

}
