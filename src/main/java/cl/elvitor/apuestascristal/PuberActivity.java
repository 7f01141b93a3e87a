/*
 * Static screen showing the puber layout with two texts in the Bebas Neue font. Because onPause
 * finishes it, it never stays in the back stack.
 */
package cl.elvitor.apuestascristal;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class PuberActivity extends Activity{

	private TextView txt1;
	private TextView txt2;
    private Typeface typeface;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.puber);
        
        txt1 = (TextView)findViewById(R.id.texto_pregunta);
        txt2 = (TextView)findViewById(R.id.texto_puber_2);
        
        typeface =Typeface.createFromAsset(getAssets(), "fonts/bebasneue.ttf");
    	
    	txt1.setTypeface(this.typeface);
    	txt2.setTypeface(this.typeface);
        
    }
    
    @Override
	protected void onStart() {
    	super.onStart();
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means leaving this screen in any way, including going to the
		// background, closes it.
		finish();
	}
    	    
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

	}
}
