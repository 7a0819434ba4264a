/*
 * Holds a Pendencia list that starts empty; it has no setter, so callers fill the returned list.
 */
package br.com.nordelio.bolaotop.transmissao;

import br.com.nordelio.bolaotop.model.Pendencia;

import java.util.ArrayList;

public class ListarPendenciasJSON {

    private ArrayList<Pendencia> pendencia = new ArrayList<>();

    public ArrayList<Pendencia> getPendencia() {
        return pendencia;
    }
}
