/*
 * Mutable Serializable holder of twelve String fields, each with a plain getter and setter that
 * does no validation or conversion. Ids, dates and the image value are all text, so callers parse
 * them, and any field may be null until it is set. No serialVersionUID is declared, so the JVM
 * derives one from the class shape. Adding, removing or retyping fields therefore changes it.
 */
package br.com.nordelio.bolaotop.model;

import java.io.Serializable;

public class Bolao implements Serializable {

    /**
     * The id is a String, unlike the int ids in Classificacao and Palpite, so comparing two ids
     * needs equals rather than ==.
     */
    private String blo_id;

    private String blo_cmp_id;

    private String blo_usr_id;

    private String blo_nome;

    private String blo_img;

    /**
     * Has the same name as Campeonato's cmp_nome but is an independent String here, so changing
     * one object never updates the other.
     */
    private String cmp_nome;

    private String usr_nome;

    private String blo_tipo;

    private String blo_descricao;

    private String blo_patrocinio;

    /**
     * Dates are stored as unparsed text with no enforced format, so sorting by string comparison
     * is correct only if every value uses a sortable layout.
     */
    private String blo_dt_inicio;

    private String blo_dt_cadastro;

    public String getBlo_id() {
        return blo_id;
    }

    public void setBlo_id(String blo_id) {
        this.blo_id = blo_id;
    }

    public String getBlo_cmp_id() {
        return blo_cmp_id;
    }

    public void setBlo_cmp_id(String blo_cmp_id) {
        this.blo_cmp_id = blo_cmp_id;
    }

    public String getBlo_usr_id() {
        return blo_usr_id;
    }

    public void setBlo_usr_id(String blo_usr_id) {
        this.blo_usr_id = blo_usr_id;
    }

    public String getBlo_nome() {
        return blo_nome;
    }

    public void setBlo_nome(String blo_nome) {
        this.blo_nome = blo_nome;
    }

    public String getBlo_img() {
        return blo_img;
    }

    public void setBlo_img(String blo_img) {
        this.blo_img = blo_img;
    }

    public String getCmp_nome() {
        return cmp_nome;
    }

    public void setCmp_nome(String cmp_nome) {
        this.cmp_nome = cmp_nome;
    }

    public String getBlo_tipo() {
        return blo_tipo;
    }

    public void setBlo_tipo(String blo_tipo) {
        this.blo_tipo = blo_tipo;
    }

    public String getBlo_descricao() {
        return blo_descricao;
    }

    public void setBlo_descricao(String blo_descricao) {
        this.blo_descricao = blo_descricao;
    }

    public String getBlo_patrocinio() {
        return blo_patrocinio;
    }

    public void setBlo_patrocinio(String blo_patrocinio) {
        this.blo_patrocinio = blo_patrocinio;
    }

    public String getBlo_dt_inicio() {
        return blo_dt_inicio;
    }

    public void setBlo_dt_inicio(String blo_dt_inicio) {
        this.blo_dt_inicio = blo_dt_inicio;
    }

    public String getBlo_dt_cadastro() {
        return blo_dt_cadastro;
    }

    public void setBlo_dt_cadastro(String blo_dt_cadastro) {
        this.blo_dt_cadastro = blo_dt_cadastro;
    }

    public String getUsr_nome() {
        return usr_nome;
    }

    public void setUsr_nome(String usr_nome) {
        this.usr_nome = usr_nome;
    }
}
