/*
 * Keeps a local SQLite table of bolão records in step with Bolao objects: insert, update by
 * blo_id, lookup by id, full listing and deletes. Every public method brackets its own work
 * between abrirBanco and fecharBanco and uses the inherited db handle, so each call stands alone
 * and callers need no set-up order. Reads map columns back through the same constants used for
 * writing, so renaming a constant changes both directions at once. Failures inside the read
 * methods are printed and swallowed, leaving callers with an empty object or list.
 */
package br.com.nordelio.bolaotop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.nordelio.bolaotop.banco.Dao;
import br.com.nordelio.bolaotop.model.Bolao;

import java.util.ArrayList;

public class BolaoDao extends Dao {

    /**
     * These names are shared by writes and reads; cmp_nome and usr_nome are columns of this same
     * table, since the queries here select only from it and join nothing.
     */
    private static final String TABELA = "blo001";

    private static final String BLO_ID = "blo_id";
    private static final String BLO_CMP_ID = "blo_cmp_id";
    private static final String BLO_USR_ID = "blo_usr_id";
    private static final String BLO_NOME = "blo_nome";
    private static final String BLO_IMG = "blo_img";
    private static final String CMP_NOME = "cmp_nome";
    private static final String BLO_TIPO = "blo_tipo";
    private static final String BLO_DESCRICAO = "blo_descricao";
    private static final String BLO_PATROCINIO = "blo_patrocinio";
    private static final String BLO_DT_INICIO = "blo_dt_inicio";
    private static final String BLO_DT_CADASTRO = "blo_dt_cadastro";
    private static final String USR_NOME = "usr_nome";

    public BolaoDao(Context context) {
        super(context);
    }

    /**
     * Writes all twelve fields as one new row. The row id that insert returns is not used, so the
     * caller gets no signal of success or failure.
     */
    public void inserir(Bolao bolao) {

        abrirBanco();

        ContentValues cv = new ContentValues();
        cv.put(BLO_ID, bolao.getBlo_id());
        cv.put(BLO_CMP_ID, bolao.getBlo_cmp_id());
        cv.put(BLO_USR_ID, bolao.getBlo_usr_id());
        cv.put(BLO_NOME, bolao.getBlo_nome());
        cv.put(CMP_NOME, bolao.getCmp_nome());
        cv.put(BLO_IMG, bolao.getBlo_img());
        cv.put(BLO_TIPO, bolao.getBlo_tipo());
        cv.put(BLO_DESCRICAO, bolao.getBlo_descricao());
        cv.put(BLO_PATROCINIO, bolao.getBlo_patrocinio());
        cv.put(BLO_DT_INICIO, bolao.getBlo_dt_inicio());
        cv.put(BLO_DT_CADASTRO, bolao.getBlo_dt_cadastro());
        cv.put(USR_NOME, bolao.getUsr_nome());
        
        db.insert(TABELA, null, cv);
        
        fecharBanco();
    }
    
    /**
     * Rewrites every column of the rows whose blo_id equals the bolão's id, blo_id included with
     * the same value. If no row matches, nothing is written and no row is created.
     */
    public void atualizar(Bolao bolao){
        
        abrirBanco();
        
        String Filtro = BLO_ID + " = ?";
        String[] argumentos = {String.valueOf(bolao.getBlo_id())};
        
        ContentValues cv = new ContentValues();
        cv.put(BLO_ID, bolao.getBlo_id());
        cv.put(BLO_CMP_ID, bolao.getBlo_cmp_id());
        cv.put(BLO_USR_ID, bolao.getBlo_usr_id());
        cv.put(BLO_NOME, bolao.getBlo_nome());
        cv.put(BLO_IMG, bolao.getBlo_img());
        cv.put(CMP_NOME, bolao.getCmp_nome());
        cv.put(BLO_TIPO, bolao.getBlo_tipo());
        cv.put(BLO_DESCRICAO, bolao.getBlo_descricao());
        cv.put(BLO_PATROCINIO, bolao.getBlo_patrocinio());
        cv.put(BLO_DT_INICIO, bolao.getBlo_dt_inicio());
        cv.put(BLO_DT_CADASTRO, bolao.getBlo_dt_cadastro());
        cv.put(USR_NOME, bolao.getUsr_nome());
        
        db.update(TABELA, cv, Filtro, argumentos);
        
        fecharBanco();

    }
    
    /**
     * Each element goes through inserir, which opens and closes the database per item. A list of
     * 50 bolões means 50 open/close pairs and 50 separate inserts with no shared transaction. An
     * empty list does nothing.
     */
    public void inserirLista(ArrayList<Bolao> listaBoloes) {
        
        for(Bolao bolao : listaBoloes){
            inserir(bolao);
        }

    }

