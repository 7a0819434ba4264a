/*
 * One-method callback whose arguments are a Bolao and the usuarioLogado Usuario.
 */
package br.com.nordelio.bolaotop.interfaces;

import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Usuario;

public interface iParticiparBolao {
    void participarBolaoSelecionado(Bolao bolao, Usuario usuarioLogado);
}
