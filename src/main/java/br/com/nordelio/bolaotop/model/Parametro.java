/*
 * Holds a String set once by its constructor, next to a constant VERSAO instance field.
 */
package br.com.nordelio.bolaotop.model;

public class Parametro {

    private final String VERSAO = "1.0";
    private String chave_externa;

    public Parametro(String chave_externa) {
        this.chave_externa = chave_externa;
    }
}
