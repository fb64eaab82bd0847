/*
 * Groups one Anagrafica, an array of Iscrizione and one Documenti. Every part is Serializable, so
 * the whole record can be serialized as one object graph.
 */
package it.garsavik.jsonmodel;

import java.io.Serializable;

public class Atleta implements Serializable  {
	private static final long serialVersionUID = 1L;
	
    public Anagrafica anagrafica;
    public Iscrizione[] iscrizioni;
    public Documenti documenti;
    
    public Anagrafica getAnagrafica() {
        return anagrafica;
    }
    public Iscrizione[] getIscrizioni() {
    	return  iscrizioni;
    }
    public Documenti getDocumenti() {
    	return documenti;
    }

}
