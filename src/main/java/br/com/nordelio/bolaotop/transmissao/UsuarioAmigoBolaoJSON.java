/*
 * Pairs a Usuario with one Classificacao, both fixed at construction. Only the Classificacao has a
 * getter, and there are no setters.
 */
package br.com.nordelio.bolaotop.transmissao;

import br.com.nordelio.bolaotop.model.Classificacao;
import br.com.nordelio.bolaotop.model.Usuario;

public class UsuarioAmigoBolaoJSON {

    private Usuario usuario;
    private Classificacao classificacao;

    public UsuarioAmigoBolaoJSON(Usuario usuario, Classificacao classificacao) {
        this.usuario = usuario;
        this.classificacao = classificacao;
    }

    public Classificacao getClassificacao() {
        return classificacao;
    }
}
