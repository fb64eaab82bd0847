/*
 * Top-level wrapper holding a single Atleta, with no logic of its own.
 */
package it.garsavik.jsonmodel;

public class ResponseAtleta {
    public Atleta atleta;
}
