/*
 * Jogo subclass that adds a String blo_id, while Jogo's own ids are all int.
 */
package br.com.nordelio.bolaotop.model;

public class JogoTab extends Jogo {

    private String blo_id;

    public String getBlo_id() {
        return blo_id;
    }

    public void setBlo_id(String blo_id) {
        this.blo_id = blo_id;
    }
}
