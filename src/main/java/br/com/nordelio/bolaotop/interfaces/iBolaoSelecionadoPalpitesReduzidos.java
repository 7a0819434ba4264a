/*
 * Declares the same bolaoSelecionado(Bolao, Usuario) signature as iBolaoSelecionado, so a class
 * implementing both serves both with one method.
 */
package br.com.nordelio.bolaotop.interfaces;

import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Usuario;

public interface iBolaoSelecionadoPalpitesReduzidos {
    void bolaoSelecionado(Bolao bolao, Usuario usuarioLogado);
}
