/*
 * Wraps an array of Iscrizione; unlike its elements, it is not Serializable.
 */
package it.garsavik.jsonmodel;

public class Iscrizioni {
    public Iscrizione[] iscrizioni;
}
