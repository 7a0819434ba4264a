/*
 * Takes the same Pendencia and Usuario parameters as iAprovarPendencia under a different method
 * name, so one class can implement both.
 */
package br.com.nordelio.bolaotop.interfaces;

import br.com.nordelio.bolaotop.model.Pendencia;
import br.com.nordelio.bolaotop.model.Usuario;

public interface iReprovarPendencia {
    void reprovarPendencia(Pendencia pendencia, Usuario usuarioLogado);
}
