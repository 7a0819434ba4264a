/*
 * Pairs a round label with the Fragment that lists that round's games, as a plain holder with
 * getters and setters and no checks on either value.
 */
package br.com.nordelio.bolaotop.view.palpites;

import androidx.fragment.app.Fragment;

public class JogosPorRodada {

    private String rodada;
    private Fragment fm_lista_jogos;

    public JogosPorRodada(String rodada, Fragment fm_lista_jogos) {
        this.rodada = rodada;
        this.fm_lista_jogos = fm_lista_jogos;
    }

    public Fragment getFm_lista_jogos() {
        return fm_lista_jogos;
    }

    public void setFm_lista_jogos(Fragment fm_lista_jogos) {
        this.fm_lista_jogos = fm_lista_jogos;
    }

    public String getRodada() {
        return rodada;
    }

    public void setRodada(String rodada) {
        this.rodada = rodada;
    }
}
