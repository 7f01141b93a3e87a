/*
 * Runs the sign-up screen, which collects a name, e-mail, phone and a password typed twice.
 * onCreate checks connectivity, binds the form widgets and gives them the bundled font. registrar
 * checks the fields through validar, then sends them to the "registro" endpoint through CallApi.
 * The reply comes back in processFinish, which opens PreguntaActivity on success or re-enables the
 * form and shows the reply text.
 */
package cl.elvitor.apuestascristal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class RegistroActivity extends Activity implements AsyncResponse {
	private Typeface typeface;
	private TextView titulo;
	private EditText nombre;
	private EditText email;
	private EditText telefono;
	private EditText pass1;
	private EditText pass2;
	private Button btn;
	private ConexionInternet conexion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registro);
		
		// A missing connection here only shows the error. The form is still built, and registrar
		// checks the connection again before it sends anything.
		conexion = new ConexionInternet(this);
		if(! conexion.isConnected()) {
			conexion.showMessageError();
		}

		// capturamos los widget
		titulo = (TextView) findViewById(R.id.textView1);
		nombre = (EditText) findViewById(R.id.editText1);
		email = (EditText) findViewById(R.id.editText2);
		telefono = (EditText) findViewById(R.id.editText3);
		pass1 = (EditText) findViewById(R.id.editText4);
		pass2 = (EditText) findViewById(R.id.editText5);
		btn = (Button) findViewById(R.id.button1);

		// seteamos el typeface en los widget
		typeface = Typeface.createFromAsset(getAssets(), "fonts/bebasneue.ttf");
		titulo.setTypeface(typeface);
		nombre.setTypeface(typeface);
		email.setTypeface(typeface);
		telefono.setTypeface(typeface);
		pass1.setTypeface(typeface);
		pass2.setTypeface(typeface);
		btn.setTypeface(typeface);
	}

	@Override
	protected void onResume() {
		super.onResume();		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Because the activity finishes whenever it pauses, leaving the screen discards whatever
		// was typed, and coming back creates an empty form.
		finish();
	}

	/**
	 * Its View parameter lets it serve as a click handler.
	 */
	public void registrar(View v) {
		// validamos los datos ingresados
		if(conexion.isConnected()) {
			if (this.validar()) {
				// The button stays disabled until processFinish reports something other than
				// success, so repeated taps cannot start more requests while one is pending.
				btn.setEnabled(false);
				CallApi callApi = new CallApi(getApplicationContext(), this, Globals.ds, Globals.fs);
				// The arguments go in this order: endpoint, name, e-mail, phone, first password,
				// installation id. The repeated password is not sent, because validar has already
				// checked that it matches.
				callApi.execute("registro", nombre.getText().toString(), email.getText().toString(), 
						telefono.getText().toString(), pass1.getText().toString(), Globals.parse_installation_id);
			}
		} else {
			conexion.showMessageError();
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows one toast and focuses
	 * that field. The emptiness checks come before the format checks, so a blank e-mail gets "must
	 * enter" rather than "invalid". The result is true only when every check passes.
	 */
	private boolean validar() {
		boolean valid = false;

		if (nombre.getText().toString().trim().length() == 0) {
			Toast toast = Toast.makeText(getApplicationContext(), "Debes ingresar tu nombre", Toast.LENGTH_SHORT);
			nombre.requestFocus();
			toast.show();
		} else if (email.getText().toString().trim().length() == 0) {
			Toast toast = Toast.makeText(getApplicationContext(), "Debes ingresar tu e-mail", Toast.LENGTH_SHORT);
			email.requestFocus();
			toast.show();
		} else if (telefono.getText().toString().trim().length() == 0) {
			Toast toast = Toast.makeText(getApplicationContext(), "Debes ingresar tu tel\u00e9fono", Toast.LENGTH_SHORT);
			telefono.requestFocus();
			toast.show();
		} else if (pass1.getText().toString().trim().length() < 6) {
			Toast toast = Toast.makeText(getApplicationContext(), "Debes ingresar una password de m\u00ednimo 6 car\u00e1cteres", Toast.LENGTH_SHORT);
			pass1.requestFocus();
			toast.show();
		} else if (pass2.getText().toString().trim().length() == 0) {
			Toast toast = Toast.makeText(getApplicationContext(), "Debes repetir la password", Toast.LENGTH_SHORT);
			pass2.requestFocus();
			toast.show();
		} else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
			Toast toast = Toast.makeText(getApplicationContext(), "Debes ingresar un e-mail valido", Toast.LENGTH_SHORT);
			email.requestFocus();
			toast.show();
		} else if (!android.util.Patterns.PHONE.matcher(telefono.getText().toString()).matches()) {
			Toast toast = Toast.makeText(getApplicationContext(), "Debes ingresar un n\u00famero de tel\u00e9fono valido", Toast.LENGTH_SHORT);
			telefono.requestFocus();
			toast.show();
		} else if (pass1.getText().toString().compareTo(pass2.getText().toString()) != 0) {
			Toast toast = Toast.makeText(getApplicationContext(), "Las password no coinciden", Toast.LENGTH_SHORT);
			pass2.requestFocus();
			toast.show();
		} else {
			valid = true;
		}

		return valid;
	}

	@Override
	public void processFinish(String result) {		
		// Only the exact string "login_success" counts as success. Any other result, including a
		// server error message, is shown to the user as a toast.
		if(result.compareTo("login_success") == 0) {
			// Finishing first removes the form from the back stack, so Back from PreguntaActivity
			// does not return to it.
			finish();
			Intent intent = new Intent(this, PreguntaActivity.class);
			startActivity(intent);
		} else {
			btn.setEnabled(true);
			Toast toast = Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	@Override
	public void getProcess(String result) {		
	}

	@Override
	public void postProcess(String result) {
		// The POST callback only logs the result; registration is handled entirely in
		// processFinish.
		Log.i(Tags.MESSAGE, result);
	}

	@Override
	public void putProcess(String result) {		
	}

	@Override
	public void deleteProcess(String result) {		
	}

}
