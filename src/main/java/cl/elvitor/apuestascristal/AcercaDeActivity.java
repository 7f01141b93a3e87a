/*
 * Shows a static screen whose textView1 uses the bundled Bebas Neue font, plus a menu that
 * toggleMenu opens or closes. From onResume until onStop it listens for the app's intent filter
 * action and forwards the broadcast's "com.parse.Data" string to PreguntaActivity. onPause
 * finishes the activity, so it closes whenever it leaves the foreground.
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
import android.widget.TextView;

public class AcercaDeActivity extends Activity {

	private Typeface typeface;
	private TextView txt1;
	private MenuClass menu;

	/**
	 * Aborting stops lower-priority receivers of the same ordered broadcast from also handling it;
	 * the data string is passed on unchanged.
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctxt, Intent intent) {
			abortBroadcast();
			Intent newIntent = new Intent(AcercaDeActivity.this, PreguntaActivity.class);
			newIntent.putExtra("com.parse.Data", intent.getExtras().getString("com.parse.Data"));
			startActivity(newIntent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acerca_de);

		menu = new MenuClass(this, this);
		txt1 = (TextView) this.findViewById(R.id.textView1);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/bebasneue.ttf");
		txt1.setTypeface(typeface);
	}

	public void toggleMenu(View v) {
		menu.toggle();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(getString(R.string.intent_filter_name));
		// Priority 2 puts this receiver ahead of lower-priority receivers of the same ordered
		// broadcast.
		filter.setPriority(2);
		this.registerReceiver(br, filter);
	}

	@Override
	protected void onStop() {
		// Pairs with the registration in onResume.
		this.unregisterReceiver(br);
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
}
