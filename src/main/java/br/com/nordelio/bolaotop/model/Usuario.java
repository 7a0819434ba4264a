/*
 * Serializable holder of thirteen String fields with plain getters and setters, plus a toString
 * that prints every field. All values, including usr_id and usr_tme_id, are text with no
 * validation, and any of them may be null. Solicitante extends this class without adding members,
 * so it shares the same shape and serialization.
 */
package br.com.nordelio.bolaotop.model;

import java.io.Serializable;

public class Usuario implements Serializable {

    /**
     * The id is a String, unlike the int ids in Classificacao and Palpite, so passing it to those
     * int setters needs Integer.parseInt first.
     */
    private String usr_id;
    private String usr_email;
    private String usr_senha;
    private String usr_nome;
    private String usr_foto;
    private String usr_nascimento;
    private String usr_tme_id;
    private String usr_quem_sou;
    private String usr_uf;
    private String usr_cidade;
    private String usr_sexo;
    private String usr_pergunta;
    private String usr_resposta;

    /**
     * Builds one string that lists every field in declaration order as name='value', with a
     * newline before each field after the first. Null fields print as 'null'. For usr_id "3" and
     * usr_email "x", the output begins Usuario{ usr_id='3' and continues on a new line with ,
     * usr_email='x'. Every field appears in the output, usr_senha and usr_resposta included.
     */
    @Override
    public String toString() {
        return "Usuario{" +
                " usr_id='" + usr_id + '\'' +
                "\n, usr_email='" + usr_email + '\'' +
                "\n, usr_senha='" + usr_senha + '\'' +
                "\n, usr_nome='" + usr_nome + '\'' +
                "\n, usr_foto='" + usr_foto + '\'' +
                "\n, usr_nascimento='" + usr_nascimento + '\'' +
                "\n, usr_tme_id='" + usr_tme_id + '\'' +
                "\n, usr_quem_sou='" + usr_quem_sou + '\'' +
                "\n, usr_uf='" + usr_uf + '\'' +
                "\n, usr_cidade='" + usr_cidade + '\'' +
                "\n, usr_sexo='" + usr_sexo + '\'' +
                "\n, usr_pergunta='" + usr_pergunta + '\'' +
                "\n, usr_resposta='" + usr_resposta + '\'' +
                '}';
    }


    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsr_email() {
        return usr_email;
    }

    public void setUsr_email(String usr_email) {
        this.usr_email = usr_email;
    }

    public String getUsr_senha() {
        return usr_senha;
    }

    public void setUsr_senha(String usr_senha) {
        this.usr_senha = usr_senha;
    }

    public String getUsr_nome() {
        return usr_nome;
    }

    public void setUsr_nome(String usr_nome) {
        this.usr_nome = usr_nome;
    }

    public String getUsr_foto() {
        return usr_foto;
    }

    public void setUsr_foto(String usr_foto) {
        this.usr_foto = usr_foto;
    }

    public String getUsr_nascimento() {
        return usr_nascimento;
    }

    public void setUsr_nascimento(String usr_nascimento) {
        this.usr_nascimento = usr_nascimento;
    }

    public String getUsr_tme_id() {
        return usr_tme_id;
    }

    public void setUsr_tme_id(String usr_tme_id) {
        this.usr_tme_id = usr_tme_id;
    }

    public String getUsr_quem_sou() {
        return usr_quem_sou;
    }

    public void setUsr_quem_sou(String usr_quem_sou) {
        this.usr_quem_sou = usr_quem_sou;
    }

    public String getUsr_uf() {
        return usr_uf;
    }

    public void setUsr_uf(String usr_uf) {
        this.usr_uf = usr_uf;
    }

    public String getUsr_cidade() {
        return usr_cidade;
    }

    public void setUsr_cidade(String usr_cidade) {
        this.usr_cidade = usr_cidade;
    }

    public String getUsr_sexo() {
        return usr_sexo;
    }

    public void setUsr_sexo(String usr_sexo) {
        this.usr_sexo = usr_sexo;
    }

    public String getUsr_pergunta() {
        return usr_pergunta;
    }

    public void setUsr_pergunta(String usr_pergunta) {
        this.usr_pergunta = usr_pergunta;
    }

    public String getUsr_resposta() {
        return usr_resposta;
    }

    public void setUsr_resposta(String usr_resposta) {
        this.usr_resposta = usr_resposta;
    }
}
