/*
 * Pairs a Usuario with one Atualizacao record; both are set only in the constructor and have no
 * getters.
 */
package br.com.nordelio.bolaotop.transmissao;

import br.com.nordelio.bolaotop.model.Atualizacao;
import br.com.nordelio.bolaotop.model.Usuario;

public class UsuarioTabelaSincronizarJSON {

    private Usuario usuario;
    private Atualizacao atualizacao;

    public UsuarioTabelaSincronizarJSON(Usuario usuario, Atualizacao atualizacao) {
        this.usuario = usuario;
        this.atualizacao = atualizacao;
    }
}
