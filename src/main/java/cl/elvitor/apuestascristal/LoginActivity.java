/*
 * Signs a user in by one of three routes: email and password, Twitter through the T4J login
 * activity, or Facebook through the SDK session. Each route ends in a CallApi request whose first
 * array element names the route, followed by its credentials and Globals.parse_installation_id.
 * CallApi answers through processFinish. On "login_success" this screen closes and opens either
 * the current-events screen or the update screen, chosen by UpdateClass.checkedFileUpdate. The
 * Facebook helper must receive every lifecycle callback. A Facebook login is sent only after
 * onActivityResult has set activityResultFB, so a session that is already open when the screen
 * starts sends nothing.
 */
package cl.elvitor.apuestascristal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.ppierson.t4jtwitterlogin.T4JTwitterLoginActivity;

import java.util.Arrays;

public class LoginActivity extends Activity implements AsyncResponse{
	
	private Button btnTwitter;
	private Button btnLogin;
	private EditText user;
	private EditText pass;
	private TextView txtLogin;
	private Typeface typeface;
	private Activity activity;
	private UiLifecycleHelper uiHelper;
	private static final int TWITTER_LOGIN_REQUEST_CODE = 1;
	/**
	 * Set by any activity result other than Twitter's and cleared once the Facebook request is
	 * sent; onSessionStateChange only sends a request while it is true.
	 */
	private boolean activityResultFB = false;
	
	
	/**
	 * Forwards each Facebook session state change to onSessionStateChange; it is handed to
	 * UiLifecycleHelper in onCreate.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        onSessionStateChange(session, state, exception);
	    }
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.login);
        
        // The helper must be created and given onCreate here, before the forwards in onResume,
        // onPause, onActivityResult and the other callbacks use it.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
   
        // When offline this only shows an error; the screen still loads and its buttons still
        // work.
        ConexionInternet conexion = new ConexionInternet(this);
        if(!conexion.isConnected()){
        	conexion.showMessageError();
        }
        
        // Kept so the anonymous click listener can build its Intent with this activity as context.
        activity = this ;
        txtLogin = (TextView)findViewById(R.id.textLogin);
        btnTwitter = (Button)findViewById(R.id.btn_twitter);
        btnLogin = (Button)  findViewById(R.id.button1);
        user = (EditText) findViewById(R.id.editText1);
        pass = (EditText) findViewById(R.id.editText2);
        
        typeface =Typeface.createFromAsset(getAssets(), "fonts/bebasneue.ttf");
        
        txtLogin.setTypeface(this.typeface);
        btnLogin.setTypeface(this.typeface);
        user.setTypeface(this.typeface);
        pass.setTypeface(this.typeface);

        LoginButton authButton = (LoginButton) findViewById(R.id.login_button);
        authButton.setReadPermissions(Arrays.asList("email"));

                  		
        this.btnTwitter.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The Twitter login activity gets its consumer credentials from string resources;
				// its answer comes back in onActivityResult under TWITTER_LOGIN_REQUEST_CODE.
				Intent twitterLoginIntent = new Intent(activity,T4JTwitterLoginActivity.class);
				twitterLoginIntent.putExtra("twitter_consumer_key", getString(R.string.twitter_consumer_key));
				twitterLoginIntent.putExtra("twitter_consumer_secret", getString(R.string.twitter_consumer_secret));
				startActivityForResult(twitterLoginIntent, TWITTER_LOGIN_REQUEST_CODE);
			}
        });
        
        
    }
  
	@Override
	protected void onStart() {
		super.onStart();
	}
	

	@Override
	public void onResume() {
	    super.onResume();
	    uiHelper.onResume();
	}

	@Override
	public void onPause() {
	    super.onPause();
	    uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    uiHelper.onSaveInstanceState(outState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Every result is forwarded so the Facebook SDK can complete its login flow and fire the
	    // status callback.
	    uiHelper.onActivityResult(requestCode, resultCode, data);
	    
	    Log.d("TAG", "ON ACTIVITY RESULT!");
	    
	    if (requestCode == TWITTER_LOGIN_REQUEST_CODE) {
	    	Log.d("TAG", "TWITTER LOGIN REQUEST CODE");
	        // Result code 1 is handled as success and 2 as failure, which only logs; any other
	        // code is ignored.
	        if (resultCode == 1) {
	        	Log.d("TAG", "TWITTER LOGIN SUCCESS");
	        	CallApi callApi = new CallApi(getApplicationContext(),this,Globals.ds,Globals.fs);		
	    		// Twitter request order: route name, user id, user name, full name and push
	    		// installation id, read from static getters of the Twitter login activity.
	    		String[] reqArr = {
	    				"twitter",
	    				T4JTwitterLoginActivity.getUserId_2(),
	    				T4JTwitterLoginActivity.getUserName(),
	    				T4JTwitterLoginActivity.getFullName(),
	    				Globals.parse_installation_id
	    		};
	    		callApi.execute(reqArr);
	        } else if (resultCode == 2) {
	        	Log.d("TAG", "TWITTER LOGIN FAIL");
	        	
	        }
	    } else {
	    	// Any request code other than Twitter's is taken as a Facebook result, so the next
	    	// opened session sends its token.
	    	activityResultFB = true;
	    }

	}
	
	/**
	 * Only opened states act; closed or failed states and the exception are ignored.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	    if (state.isOpened()) {
	        if (activityResultFB){
	        	CallApi callApi = new CallApi(getApplicationContext(),this,Globals.ds,Globals.fs);		
	    		String[] reqArr = {"facebook",session.getAccessToken(),Globals.parse_installation_id};
	    		callApi.execute(reqArr);
	    		// Reset so later opened-state callbacks of the same session do not send a second
	    		// login.
	    		activityResultFB = false;
	        }
	    } 
	    
	}
	
	/**
	 * Checks the email first, then the password, each trimmed and required to be non-empty. For
	 * example, an email of "  " shows "Ingresa tu email", focuses that field and sends nothing.
	 * The password is sent untrimmed even though it is checked trimmed.
	 */
	public void login(View v){
		String sUser = this.user.getText().toString();
		if(sUser.trim().length()>0){
			String sPass = this.pass.getText().toString();
			if(sPass.trim().length()>0){
				CallApi callApi = new CallApi(getApplicationContext(),this,Globals.ds,Globals.fs);		
				String[] reqArr = {"login_email",sUser,sPass,Globals.parse_installation_id};
				callApi.execute(reqArr);
			}else{
				Toast toast_login = Toast.makeText(getApplicationContext(), "Ingresa tu password", Toast.LENGTH_SHORT);
	    		toast_login.show();
	    		this.pass.requestFocus();
			}		
		}else{
			Toast toast_login = Toast.makeText(getApplicationContext(), "Ingresa tu email", Toast.LENGTH_SHORT);
    		toast_login.show();
    		this.user.requestFocus();
		}	
	}

	@Override
	public void processFinish(String response) {
		
		// Any other text, including a server message, is shown as a toast and the screen stays
		// open.
		if(response.compareTo("login_success")==0){
			// Finishing before starting the next screen keeps the login screen out of the back
			// stack.
			finish();
			Intent i;
			if(UpdateClass.checkedFileUpdate(this)){				
				i = new Intent(this, EventosActualesActivity.class);
			}else{
				i = new Intent(this, UpdateActivity.class);	
			}
			startActivity(i);
			
		}else{
			Toast toast_login = Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT);
    		toast_login.show();
		}
	}
	
	@Override
	public void postProcess(String response) {
		// Only logs; the other request callbacks do nothing here.
		Log.i(Tags.MESSAGE,response);
	}

	@Override
	public void getProcess(String response) {

	}
	
	@Override
	public void putProcess(String response) {

	}

	@Override
	public void deleteProcess(String response) {

	}
	
}
