/*
 * Holds a Bolao list that starts empty; the field is public, so it can be replaced directly as
 * well as read.
 */
package br.com.nordelio.bolaotop.transmissao;

import br.com.nordelio.bolaotop.model.Bolao;

import java.util.ArrayList;

public class MeusBoloesJSON {

    public ArrayList<Bolao> bolao = new ArrayList<>();

    public ArrayList<Bolao> getBolao() {
        return bolao;
    }
}
