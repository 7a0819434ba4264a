/*
 * Single-method callback that hands its implementer a Bolao and the usuarioLogado Usuario.
 */
package br.com.nordelio.bolaotop.interfaces;

import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Usuario;

public interface iRankingSelecionado {
    void rankingSelecionado(Bolao bolao, Usuario usuarioLogado);
}
