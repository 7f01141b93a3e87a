/*
 * Static state shared by screens: the stored credentials, their storage, and the user's event
 * subscriptions.
 */
package cl.elvitor.apuestascristal;

import java.util.ArrayList;

/**
* Clase con variables globales.
*/

public class Globals {
	public static DataToStorage ds;
	public static FileStorage fs;
	public static String parse_installation_id;
	public static ArrayList<ElementEventoSuscrito> eventos_usuario = new ArrayList<ElementEventoSuscrito>();
}
