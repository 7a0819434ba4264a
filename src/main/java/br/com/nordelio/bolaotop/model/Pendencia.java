/*
 * Carries one pending request that links a user to a bolão, through ids, names, an email and an
 * image, all as strings with getters and setters. It is the element type of ListarPendenciasJSON's
 * list, and AcaoPendenciasJSON wraps it together with a Usuario.
 */
package br.com.nordelio.bolaotop.model;

import java.io.Serializable;

/**
 * Serializable so an instance can be put in a Bundle or an Intent extra; every field is a String,
 * so the whole object serializes with no extra code.
 */
public class Pendencia implements Serializable {

    private String idUsuario;
    private String idBolao;
    private String nomeUsuario;
    private String nomeBolao;
    private String emailUsuario;
    private String imagemUsuario;

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getIdBolao() {
        return idBolao;
    }

    public void setIdBolao(String idBolao) {
        this.idBolao = idBolao;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }

    public void setNomeUsuario(String nomeUsuario) {
        this.nomeUsuario = nomeUsuario;
    }

    public String getNomeBolao() {
        return nomeBolao;
    }

    public void setNomeBolao(String nomeBolao) {
        this.nomeBolao = nomeBolao;
    }

    public String getEmailUsuario() {
        return emailUsuario;
    }

    public void setEmailUsuario(String emailUsuario) {
        this.emailUsuario = emailUsuario;
    }

    public String getImagemUsuario() {
        return imagemUsuario;
    }

    public void setImagemUsuario(String imagemUsuario) {
        this.imagemUsuario = imagemUsuario;
    }
}
