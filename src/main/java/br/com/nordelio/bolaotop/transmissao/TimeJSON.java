/*
 * Holds a Time list that starts empty; with no setter, callers fill the returned list.
 */
package br.com.nordelio.bolaotop.transmissao;

import br.com.nordelio.bolaotop.model.Time;

import java.util.ArrayList;

public class TimeJSON {

    private ArrayList<Time> time = new ArrayList<>();

    public ArrayList<Time> getTime() {
        return time;
    }
}
