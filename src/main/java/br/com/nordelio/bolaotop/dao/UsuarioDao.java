/*
 * Persists the app user in table usr001 with id, e-mail, password, name and photo columns, opening
 * the database around each single statement. Reads rebuild a Usuario from all five columns.
 * getUsuarioLogado applies no filter and takes whatever row the table holds.
 */
package br.com.nordelio.bolaotop.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.nordelio.bolaotop.banco.Dao;
import br.com.nordelio.bolaotop.model.Usuario;

public class UsuarioDao extends Dao {

    private static final String TABELA = "usr001";
    private static final String USR_ID= "usr_id";
    private static final String USR_EMAIL= "usr_email";
    private static final String USR_SENHA= "usr_senha";
    private static final String USR_NOME= "usr_nome";
    private static final String USR_FOTO= "usr_foto";

    public UsuarioDao(Context context) {
        super(context);
    }

    /**
     * Copies all five fields, including the id supplied by the caller, into a new row.
     */
    public void inserir(Usuario usuario) {
        //abre o banco de dados
        this.abrirBanco();

        //Criar o objeto que armazena o valores
        ContentValues cv = new ContentValues();
        cv.put(USR_ID, usuario.getUsr_id());
        cv.put(USR_EMAIL, usuario.getUsr_email());
        cv.put(USR_SENHA, usuario.getUsr_senha());
        cv.put(USR_NOME, usuario.getUsr_nome());
        cv.put(USR_FOTO, usuario.getUsr_foto());

        //commando para inserir dados no banco
        db.insert(TABELA, null, cv);

        //fecha o banco de dados
        this.fecharBanco();
    }

    public void atualizar(Usuario usuario) {
        this.abrirBanco();

        // Matches on usr_id only; the id is also written back among the values, unchanged because
        // it is the same one being matched.
        String Filtro = " usr_id = ?";
        String[] argumentos = {String.valueOf(usuario.getUsr_id())};

        ContentValues cv = new ContentValues();

        cv.put(USR_ID, usuario.getUsr_id());
        cv.put(USR_EMAIL, usuario.getUsr_email());
        cv.put(USR_SENHA, usuario.getUsr_senha());
        cv.put(USR_NOME, usuario.getUsr_nome());
        cv.put(USR_FOTO, usuario.getUsr_foto());

        db.update(TABELA, cv, Filtro, argumentos);
        this.fecharBanco();
    }

    /**
     * Suppresses the lint warning that getColumnIndex can return -1. Returns a blank Usuario, not
     * null, when no row has the id. The int id is bound as text, so 5 becomes "5", and usr_id is
     * read back with getString.
     */
    @SuppressLint("Range")
    public Usuario obterByID(int usr_id) {

        Cursor cursor = null;
        Usuario bAux = new Usuario();

        //abre o banco de dados
        this.abrirBanco();

        try {
            String[] argumentos = {String.valueOf(usr_id)};
            StringBuilder comando = new StringBuilder();
            comando.append(" select * from usr001 where usr_id = ?");
            cursor = db.rawQuery(comando.toString(), argumentos);
            // Each row replaces bAux, so the last matching row is the one returned.
            while (cursor.moveToNext()) {
                bAux = new Usuario();
                bAux.setUsr_id(cursor.getString(cursor.getColumnIndex(USR_ID)));
                bAux.setUsr_email(cursor.getString(cursor.getColumnIndex(USR_EMAIL)));
                bAux.setUsr_senha(cursor.getString(cursor.getColumnIndex(USR_SENHA)));
                bAux.setUsr_nome(cursor.getString(cursor.getColumnIndex(USR_NOME)));
                bAux.setUsr_foto(cursor.getString(cursor.getColumnIndex(USR_FOTO)));
            }
        } catch (Exception erro) {
            erro.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        //fecha o banco de dados
        this.fecharBanco();
        return bAux;
    }

    /**
     * Reads the whole table without a where clause and returns the row read last, so with one
     * stored user that user comes back. With an empty table or a query error, it returns the blank
     * Usuario made up front.
     */
    public Usuario getUsuarioLogado() {

        Cursor cursor = null;
        Usuario bAux = new Usuario();
        //abre o banco de dados
        this.abrirBanco();

        try {
            StringBuilder comando = new StringBuilder();
            comando.append(" select * from usr001");
            cursor = db.rawQuery(comando.toString(), null);
            while (cursor.moveToNext()) {
                bAux = new Usuario();
                bAux.setUsr_id(cursor.getString(cursor.getColumnIndex(USR_ID)));
                bAux.setUsr_email(cursor.getString(cursor.getColumnIndex(USR_EMAIL)));
                bAux.setUsr_senha(cursor.getString(cursor.getColumnIndex(USR_SENHA)));
                bAux.setUsr_nome(cursor.getString(cursor.getColumnIndex(USR_NOME)));
                bAux.setUsr_foto(cursor.getString(cursor.getColumnIndex(USR_FOTO)));
            }
        } catch (Exception erro) {
            erro.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        //fecha o banco de dados
        this.fecharBanco();

        return bAux;
    }

    /**
     * Empties usr001, so a following getUsuarioLogado returns a blank Usuario.
     */
    public void apagarTabela() {
        //abre o banco de dados
        this.abrirBanco();
        db.delete(TABELA, null, null);
        this.fecharBanco();
    }
}
