/*
 * Holds an id or key, a table name and a last-update date, all as strings, with plain getters and
 * setters. UsuarioTabelaSincronizarJSON pairs one with a Usuario.
 */
package br.com.nordelio.bolaotop.model;

public class Atualizacao {

    private String idOuChave;
    private String tabela;
    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String dataUltimaAtualizacao;

    public String getIdOuChave() {
        return idOuChave;
    }

    public void setIdOuChave(String idOuChave) {
        this.idOuChave = idOuChave;
    }

    public String getTabela() {
        return tabela;
    }

    public void setTabela(String tabela) {
        this.tabela = tabela;
    }

    public String getDataUltimaAtualizacao() {
        return dataUltimaAtualizacao;
    }

    public void setDataUltimaAtualizacao(String dataUltimaAtualizacao) {
        this.dataUltimaAtualizacao = dataUltimaAtualizacao;
    }
}
