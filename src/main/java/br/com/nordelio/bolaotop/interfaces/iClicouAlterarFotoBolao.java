/*
 * One-method callback that receives a Bolao together with the usuarioLogado Usuario.
 */
package br.com.nordelio.bolaotop.interfaces;

import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Usuario;

public interface iClicouAlterarFotoBolao {
    void clicouAlterarFotoBolao(Bolao bolao, Usuario usuarioLogado);
}
