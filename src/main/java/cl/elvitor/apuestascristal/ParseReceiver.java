package cl.elvitor.apuestascristal;

import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

/**
 * Opens PreguntaActivity when a push is tapped and passes the push's extras through. NEW_TASK is
 * needed because the start comes from a receiver context.
 */
public class ParseReceiver extends ParsePushBroadcastReceiver {

	@Override
	protected void onPushOpen(Context context, Intent intent) {
		Intent i = new Intent(context, PreguntaActivity.class);
		i.putExtras(intent.getExtras());
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

}
