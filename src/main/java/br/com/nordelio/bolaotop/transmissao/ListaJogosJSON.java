/*
 * Holds a Jogo list that starts empty; with no setter, callers fill the list the getter returns.
 */
package br.com.nordelio.bolaotop.transmissao;

import br.com.nordelio.bolaotop.model.Jogo;

import java.util.ArrayList;

public class ListaJogosJSON {

    private ArrayList<Jogo> jogo = new ArrayList<>();

    public ArrayList<Jogo> getJogo() {
        return jogo;
    }
}
