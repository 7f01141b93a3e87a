package cl.elvitor.apuestascristal;

import java.util.ArrayList;

/**
 * Adaptador de las paginas de preguntas; cada pagina la construye getView, como en
 * HowToPlayAdapter.
 */
public abstract class ViewPagerPreguntaAdapter extends HowToPlayAdapter {

	/**
	 * Only ElementPreguntaPager lists are accepted. getView still receives each one as an Object.
	 */
	public ViewPagerPreguntaAdapter(ArrayList<ElementPreguntaPager> preguntas) {
		super(preguntas);
	}
}
