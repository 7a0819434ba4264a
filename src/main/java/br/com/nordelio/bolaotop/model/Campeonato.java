/*
 * Serializable holder of six String fields with plain getters and setters. The id, both dates and
 * the status are all text, so parsing and any range or status rules are left to callers.
 */
package br.com.nordelio.bolaotop.model;

import java.io.Serializable;

public class Campeonato implements Serializable {

    private String cmp_id;

    private String cmp_nome;

    private String cmp_pais;

    /**
     * Start and end dates are separate, unchecked strings, and nothing here keeps cmp_dt_ini
     * before cmp_dt_fim.
     */
    private String cmp_dt_ini;

    private String cmp_dt_fim;

    private String cmp_status;

    public String getCmp_id() {
        return cmp_id;
    }

    public void setCmp_id(String cmp_id) {
        this.cmp_id = cmp_id;
    }

    public String getCmp_nome() {
        return cmp_nome;
    }

    public void setCmp_nome(String cmp_nome) {
        this.cmp_nome = cmp_nome;
    }

    public String getCmp_pais() {
        return cmp_pais;
    }

    public void setCmp_pais(String cmp_pais) {
        this.cmp_pais = cmp_pais;
    }

    public String getCmp_dt_ini() {
        return cmp_dt_ini;
    }

    public void setCmp_dt_ini(String cmp_dt_ini) {
        this.cmp_dt_ini = cmp_dt_ini;
    }

    public String getCmp_dt_fim() {
        return cmp_dt_fim;
    }

    public void setCmp_dt_fim(String cmp_dt_fim) {
        this.cmp_dt_fim = cmp_dt_fim;
    }

    public String getCmp_status() {
        return cmp_status;
    }

    public void setCmp_status(String cmp_status) {
        this.cmp_status = cmp_status;
    }
}
