/*
 * Shows a swipeable walkthrough whose pages are layouts inflated in list order, with a circle
 * indicator bound to the pager. The last page offers login and registration, and leaving the
 * screen finishes it.
 */
package cl.elvitor.apuestascristal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class HowToPlayActivity extends Activity {
	private HowToPlayAdapter vpAdapter;
	private ViewPager vp;
	private CirclePageIndicator pageIndicator;
	private ArrayList<Integer> howToPlayIndex;
	private Typeface typeface;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_to_play_main);
		
		howToPlayIndex = new ArrayList<Integer>();

		typeface = Typeface.createFromAsset(getAssets(), "fonts/bebasneue.ttf");
		howToPlayIndex.add(R.layout.how_to_play_1);
		howToPlayIndex.add(R.layout.how_to_play_2);
		howToPlayIndex.add(R.layout.how_to_play_3);
		howToPlayIndex.add(R.layout.how_to_play_4);
		// The last page is the login-or-register layout, which getView treats differently from the
		// instruction pages.
		howToPlayIndex.add(R.layout.login_o_registro);
		
		vp = (ViewPager) findViewById(R.id.pager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.viewpagerindicator);
		
		vpAdapter = new HowToPlayAdapter(howToPlayIndex) {
			@Override
			public View getView(Object element) {
				final int how_to_play_id = (Integer) element;
				
				LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = mInflater.inflate(how_to_play_id, null);
				
				// Instruction pages only need their title font set; the final page instead wires
				// its two buttons to LoginActivity and RegistroActivity.
				if (how_to_play_id != R.layout.login_o_registro) {
					TextView titulo = (TextView) view.findViewById(R.id.titulo_htp);
					titulo.setTypeface(typeface);
				} else {
					Button ingresa = (Button) view.findViewById(R.id.button1);
					Button registrate = (Button) view.findViewById(R.id.button2);
					
					ingresa.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
							startActivity(intent);
						}
					});
					
					registrate.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getApplicationContext(), RegistroActivity.class);
							startActivity(intent);
						}
					});
					
					typeface = Typeface.createFromAsset(getAssets(), "fonts/bebasneue.ttf");
					ingresa.setTypeface(typeface);
					registrate.setTypeface(typeface);
				}
				return view;
			}
		};
		vp.setAdapter(vpAdapter);
		pageIndicator.setViewPager(vp);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause keeps the walkthrough out of the back stack once login or
        // registration opens.
        finish();
    }
}
