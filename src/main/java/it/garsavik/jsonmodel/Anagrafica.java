/*
 * Holds one person's record as public String fields, with getters that return each field
 * unchanged. The fixed serialVersionUID keeps the serialization identifier from depending on the
 * compiled shape of the class when it travels inside a serialized Atleta.
 */
package it.garsavik.jsonmodel;

import java.io.Serializable;

public class Anagrafica implements Serializable {
	private static final long serialVersionUID = 1L;
	
    public String cognome;
    public String nome;
    public String tessera_fidal;
    public String taglia;
    public String scadenza_visita;
    public String html;
    
    public String getCognome() {
        return cognome;
    }
    public String getNome() {
        return nome;
    }
    public String getTesseraFidal() {
        return tessera_fidal;
    }
    public String getTaglia() {
        return taglia;
    }
    public String getScadenzaVisita() {
        return scadenza_visita;
    }
    public String getHtml() {
        return html;
    }
}
