/*
 * Entry screen that uses the existence of Globals.fs's file to tell a first run from a return. On
 * a first run it creates the file, stores the device's Android ID in Globals.ds and shows the
 * intro layout with its two links. On a return it loads the saved data into Globals.ds, sends the
 * push installation id and opens the events or update screen. Because onPause finishes this
 * activity, it never stays in the back stack.
 */
package cl.elvitor.apuestascristal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

public class MainActivity extends Activity{

	private TextView txt1;
	private TextView txt2;
    private Typeface typeface;
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(!Globals.fs.file_exists()){
        	Globals.fs.file_create();
        	String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
        	Globals.ds.setDeviceId(android_id);
        }else{
        	// Replaces the shared data store with the saved one before it is passed to CallApi.
        	Globals.ds= Globals.fs.get_ds();
    		
        	// Uses the three-argument CallApi, without this activity as a listener, to send the
        	// installation id under "push_token".
        	CallApi callApi = new CallApi(getApplicationContext(),Globals.ds,Globals.fs);
    		String[] reqArr = {"push_token",Globals.parse_installation_id};
    		callApi.execute(reqArr);
        		
        	Intent i;
        	if(UpdateClass.checkedFileUpdate(this)){				
    			i = new Intent(this, EventosActualesActivity.class);
    		}else{
    			i = new Intent(this, UpdateActivity.class);	
    		}
        	startActivity(i);

        }
        
        // Runs in both branches, so on a return the intro layout is still inflated while the next
        // screen starts; onPause then finishes this one.
        setContentView(R.layout.fragment_main);
        
        txt1 = (TextView)findViewById(R.id.texto_pregunta);
        txt2 = (TextView)findViewById(R.id.texto_puber_2);
        
        typeface =Typeface.createFromAsset(getAssets(), "fonts/bebasneue.ttf");
    	
    	txt1.setTypeface(this.typeface);
    	txt2.setTypeface(this.typeface);
        
    }
    
    
	/**
	 * Despite its name, opens HowToPlayActivity.
	 */
	public void login(View view) {		
		Intent i = new Intent(this,HowToPlayActivity.class);
		startActivity(i);
	}
	
	public void puber(View view) {
		Intent i = new Intent(this,PuberActivity.class);
		startActivity(i);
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
		finish();
	}

    @Override
	protected void onDestroy() {
    	super.onDestroy();
    }
    
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}


}
