/*
 * Reports whether the device has a connected Wi-Fi or mobile network, checking each transport
 * through ConnectivityManager's per-type NetworkInfo, and shows a non-cancelable alert when the
 * caller finds none.
 */
package cl.elvitor.apuestascristal;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConexionInternet {
	
	private Context context;
	
	public ConexionInternet(Context c) {
		this.context = c;
	}

	//Check conexion a internet por Wifi o Datos Moviles
	public boolean isConnected() {
		// Short-circuits: mobile is checked only when Wi-Fi is not connected.
		return (this.conexionWifi() || this.conexionMobile());
	}
	
	//Mensaje de error para el check de conexion a internet
	public void showMessageError() {
		AlertDialog.Builder msg = new AlertDialog.Builder(context);
		msg.setTitle("Apuestas Cristaleras");
		msg.setMessage("Sin Conexión a Internet o Datos móviles");
		// The dialog cannot be dismissed by back or outside touch; only OK closes it, and the null
		// listener adds no action.
		msg.setCancelable(false);
		msg.setPositiveButton("OK", null);
		msg.show();
	}
	
	//Check de Conexion por Wifi
	private boolean conexionWifi() {
		
		boolean response = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// A missing service or a NetworkInfo of null, as on a device without that radio, counts as
		// not connected.
		if (cm != null) {
			
            NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            
            if (ni != null) {
            	
                if (ni.isConnected()) {
                    response = true;
                }
                
            }
            
        }
        
        return response;
        
	}
	
	//Check de Conexion por Datos Moviles
	private boolean conexionMobile() {
		
		boolean response = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
		if (cm != null) {
			
            // Same checks as conexionWifi, against the mobile data transport.
            NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            
            if (ni != null) {
            	
                if (ni.isConnected()) {
                    response = true;
                }
                
            }
            
        }
        
        return response;
        
	}
}
