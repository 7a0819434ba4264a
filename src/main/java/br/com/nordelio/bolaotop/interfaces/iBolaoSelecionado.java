/*
 * Single-method callback that hands a Bolao and the usuarioLogado Usuario to whoever implements
 * it.
 */
package br.com.nordelio.bolaotop.interfaces;

import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Usuario;

public interface iBolaoSelecionado {
    void bolaoSelecionado(Bolao bolao, Usuario usuarioLogado);
}
