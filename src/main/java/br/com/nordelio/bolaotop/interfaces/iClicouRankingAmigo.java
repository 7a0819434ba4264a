/*
 * One-method callback whose only argument is a Classificacao object.
 */
package br.com.nordelio.bolaotop.interfaces;

import br.com.nordelio.bolaotop.model.Classificacao;

public interface iClicouRankingAmigo {
    void clicouRankingAmigo(Classificacao c);
}
