package cl.elvitor.apuestascristal;

/**
 * Holds the string tags that the activities pass to android.util.Log for info, warning and error
 * messages.
 */
public class Tags {
	public static String TAG_MAIN_ACTIVITY = "cl.elvitor.apuestas_cristal.MainActivity";
	public static String ERROR = "cl.elvitor.apuestas_cristal.Error";
	public static String MESSAGE = "cl.elvitor.apuestas_cristal.Message";
	public static String SUCCESS = "cl.elvitor.apuestas_cristal.Success";
}
