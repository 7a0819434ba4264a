/*
 * Holds a Classificacao list that starts empty, so a new instance's getter never returns null;
 * setClassificacao replaces the whole list.
 */
package br.com.nordelio.bolaotop.transmissao;

import br.com.nordelio.bolaotop.model.Classificacao;

import java.util.ArrayList;

public class ClassificacaoJSON {

    private ArrayList<Classificacao> classificacao = new ArrayList<>();

    public ArrayList<Classificacao> getClassificacao() {
        return classificacao;
    }

    public void setClassificacao(ArrayList<Classificacao> classificacao) {
        this.classificacao = classificacao;
    }
}
