package it.garsavik.jsonmodel;

/**
 * Holds the athlete's document data; medico is null when absent.
 */
public class Documenti {
	private static final long serialVersionUID = 1L;
	
    public String medico;
    
    public String getMedico() {
        return medico;
    }

}
