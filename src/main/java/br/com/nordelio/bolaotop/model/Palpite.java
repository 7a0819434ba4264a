/*
 * Plain holder of int ids, int goal counts, a String and a long, accessed through getters and
 * setters, and not Serializable. The three id getters widen the stored int to long, so
 * setPlt_usr_id(5) reads back as 5L. plt_pontos, by contrast, is long in both its field and its
 * accessors.
 */
package br.com.nordelio.bolaotop.model;

public class Palpite {

    private int plt_jgs_id;
    private int plt_usr_id;
    private int plt_blo_id;
    /**
     * Goal counts are int and default to 0, so an unset value reads the same as a real count of 0.
     */
    private int plt_gol_casa;
    private int plt_gol_visi;
    private String plt_data_serv;

    private long plt_pontos;

    public long getPlt_jgs_id() {
        return plt_jgs_id;
    }

    public void setPlt_jgs_id(int plt_jgs_id) {
        this.plt_jgs_id = plt_jgs_id;
    }

    public long getPlt_usr_id() {
        return plt_usr_id;
    }

    public void setPlt_usr_id(int plt_usr_id) {
        this.plt_usr_id = plt_usr_id;
    }

    public long getPlt_blo_id() {
        return plt_blo_id;
    }

    public void setPlt_blo_id(int plt_blo_id) {
        this.plt_blo_id = plt_blo_id;
    }

    public int getPlt_gol_casa() {
        return plt_gol_casa;
    }

    public void setPlt_gol_casa(int plt_gol_casa) {
        this.plt_gol_casa = plt_gol_casa;
    }

    public int getPlt_gol_visi() {
        return plt_gol_visi;
    }

    public void setPlt_gol_visi(int plt_gol_visi) {
        this.plt_gol_visi = plt_gol_visi;
    }

    public String getPlt_data_serv() {
        return plt_data_serv;
    }

    public void setPlt_data_serv(String plt_data_serv) {
        this.plt_data_serv = plt_data_serv;
    }

    public long getPlt_pontos() {
        return plt_pontos;
    }

    public void setPlt_pontos(long plt_pontos) {
        this.plt_pontos = plt_pontos;
    }
}
