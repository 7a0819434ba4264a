/*
 * Keeps a local SQLite table of ranking entries, each row being one user's standing in one bolão,
 * identified by the pair cla_blo_id and cla_usr_id. Numeric fields are written as Long values and
 * read back with getInt, while name and photo stay text. Entries can be inserted singly or in
 * bulk, updated by that pair, read per bolão or all at once, and deleted per bolão or wholesale.
 * Each method opens and closes the database around its own work and shares only the inherited db
 * handle.
 */
package br.com.nordelio.bolaotop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.nordelio.bolaotop.banco.Dao;
import br.com.nordelio.bolaotop.model.Classificacao;

import java.util.ArrayList;

public class ClassificacaoDao extends Dao {

    private static final String TABELA = "cla001";

    private static final String CLA_USR_ID = "cla_usr_id";
    private static final String CLA_POSICAO = "cla_posicao";
    private static final String CLA_NOME = "cla_nome";
    private static final String CLA_FOTO = "cla_foto";
    private static final String CLA_BLO_ID = "cla_blo_id";
    private static final String CLA_POSICAO_ANTE = "cla_posicao_ante";
    private static final String CLA_TOTAL_PONTOS = "cla_total_pontos";
    private static final String CLA_OCILACAO = "cla_ocilacao";

    public ClassificacaoDao(Context context) {
        super(context);
    }

    /**
     * Adds one ranking row without checking for an existing bolão and user pair. Inserting the
     * same entry twice leaves two rows, and obterClassificacaoPorBolaoID returns both.
     */
    public void inserir(Classificacao classificacao) {

        abrirBanco();

        ContentValues cv = new ContentValues();
        cv.put(CLA_USR_ID, Long.valueOf(classificacao.getCla_usr_id()));
        cv.put(CLA_POSICAO, classificacao.getCla_posicao());
        cv.put(CLA_NOME, classificacao.getCla_nome());
        cv.put(CLA_FOTO, classificacao.getCla_foto());
        cv.put(CLA_BLO_ID, Long.valueOf(classificacao.getCla_blo_id()));
        cv.put(CLA_POSICAO_ANTE, classificacao.getCla_posicao_ante());
        cv.put(CLA_TOTAL_PONTOS, Long.valueOf(classificacao.getCla_total_pontos()));
        cv.put(CLA_OCILACAO, Long.valueOf(classificacao.getCla_ocilacao()));
        
        db.insert(TABELA, null, cv);
        
        fecharBanco();
        
    }
    
    public void atualizar(Classificacao classificacao) {


        abrirBanco();


        // The match needs both ids. For example, bolão 3 and user 12 bind {"3", "12"} and touch
        // only that user's row in that bolão, leaving the same user's rows in other bolões alone.
        String Filtro = CLA_BLO_ID + " =? and " + CLA_USR_ID+" =? ";
        String[] argumentos = {String.valueOf(classificacao.getCla_blo_id()), String.valueOf(classificacao.getCla_usr_id())};

        ContentValues cv = new ContentValues();
        cv.put(CLA_USR_ID, Long.valueOf(classificacao.getCla_usr_id()));
        cv.put(CLA_POSICAO, classificacao.getCla_posicao());
        cv.put(CLA_NOME, classificacao.getCla_nome());
        cv.put(CLA_FOTO, classificacao.getCla_foto());
        cv.put(CLA_BLO_ID, Long.valueOf(classificacao.getCla_blo_id()));
        cv.put(CLA_POSICAO_ANTE, classificacao.getCla_posicao_ante());
        cv.put(CLA_TOTAL_PONTOS, Long.valueOf(classificacao.getCla_total_pontos()));
        cv.put(CLA_OCILACAO, Long.valueOf(classificacao.getCla_ocilacao()));


        // If no row has that pair, nothing is written; the entry has to exist from an earlier
        // insert.
        db.update(TABELA, cv, Filtro, argumentos);

        fecharBanco();
    }
    
