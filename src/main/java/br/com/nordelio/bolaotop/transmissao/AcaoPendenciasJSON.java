/*
 * Request body pairing a user, one pending request and an action string. The action is set after
 * construction and stays null until setAcao runs.
 */
package br.com.nordelio.bolaotop.transmissao;

import br.com.nordelio.bolaotop.model.Pendencia;
import br.com.nordelio.bolaotop.model.Usuario;

public class AcaoPendenciasJSON {

    private Usuario usuario;
    private Pendencia pendencia;
    private String acao;

    public AcaoPendenciasJSON(Usuario usuario, Pendencia pendencia) {
        this.usuario = usuario;
        this.pendencia = pendencia;
    }

    public Pendencia getPendencia() {
        return pendencia;
    }

    public void setAcao(String acao) {
        this.acao = acao;
    }
}
