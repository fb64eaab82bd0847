package it.garsavik.jsonmodel;

/**
 * One registration entry: event and its description.
 */
public class Iscrizione {
    public String evento;
    public String des;
    
    public String getEvento() {
        return evento;
    }
    public String getDes() {
        return des;
    }
}
