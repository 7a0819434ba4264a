/*
 * Wraps a single Usuario, set in the constructor and read back through the getter.
 */
package br.com.nordelio.bolaotop.transmissao;

import br.com.nordelio.bolaotop.model.Usuario;

public class UsuarioJSON {

    private Usuario usuario;

    public UsuarioJSON(Usuario usuario) {
        this.usuario = usuario;
    }

    public Usuario getUsuario() {
        return usuario;
    }
}
