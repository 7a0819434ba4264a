/*
 * Request body that EnviarPalpites serializes with Gson: one user and the palpites being sent.
 * EnviarPalpites later reads both fields again, the user's flag and each palpite's bolão id.
 */
package br.com.nordelio.bolaotop.transmissao;

import br.com.nordelio.bolaotop.model.Palpite;
import br.com.nordelio.bolaotop.model.Usuario;

import java.util.ArrayList;

public class UsuarioPalpitesJSON {

    private Usuario usuario;
    private ArrayList<Palpite> palpite;

    public UsuarioPalpitesJSON(Usuario usuario, ArrayList<Palpite> palpite) {
        this.usuario = usuario;
        this.palpite = palpite;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public ArrayList<Palpite> getPalpite() {
        return palpite;
    }
}
