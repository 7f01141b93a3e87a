/*
 * Holds one menu entry: an id, a title, a Class object and an event-type string, all set in the
 * constructor and exposed only through getters.
 */
package cl.elvitor.apuestascristal;

/**
* Clase que contiene la información del menu.
*/

class ItemMenu {
	private int id;
	private String titulo;
	private Class className;
	private String tipoEvento;
	
	public ItemMenu(int id, String titulo, Class className, String tipoEvento) {
		this.id = id;
		this.titulo = titulo;
		this.className = className;
		this.tipoEvento = tipoEvento;
	}
	
	public int getId() {
		return id;
	}
	
	public String getTitulo() {
		return titulo;
	}
	
	public Class getClassName() {
		return className;
	}
	
	public String getTipoEvento() {
		return tipoEvento;
	}
}
