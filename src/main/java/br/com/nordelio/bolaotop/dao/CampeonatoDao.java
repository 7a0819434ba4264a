/*
 * Stores championship records in a local SQLite table and maps them to and from Campeonato
 * objects, with the same open-work-close pattern around the inherited db handle in every method.
 * inserirLista is the one method built on others: it looks each championship up by id and inserts
 * it only on a miss, so repeated syncs of the same list do not add duplicate rows. Lookups return
 * an empty Campeonato rather than null, and read failures are printed and swallowed.
 */
package br.com.nordelio.bolaotop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.nordelio.bolaotop.banco.Dao;
import br.com.nordelio.bolaotop.model.Campeonato;

import java.util.ArrayList;

public class CampeonatoDao extends Dao {

    private static final String TABELA = "cmp001";

    private static final String CMP_ID = "cmp_id";
    private static final String CMP_NOME = "cmp_nome";
    private static final String CMP_PAIS = "cmp_pais";
    private static final String CMP_DT_INI = "cmp_dt_ini";
    private static final String CMP_DT_FIM = "cmp_dt_fim";
    private static final String CMP_STATUS = "cmp_status";

    public CampeonatoDao(Context context) {
        super(context);
    }

    /**
     * Adds a new row with all six columns; the row id returned by insert is not used.
     */
    public void inserir(Campeonato campeonato) {

        abrirBanco();

        ContentValues cv = new ContentValues();
        cv.put(CMP_ID, campeonato.getCmp_id());
        cv.put(CMP_NOME, campeonato.getCmp_nome());
        cv.put(CMP_PAIS, campeonato.getCmp_pais());
        cv.put(CMP_DT_INI, campeonato.getCmp_dt_ini());
        cv.put(CMP_DT_FIM, campeonato.getCmp_dt_fim());
        cv.put(CMP_STATUS, campeonato.getCmp_status());

        db.insert(TABELA, null, cv);

        fecharBanco();
    }

    /**
     * Overwrites all six columns of rows whose cmp_id matches, cmp_id included. A championship not
     * yet stored is not created here.
     */
    public void atualizar(Campeonato campeonato) {

        abrirBanco();

        String Filtro = CMP_ID + " = ?";
        String[] argumentos = {String.valueOf(campeonato.getCmp_id())};

        ContentValues cv = new ContentValues();
        cv.put(CMP_ID, campeonato.getCmp_id());
        cv.put(CMP_NOME, campeonato.getCmp_nome());
        cv.put(CMP_PAIS, campeonato.getCmp_pais());
        cv.put(CMP_DT_INI, campeonato.getCmp_dt_ini());
        cv.put(CMP_DT_FIM, campeonato.getCmp_dt_fim());
        cv.put(CMP_STATUS, campeonato.getCmp_status());

        db.update(TABELA, cv, Filtro, argumentos);

        fecharBanco();
    }

    public void inserirLista(ArrayList<Campeonato> listaCampeonatos) {

        // This starting object is replaced on the first iteration and is never read before that.
        Campeonato c = new Campeonato();
        
         for (Campeonato campeonato : listaCampeonatos) {
           // The lookup and the insert each open and close the database themselves. A new
           // championship therefore costs two open/close pairs, and one already stored costs one.
           c = obterByID(campeonato.getCmp_id());
           // only championships not yet stored locally are inserted
           if(c.getCmp_status() == null){
                // The test relies on obterByID's empty fallback having a null status. A stored row
                // whose cmp_status column is SQL NULL also reads back as null, and so is inserted
                // a second time.
                inserir(campeonato);
            }
           
        }


    }

    /**
     * Fills one reused object from each matching row in turn, so with duplicate ids the last row's
     * values win, and with no match the empty object comes back. String.valueOf on a null id
     * yields the text "null", so the query then matches only a row whose cmp_id is that literal
     * text.
     */
    public Campeonato obterByID(String cmp_id) {

        Campeonato bAux = new Campeonato();

        abrirBanco();

        Cursor cursor = null;

        try {

            String[] argumentos = {String.valueOf(cmp_id)};

            StringBuilder comando = new StringBuilder();
            comando.append(" select * from " + TABELA + " where " + CMP_ID + " = ?");

            cursor = db.rawQuery(comando.toString(), argumentos);

            while (cursor.moveToNext()) {

                bAux.setCmp_id(cursor.getString(cursor.getColumnIndex(CMP_ID)));
                bAux.setCmp_nome(cursor.getString(cursor.getColumnIndex(CMP_NOME)));
                bAux.setCmp_pais(cursor.getString(cursor.getColumnIndex(CMP_PAIS)));
                bAux.setCmp_dt_ini(cursor.getString(cursor.getColumnIndex(CMP_DT_INI)));
                bAux.setCmp_dt_fim(cursor.getString(cursor.getColumnIndex(CMP_DT_FIM)));
                bAux.setCmp_status(cursor.getString(cursor.getColumnIndex(CMP_STATUS)));
               
            }

        } catch (Exception e) {
            // The exception is printed and swallowed; the object returned may be empty or only
            // partly filled.
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        fecharBanco();

        return bAux;

    }

    /**
     * Returns every row as its own new Campeonato, in no set order. An empty table or a failed
     * query gives an empty list.
     */
    public ArrayList<Campeonato> listarCampeonatos() {

        ArrayList<Campeonato> dados = new ArrayList<>();

        abrirBanco();

        Cursor cursor = null;

        try {

            StringBuilder comando = new StringBuilder();
            comando.append("select * from " + TABELA);

            cursor = db.rawQuery(comando.toString(), null);

            while (cursor.moveToNext()) {

                Campeonato bAux = new Campeonato();

                bAux.setCmp_id(cursor.getString(cursor.getColumnIndex(CMP_ID)));
                bAux.setCmp_nome(cursor.getString(cursor.getColumnIndex(CMP_NOME)));
                bAux.setCmp_pais(cursor.getString(cursor.getColumnIndex(CMP_PAIS)));
                bAux.setCmp_dt_ini(cursor.getString(cursor.getColumnIndex(CMP_DT_INI)));
                bAux.setCmp_dt_fim(cursor.getString(cursor.getColumnIndex(CMP_DT_FIM)));
                bAux.setCmp_status(cursor.getString(cursor.getColumnIndex(CMP_STATUS)));
                
                dados.add(bAux);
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
     * Clears all rows; the table itself stays.
     */
    public void apagarTabela() {

        abrirBanco();

        db.delete(TABELA, null, null);

        fecharBanco();

    }

    /**
     * Deletes rows with the given cmp_id; no match deletes nothing.
     */
    public void apagarCampeonatoPorId(String cmp_id) {

        abrirBanco();

        String filtro = CMP_ID + " = ?";
        String[] argumentos = {String.valueOf(cmp_id)};
        db.delete(TABELA, filtro, argumentos);

        fecharBanco();
    }

}
