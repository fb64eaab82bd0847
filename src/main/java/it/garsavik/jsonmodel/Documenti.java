/*
 * Serializable holder of a single String, medico, which its getter returns unchanged.
 */
package it.garsavik.jsonmodel;

import java.io.Serializable;

public class Documenti implements Serializable {
	private static final long serialVersionUID = 1L;
	
    public String medico;
    
    public String getMedico() {
        return medico;
    }

}
