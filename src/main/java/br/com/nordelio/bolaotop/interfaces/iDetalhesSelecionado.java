/*
 * Single-method callback that receives a Bolao plus the usuarioLogado Usuario.
 */
package br.com.nordelio.bolaotop.interfaces;

import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Usuario;

public interface iDetalhesSelecionado {
    void detalhesSelecionado(Bolao bolao, Usuario usuarioLogado);
}
