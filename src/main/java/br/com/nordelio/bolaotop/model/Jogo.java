/*
 * Mutable holder that mixes int ids and counters with String fields, all behind plain getters and
 * setters. Goal counts and points are Strings rather than ints, so arithmetic needs parsing, and
 * an unset value is null rather than 0. Unlike Bolao, Campeonato, Classificacao and Usuario, this
 * class does not implement Serializable. JogoTab inherits that, so neither can go through Java
 * serialization unless a subclass adds the interface.
 */
package br.com.nordelio.bolaotop.model;

public class Jogo {

    /**
     * Int ids default to 0 when unset, so 0 cannot be told apart from a missing value.
     */
    private int jgs_id;
    private int jgs_cmp_id;
    private int jgs_rodada;
    private int jgs_tme_id_casa;
    private int jgs_tme_id_visi;
    /**
     * Date and time are kept as separate strings, and combining or comparing them is left to
     * callers.
     */
    private String jgs_data;
    private String jgs_hora;
    /**
     * Goals are kept as text, so "10" sorts before "2" lexicographically. Parse with
     * Integer.parseInt before comparing, and treat null as not set.
     */
    private String jgs_gol_tme_casa;
    private String jgs_gol_tme_visi;
    private String jgs_nome_tme_casa;
    private String jgs_nome_tme_visi;


    /**
     * A second home/away pair of goal strings, kept on the same object as jgs_gol_tme_casa and
     * jgs_gol_tme_visi and set independently of them.
     */
    private String jgs_gol_pltusr_tme_casa;
    private String jgs_gol_pltusr_tme_visi;
    private String jgs_pontos;


    public int getJgs_id() {
        return jgs_id;
    }

    public void setJgs_id(int jgs_id) {
        this.jgs_id = jgs_id;
    }

    public int getJgs_cmp_id() {
        return jgs_cmp_id;
    }

    public void setJgs_cmp_id(int jgs_cmp_id) {
        this.jgs_cmp_id = jgs_cmp_id;
    }

    public int getJgs_rodada() {
        return jgs_rodada;
    }

    public void setJgs_rodada(int jgs_rodada) {
        this.jgs_rodada = jgs_rodada;
    }

    public int getJgs_tme_id_casa() {
        return jgs_tme_id_casa;
    }

    public void setJgs_tme_id_casa(int jgs_tme_id_casa) {
        this.jgs_tme_id_casa = jgs_tme_id_casa;
    }

    public int getJgs_tme_id_visi() {
        return jgs_tme_id_visi;
    }

    public void setJgs_tme_id_visi(int jgs_tme_id_visi) {
        this.jgs_tme_id_visi = jgs_tme_id_visi;
    }

    public String getJgs_data() {
        return jgs_data;
    }

    public void setJgs_data(String jgs_data) {
        this.jgs_data = jgs_data;
    }

    public String getJgs_hora() {
        return jgs_hora;
    }

    public void setJgs_hora(String jgs_hora) {
        this.jgs_hora = jgs_hora;
    }

    public String getJgs_gol_tme_casa() {
        return jgs_gol_tme_casa;
    }

    public void setJgs_gol_tme_casa(String jgs_gol_tme_casa) {
        this.jgs_gol_tme_casa = jgs_gol_tme_casa;
    }

    public String getJgs_gol_tme_visi() {
        return jgs_gol_tme_visi;
    }

    public void setJgs_gol_tme_visi(String jgs_gol_tme_visi) {
        this.jgs_gol_tme_visi = jgs_gol_tme_visi;
    }

    public String getJgs_nome_tme_casa() {
        return jgs_nome_tme_casa;
    }

    public void setJgs_nome_tme_casa(String jgs_nome_tme_casa) {
        this.jgs_nome_tme_casa = jgs_nome_tme_casa;
    }

    public String getJgs_nome_tme_visi() {
        return jgs_nome_tme_visi;
    }

    public void setJgs_nome_tme_visi(String jgs_nome_tme_visi) {
        this.jgs_nome_tme_visi = jgs_nome_tme_visi;
    }

    public String getJgs_gol_pltusr_tme_casa() {
        return jgs_gol_pltusr_tme_casa;
    }

    public void setJgs_gol_pltusr_tme_casa(String jgs_gol_pltusr_tme_casa) {
        this.jgs_gol_pltusr_tme_casa = jgs_gol_pltusr_tme_casa;
    }

    public String getJgs_gol_pltusr_tme_visi() {
        return jgs_gol_pltusr_tme_visi;
    }

    public void setJgs_gol_pltusr_tme_visi(String jgs_gol_pltusr_tme_visi) {
        this.jgs_gol_pltusr_tme_visi = jgs_gol_pltusr_tme_visi;
    }

    public String getJgs_pontos() {
        return jgs_pontos;
    }

    public void setJgs_pontos(String jgs_pontos) {
        this.jgs_pontos = jgs_pontos;
    }

}
