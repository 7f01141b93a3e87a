package cl.elvitor.apuestascristal;

import android.content.Context;

import java.util.ArrayList;

/**
 * Adaptador de la lista de juegos; cada fila la llena onElement, como en ListMenu.
 */
public abstract class ListaEventos extends ListMenu {

	/**
	 * Only ElementEvento lists are accepted. onElement still receives each one as an Object.
	 */
	public ListaEventos(Context context, int layout, ArrayList<ElementEvento> eventos) {
		super(context, layout, eventos);
	}
}
