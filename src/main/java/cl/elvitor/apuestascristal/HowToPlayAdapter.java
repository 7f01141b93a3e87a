package cl.elvitor.apuestascristal;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Adaptador del ViewPager: una pagina por elemento de la lista, con la vista que da getView.
 */
public abstract class HowToPlayAdapter extends PagerAdapter {

	private ArrayList<?> elementos;

	public HowToPlayAdapter(ArrayList<?> elementos) {
		this.elementos = elementos;
	}

	// Construye la vista de la pagina de un elemento
	public abstract View getView(Object element);

	@Override
	public int getCount() {
		return elementos.size();
	}

	/**
	 * The page view itself is the key the pager keeps, so isViewFromObject compares by identity
	 * and destroyItem casts it back to View.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(elementos.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
