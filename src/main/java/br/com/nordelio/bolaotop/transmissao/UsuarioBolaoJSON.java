/*
 * Pairs a Usuario with one Bolao, both set only in the constructor and read back through getters;
 * neither can be replaced afterwards.
 */
package br.com.nordelio.bolaotop.transmissao;

import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Usuario;

public class UsuarioBolaoJSON {

    private Usuario usuario;
    private Bolao bolao;

    public UsuarioBolaoJSON(Usuario usuario, Bolao bolao) {
        this.usuario = usuario;
        this.bolao = bolao;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public Bolao getBolao() {
        return bolao;
    }
}
