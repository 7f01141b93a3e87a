package cl.elvitor.apuestascristal;

/**
 * Immutable holder for one question page: the question text, its answer and the page position.
 */
public class ElementPreguntaPager {

	private String pregunta;
    private String respuesta;
    private int index;
    
	/**
	 * Constructor de la clase
	 * 
	 * @param pregunta			- texto de la pregunta
	 * @param respuesta			- respuesta a la pregunta 
	 * @param index				- indice de la pagina
	 */
	public ElementPreguntaPager(final String pregunta,final String respuesta,final int index)
	{   
        this.pregunta=pregunta;
        this.respuesta=respuesta;
        this.index=index;
    }

	// Devuelve el texto de la pregunta
	public String getPregunta()
	{
		return this.pregunta;
	}
	
	// Devuelve el texto de la respuesta
    public String getRespuesta()
    {
        return this.respuesta;
    }
    
    // Devuelve el indice de la pagina
    public int getIndex()
    {
        return this.index;
    }
}
