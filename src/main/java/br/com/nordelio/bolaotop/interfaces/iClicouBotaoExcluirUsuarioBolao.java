/*
 * Same shape as iClicouAreaExcluirUsuarioBolao: one method whose only argument is a Classificacao.
 */
package br.com.nordelio.bolaotop.interfaces;

import br.com.nordelio.bolaotop.model.Classificacao;

public interface iClicouBotaoExcluirUsuarioBolao {
    void clicouBotaoExcluirUsuarioBolao(Classificacao c);
}
