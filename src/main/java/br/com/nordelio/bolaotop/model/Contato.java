/*
 * Mutable contact record with a numeric id, a name, a phone and an age, reached only through
 * getters and setters.
 */
package br.com.nordelio.bolaotop.model;

public class Contato {

    private long idcontato;
    private String nome;
    /**
     * The phone is plain text with no format check, and no setter validates its value, so the age
     * accepts negatives.
     */
    private String telefone;
    private int idade;

    public long getIdcontato() {
        return idcontato;
    }

    public void setIdcontato(long idcontato) {
        this.idcontato = idcontato;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public int getIdade() {
        return idade;
    }

    public void setIdade(int idade) {
        this.idade = idade;
    }
}