    /**
     * Returns an empty Bolao, not null, when no row has this id or the query fails, so a miss is
     * told from a hit only by inspecting fields. The int id becomes a bind argument, e.g. 7 is
     * bound as "7" to the placeholder.
     */
    public Bolao obterByID(int blo_id) {

        Bolao bAux = new Bolao();
        
        abrirBanco();

        Cursor cursor = null;

        try {

            String[] argumentos = {String.valueOf(blo_id)};

            StringBuilder comando = new StringBuilder();
            comando.append(" select * from " + TABELA + " where " + BLO_ID + " = ?");
            
            cursor = db.rawQuery(comando.toString(), argumentos);

            while (cursor.moveToNext()) {

                // A new object is created per row, so if several rows share the id, only the last
                // one read is returned.
                bAux = new Bolao();
                bAux.setCmp_nome(cursor.getString(cursor.getColumnIndex(CMP_NOME)));
                bAux.setBlo_nome(cursor.getString(cursor.getColumnIndex(BLO_NOME)));
                bAux.setBlo_img(cursor.getString(cursor.getColumnIndex(BLO_IMG)));
                bAux.setBlo_cmp_id(cursor.getString(cursor.getColumnIndex(BLO_CMP_ID)));
                bAux.setBlo_id(cursor.getString(cursor.getColumnIndex(BLO_ID)));
                bAux.setBlo_usr_id(cursor.getString(cursor.getColumnIndex(BLO_USR_ID)));
                bAux.setBlo_tipo(cursor.getString(cursor.getColumnIndex(BLO_TIPO)));
                bAux.setBlo_descricao(cursor.getString(cursor.getColumnIndex(BLO_DESCRICAO)));
                bAux.setBlo_patrocinio(cursor.getString(cursor.getColumnIndex(BLO_PATROCINIO)));
                bAux.setBlo_dt_inicio(cursor.getString(cursor.getColumnIndex(BLO_DT_INICIO)));
                bAux.setBlo_dt_cadastro(cursor.getString(cursor.getColumnIndex(BLO_DT_CADASTRO)));
                bAux.setUsr_nome(cursor.getString(cursor.getColumnIndex(USR_NOME)));
            }

        } catch (Exception e) {
            // The exception is printed and not rethrown. bAux is returned as it stood, which can
            // be partly filled if the failure came mid-row.
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        // This runs after the finally block has closed the cursor. It is reached even on failure
        // because the catch swallows the exception.
        fecharBanco();
        
        return bAux;

    }

    /**
     * Loads every row into a new list in the cursor's order, with no ORDER BY. An empty table
     * yields an empty list. A failure after some rows leaves those rows in the returned list.
     */
    public ArrayList<Bolao> listarBoloes() {

        ArrayList<Bolao> dados = new ArrayList<>();

        abrirBanco();

        Cursor cursor = null;

        try {

            StringBuilder comando = new StringBuilder();
            comando.append("select * from " + TABELA);

            cursor = db.rawQuery(comando.toString(), null);

            while (cursor.moveToNext()) {

                Bolao bAux = new Bolao();
                bAux.setCmp_nome(cursor.getString(cursor.getColumnIndex(CMP_NOME)));
                bAux.setBlo_nome(cursor.getString(cursor.getColumnIndex(BLO_NOME)));
                bAux.setBlo_img(cursor.getString(cursor.getColumnIndex(BLO_IMG)));
                bAux.setBlo_cmp_id(cursor.getString(cursor.getColumnIndex(BLO_CMP_ID)));
                bAux.setBlo_id(cursor.getString(cursor.getColumnIndex(BLO_ID)));
                bAux.setBlo_usr_id(cursor.getString(cursor.getColumnIndex(BLO_USR_ID)));
                bAux.setBlo_tipo(cursor.getString(cursor.getColumnIndex(BLO_TIPO)));
                bAux.setBlo_descricao(cursor.getString(cursor.getColumnIndex(BLO_DESCRICAO)));
                bAux.setBlo_patrocinio(cursor.getString(cursor.getColumnIndex(BLO_PATROCINIO)));
                bAux.setBlo_dt_inicio(cursor.getString(cursor.getColumnIndex(BLO_DT_INICIO)));
                bAux.setBlo_dt_cadastro(cursor.getString(cursor.getColumnIndex(BLO_DT_CADASTRO)));
                bAux.setUsr_nome(cursor.getString(cursor.getColumnIndex(USR_NOME)));
                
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
     * A null where clause makes delete remove every row while keeping the table itself.
     */
    public void apagarTabela(){
        
        abrirBanco();
        
        db.delete(TABELA, null, null);
        
        fecharBanco();
        
    }
    
    /**
     * Removes only rows whose blo_id equals the given id. An id with no row deletes nothing and
     * raises nothing.
     */
    public void apagarBolaoListaLocal(int blo_id){
        
        abrirBanco();
        
        String filtro = BLO_ID +" = ?";
        String[] argumentos = {String.valueOf(blo_id)};
        db.delete(TABELA, filtro, argumentos);
        
        fecharBanco();
    }

}