    /**
     * Collects every entry of one bolão. With no ORDER BY, the list comes in SQLite's row order,
     * not necessarily by cla_posicao.
     */
    public ArrayList<Classificacao> obterClassificacaoPorBolaoID(int blo_id) {

        ArrayList<Classificacao> dados = new ArrayList<>();
        abrirBanco();

        Cursor cursor = null;

        try {

            String[] argumentos = {String.valueOf(blo_id)};

            StringBuilder comando = new StringBuilder();
            comando.append(" select * from " + TABELA + " where " + CLA_BLO_ID + " = ?");

            cursor = db.rawQuery(comando.toString(), argumentos);

            while (cursor.moveToNext()) {

                Classificacao classificacao = new Classificacao();
                
                // Values written as Long come back through getInt as int.
                classificacao.setCla_usr_id(cursor.getInt(cursor.getColumnIndex(CLA_USR_ID)));
                classificacao.setCla_posicao(cursor.getInt(cursor.getColumnIndex(CLA_POSICAO)));
                classificacao.setCla_nome(cursor.getString(cursor.getColumnIndex(CLA_NOME)));
                classificacao.setCla_foto(cursor.getString(cursor.getColumnIndex(CLA_FOTO)));
                classificacao.setCla_blo_id(cursor.getInt(cursor.getColumnIndex(CLA_BLO_ID)));
                classificacao.setCla_posicao_ante(cursor.getInt(cursor.getColumnIndex(CLA_POSICAO_ANTE)));
                classificacao.setCla_total_pontos(cursor.getInt(cursor.getColumnIndex(CLA_TOTAL_PONTOS)));
                classificacao.setCla_ocilacao(cursor.getInt(cursor.getColumnIndex(CLA_OCILACAO)));
                                
                dados.add(classificacao);

            }

        } catch (Exception e) {
            // The exception is printed and swallowed; rows mapped before the failure remain in the
            // returned list.
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        fecharBanco();
        
        return dados;
        
    }
    
    /**
     * Uses the same mapping as the per-bolão read, but across all bolões. rawQuery accepts the
     * trailing semicolon of this single statement.
     */
    public ArrayList<Classificacao> listarClassificacao() {

        ArrayList<Classificacao> dados = new ArrayList<>();

        abrirBanco();
        Cursor cursor = null;

        try {
            StringBuilder comando = new StringBuilder();
            comando.append("select * from " + TABELA + ";");

            cursor = db.rawQuery(comando.toString(), null);

            while (cursor.moveToNext()) {

                Classificacao classificacao = new Classificacao();
                classificacao.setCla_usr_id(cursor.getInt(cursor.getColumnIndex(CLA_USR_ID)));
                classificacao.setCla_posicao(cursor.getInt(cursor.getColumnIndex(CLA_POSICAO)));
                classificacao.setCla_nome(cursor.getString(cursor.getColumnIndex(CLA_NOME)));
                classificacao.setCla_foto(cursor.getString(cursor.getColumnIndex(CLA_FOTO)));
                classificacao.setCla_blo_id(cursor.getInt(cursor.getColumnIndex(CLA_BLO_ID)));
                classificacao.setCla_posicao_ante(cursor.getInt(cursor.getColumnIndex(CLA_POSICAO_ANTE)));
                classificacao.setCla_total_pontos(cursor.getInt(cursor.getColumnIndex(CLA_TOTAL_PONTOS)));
                classificacao.setCla_ocilacao(cursor.getInt(cursor.getColumnIndex(CLA_OCILACAO)));


                dados.add(classificacao);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        fecharBanco();

        return dados;
    }
    
    /**
     * Calls inserir once per entry, each with its own open/close and no shared transaction.
     * Because inserir never replaces rows, loading a new ranking for a bolão on top of the old one
     * leaves both sets side by side unless apagarClassificacaoBolao runs first.
     */
    public void inserirLista(ArrayList<Classificacao> listaClassificacao) {
        for (Classificacao classificacao : listaClassificacao) {
            inserir(classificacao);
        }

    }
    
    /**
     * Removes every ranking row of every bolão.
     */
    public void apagarTabela() {
        abrirBanco();
        db.delete(TABELA, null, null);
        fecharBanco();

    }
    
    /**
     * Takes the bolão id as a String, unlike the int used for reading, and deletes all entries of
     * that bolão. For example, "3" clears every user's row under bolão 3.
     */
    public void apagarClassificacaoBolao(String blo_id) {
        abrirBanco();
        db.delete(TABELA, "cla_blo_id=? ", new String[]{blo_id});
        fecharBanco();

    }
}
