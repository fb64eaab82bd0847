/*
 * Serializable pair of Strings, evento and des, stored as elements of Atleta's iscrizioni array.
 */
package it.garsavik.jsonmodel;

import java.io.Serializable;

public class Iscrizione implements Serializable {
    public String evento;
    public String des;
    
    public String getEvento() {
        return evento;
    }
    public String getDes() {
        return des;
    }
}
