/*
 * Top-level wrapper holding an array of Item objects, with no further logic.
 */
package it.garsavik.jsonmodel;

public class Response {
    public Item[] items;
}
