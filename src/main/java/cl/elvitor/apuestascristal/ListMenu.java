package cl.elvitor.apuestascristal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adaptador de lista: infla la vista de cada fila desde su layout y la entrega con su elemento a
 * onElement, que la llena.
 */
public abstract class ListMenu extends BaseAdapter {

	private Context context;
	private int layout;
	private ArrayList<?> elementos;

	public ListMenu(Context context, int layout, ArrayList<?> elementos) {
		this.context = context;
		this.layout = layout;
		this.elementos = elementos;
	}

	// Llena la vista de una fila con los datos de su elemento
	public abstract void onElement(Object element, View view);

	@Override
	public int getCount() {
		return elementos.size();
	}

	@Override
	public Object getItem(int position) {
		return elementos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is also its id, so an id names the same element only while the list is
		// not changed or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cada fila se infla de nuevo, para que no herede el estado de otra (un toggle encendido)
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing false uses the parent only for layout params. The ListView attaches the row
		// itself.
		View view = inflater.inflate(layout, parent, false);
		onElement(elementos.get(position), view);
		return view;
	}
}
