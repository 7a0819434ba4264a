/*
 * Serializable record of String and int fields with getters and setters. Five of the int fields
 * have getters that return long, so values widen on read while setters still take int. For
 * example, setCla_total_pontos(42) followed by getCla_total_pontos() yields 42L. No value above
 * Integer.MAX_VALUE can be stored.
 */
package br.com.nordelio.bolaotop.model;

import java.io.Serializable;

public class Classificacao implements Serializable {

    private String cla_foto;
    private String cla_nome;
    /**
     * Int fields default to 0 when never set, so an unset id or position reads as 0 rather than
     * null.
     */
    private int cla_usr_id;
    private int cla_blo_id;
    private int cla_posicao;
    private int cla_posicao_ante;
    private int cla_total_pontos;
    private int cla_ocilacao;

    public String getCla_foto() {
        return cla_foto;
    }

    public void setCla_foto(String cla_foto) {
        this.cla_foto = cla_foto;
    }

    public String getCla_nome() {
        return cla_nome;
    }

    public void setCla_nome(String cla_nome) {
        this.cla_nome = cla_nome;
    }

    /**
     * The getter widens the stored int to long, but the stored range is still that of int.
     */
    public long getCla_usr_id() {
        return cla_usr_id;
    }

    public void setCla_usr_id(int cla_usr_id) {
        this.cla_usr_id = cla_usr_id;
    }

    public long getCla_blo_id() {
        return cla_blo_id;
    }

    public void setCla_blo_id(int cla_blo_id) {
        this.cla_blo_id = cla_blo_id;
    }

    public int getCla_posicao() {
        return cla_posicao;
    }

    public void setCla_posicao(int cla_posicao) {
        this.cla_posicao = cla_posicao;
    }

    public int getCla_posicao_ante() {
        return cla_posicao_ante;
    }

    public void setCla_posicao_ante(int cla_posicao_ante) {
        this.cla_posicao_ante = cla_posicao_ante;
    }

    public long getCla_total_pontos() {
        return cla_total_pontos;
    }

    public void setCla_total_pontos(int cla_total_pontos) {
        this.cla_total_pontos = cla_total_pontos;
    }

    public long getCla_ocilacao() {
        return cla_ocilacao;
    }

    public void setCla_ocilacao(int cla_ocilacao) {
        this.cla_ocilacao = cla_ocilacao;
    }
}
