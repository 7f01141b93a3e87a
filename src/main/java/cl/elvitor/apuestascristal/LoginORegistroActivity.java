/*
 * A chooser screen with two buttons that open either the login or the registration screen; both
 * use the Bebas Neue font. Because onPause finishes this activity, leaving for either screen
 * removes it, so Back does not return here.
 */
package cl.elvitor.apuestascristal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class LoginORegistroActivity extends Activity{
	private Button ingresa;
	private Button registrate;
	private Typeface typeface;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_o_registro);
        
        ingresa = (Button)findViewById(R.id.button1);
        registrate = (Button)findViewById(R.id.button2);
        
        typeface =Typeface.createFromAsset(getAssets(), "fonts/bebasneue.ttf");
        
        ingresa.setTypeface(this.typeface);
    	registrate.setTypeface(this.typeface);
    }
	
	/**
	 * Takes a View, so it can serve as a layout onClick target; the same holds for registro.
	 */
	public void login(View v){
		Intent i = new Intent(this, LoginActivity.class);
		startActivity(i);
		
	}
	public void registro(View v){
		Intent i = new Intent(this, RegistroActivity.class);
		startActivity(i);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}
}
