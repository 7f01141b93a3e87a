package cl.elvitor.apuestascristal;

import org.json.JSONObject;

/**
 * Holds one game as read from the server list. Only id, titulo, count_preguntas and fecha are
 * carried by toJSON; the questions, legal text and flags stay local.
 */
public class ElementEvento {
	
	private int id;
	private String titulo;
	private int count_preguntas;
	private String fecha;
	private String JSONPreguntas;
	private String basesLegales;
	private boolean basesAceptadas;
	/**
	 * True when the server item has a "sin_fecha" key; the list then shows "Fecha del evento por
	 * confirmar." instead of slicing fecha.
	 */
	private boolean sinFecha=false;
	/**
	 * True when the server item has a "sin_hora" key; only the day and month are shown, followed
	 * by "Hora por confirmar."
	 */
	private boolean sinHora=false;

	/**
	 * Constructor de la clase
	 * 
	 * @param id				- ID del juego
	 * @param titulo			- titulo de juego
	 * @param count_preguntas	- cantidad de preguntas existentes
	 * @param fecha				- fecha de inicio del juego
	 * @param basesLegales		- texto de las bases legales del juego
	 */
	public ElementEvento(int id,String titulo,int count_preguntas,String fecha,String basesLegales)
	{
		this.id=id;
		this.titulo=titulo;
		this.count_preguntas=count_preguntas;
		this.fecha=fecha;
		this.basesLegales=basesLegales;
	}
	
	public void setBasesAceptadas(boolean bases)
	{
		this.basesAceptadas=bases;
	}
	
	public boolean getBasesAceptadas()
	{
		return this.basesAceptadas;
	}
	
	public void setJSONPreguntas(String JSONPreguntas)
	{
		this.JSONPreguntas=JSONPreguntas;
	}
	
	// Se devuelve el ID del juego
	public int getId()
	{
		return this.id;
	}
	
	// Se devuelve el titulo del juego
	public String getTitulo()
	{
		return this.titulo;
	}
	
	// Se devuelve el total de preguntas del juego
	public int getCountPreguntas()
	{
		return this.count_preguntas;
	}
	
	// Se devuelve la fecha del juego
	public String getFecha()
	{
		return this.fecha;
	}
	
	// Se devuelve las preguntas del juego (JSON)
	public String getPreguntas()
	{
		return this.JSONPreguntas;
	}
		
	// Se devuelve las bases legales del juego
	public String getBasesLegales()
	{
		return this.basesLegales;
	}
	// Se devuelve el valor de la fecha del evento (si es posible mostrar la fecha)
	public boolean getSinFecha()
	{
		return this.sinFecha;
	}
	
	// Se setea si es posible mostrar o no la fecha del evento
	public void setSinFecha(final boolean flag)
	{
		this.sinFecha=flag;
	}
	// Se devuelve el valor de la hora del evento (si es posible mostrar la hora)
	public boolean getSinHora()
	{
		return this.sinHora;
	}
	
	// Se setea si es posible mostrar o no la hora del evento
	public void setSinHora(final boolean flag)
	{
		this.sinHora=flag;
	}
	
	/**
	 * Metodo que devuelve todos los datos del evento en formato JSON
	 * 
	 * @return dato del evento en JSON
	 */
	public String toJSON()
	{
		// Stays empty if building the object throws, so callers receive "" rather than null on
		// failure.
		String json_evento="";
		
		try{	
			JSONObject evento = new JSONObject();
			evento.put("id", this.id);
			evento.put("titulo", this.titulo);
			evento.put("count_preguntas",this.count_preguntas);
			// A null fecha is stored by JSONObject.put as an absent key, so the receiver must
			// tolerate a missing "fecha".
			evento.put("fecha",this.fecha);
			json_evento=evento.toString();
		}
		catch(Exception e) { }
		
		return json_evento;
	}
}
