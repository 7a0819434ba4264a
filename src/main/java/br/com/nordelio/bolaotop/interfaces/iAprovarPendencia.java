/*
 * Single-method callback that takes a Pendencia and the Usuario passed as usuarioLogado.
 */
package br.com.nordelio.bolaotop.interfaces;

import br.com.nordelio.bolaotop.model.Pendencia;
import br.com.nordelio.bolaotop.model.Usuario;

public interface iAprovarPendencia {
    void aprovarPendencia(Pendencia pendencia, Usuario usuarioLogado);
}
