/*
 * Plain, non-Serializable holder of an int id and three String fields with getters and setters.
 * tme_id defaults to 0 and the strings to null until set.
 */
package br.com.nordelio.bolaotop.model;

public class Time {

    private int tme_id;
    private String tme_nome;
    private String tme_foto;
    private String tme_tipo;

    public int getTme_id() {
        return tme_id;
    }

    public void setTme_id(int tme_id) {
        this.tme_id = tme_id;
    }

    public String getTme_nome() {
        return tme_nome;
    }

    public void setTme_nome(String tme_nome) {
        this.tme_nome = tme_nome;
    }

    public String getTme_foto() {
        return tme_foto;
    }

    public void setTme_foto(String tme_foto) {
        this.tme_foto = tme_foto;
    }

    public String getTme_tipo() {
        return tme_tipo;
    }

    public void setTme_tipo(String tme_tipo) {
        this.tme_tipo = tme_tipo;
    }
}
