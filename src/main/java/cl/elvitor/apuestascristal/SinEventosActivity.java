/*
 * Shows the screen used when there are no events, with a button that opens EventosActivity for
 * future events. onCreate applies the bundled font, sets up the slide menu and clears the app's
 * notifications. While the activity is in the foreground, a priority receiver catches the app's
 * push broadcast, stops it from reaching others and opens PreguntaActivity with the pushed data.
 * The activity finishes itself on pause.
 */
package cl.elvitor.apuestascristal;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SinEventosActivity extends Activity {
	private Typeface typeface;
	private TextView txt1;
	private TextView txt2;
	private Button btn;
	private MenuClass menu;
	
	/**
	 * The broadcast is ordered, so abortBroadcast keeps lower-priority receivers from getting it.
	 * The push payload is passed on unchanged under the same extra key.
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			Intent intentPregunta = new Intent(SinEventosActivity.this, PreguntaActivity.class);	
			intentPregunta.putExtra("com.parse.Data", intent.getExtras().getString("com.parse.Data"));
			startActivity(intentPregunta);
		}    	
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sin_eventos);
		
		txt1 = (TextView) findViewById(R.id.texto_pregunta);
		txt2 = (TextView) findViewById(R.id.texto_puber_2);
		btn = (Button) findViewById(R.id.button1);
		
		typeface = Typeface.createFromAsset(getAssets(), "fonts/bebasneue.ttf");
		txt1.setTypeface(typeface);
		txt2.setTypeface(typeface);
		btn.setTypeface(typeface);
		
		menu = new MenuClass(this, this);				
		
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
		// Clears every notification this app has posted, so pending push alerts disappear once
		// this screen is shown.
		nMgr.cancelAll();
	}     
    
    public void toggleMenu(View v) {
    	menu.toggle();
    }
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        
        IntentFilter filter = new IntentFilter(getString(R.string.intent_filter_name));
        // Priority 2 places this receiver ahead of lower-priority receivers for the same action,
        // which lets it abort the broadcast before they see it.
        filter.setPriority(2);
        registerReceiver(br, filter);
        
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here matches the registration in onResume, so the receiver is active only
		// while the screen is in front.
		unregisterReceiver(br);		
		finish();
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    
    public void ver_eventos(View v) {
    	Intent i = new Intent(this, EventosActivity.class);
    	// "futuro" tells EventosActivity which kind of events to list.
    	i.putExtra("tipo_evento", "futuro");
    	startActivity(i);
    }
}
