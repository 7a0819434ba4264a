/*
 * Single-method callback that receives one Classificacao and, unlike the Bolao callbacks, no
 * Usuario.
 */
package br.com.nordelio.bolaotop.interfaces;

import br.com.nordelio.bolaotop.model.Classificacao;

public interface iClicouAreaExcluirUsuarioBolao {
    void clicouAreaExcluirUsuarioBolao(Classificacao c);
}
