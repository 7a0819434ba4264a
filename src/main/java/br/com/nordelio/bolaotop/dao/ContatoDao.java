/*
 * Keeps contacts in the contatos table. Each public method opens the database through the
 * inherited abrirBanco, runs one insert, update, delete or query on the inherited db handle, and
 * closes it with fecharBanco before returning. Reads map cursor rows either into Contato objects
 * or into HMBolao maps for listing.
 */
package br.com.nordelio.bolaotop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.nordelio.bolaotop.banco.Dao;
import br.com.nordelio.bolaotop.model.Contato;
import br.com.nordelio.bolaotop.util.HMBolao;

import java.util.ArrayList;
import java.util.List;

public class ContatoDao extends Dao {

    /**
     * Insert, update and delete use this constant, but the raw selects below spell contatos
     * literally, so renaming the table means changing both.
     */
    private static final String TABELA = "contatos";
    private static final String IDCONTATO= "idcontato";
    private static final String NOME= "nome";
    private static final String TELEFONE= "telefone";
    private static final String IDADE= "idade";


    public ContatoDao(Context context) {
        super(context);
    }

    public void inserirContato(Contato contato) {
        //abre o banco de dados
        this.abrirBanco();

        ContentValues cv = new ContentValues();
        // The id comes from the caller rather than being generated here.
        cv.put(IDCONTATO, contato.getIdcontato());
        cv.put(NOME, contato.getNome());
        cv.put(TELEFONE, contato.getTelefone());
        cv.put(IDADE, contato.getIdade());

        db.insert(TABELA, null, cv);
        this.fecharBanco();
    }

    public void atualizarContato(Contato contato) {
        //abre o banco de dados
        this.abrirBanco();

        // Rows are matched only by idcontato; if no row has that id, the update changes nothing.
        String Filtro = "idcontato = ? ";
        String[] argumentos = {String.valueOf(contato.getIdcontato())};

            // idcontato is left out of the values, so an update never changes the key itself.
            ContentValues cv = new ContentValues();
        cv.put(NOME, contato.getNome());
        cv.put(TELEFONE, contato.getTelefone());
        cv.put(IDADE, contato.getIdade());

        db.update(TABELA, cv, Filtro, argumentos);

        this.fecharBanco();

    }

    public void apagarContato(Contato contato) {
        //abre o banco de dados
        this.abrirBanco();
        String Filtro = "idcontato = ? ";
        String[] argumentos = {String.valueOf(contato.getIdcontato())};
        db.delete(TABELA, Filtro, argumentos);
        this.fecharBanco();
    }

    /**
     * Returns null when no row has the given id. If the query throws, the stack trace is printed,
     * the database is still closed, and whatever was read so far, possibly null, is returned.
     */
    public Contato obterContatoByID(long idcontato) {

        Cursor cursor = null;
        Contato cAux = null;
        //abre o banco de dados
        this.abrirBanco();

        try {
            String[] argumentos = {String.valueOf(idcontato)};
            StringBuilder comando = new StringBuilder();
            comando.append("select * from contatos where idcontato = ? ");
            cursor = db.rawQuery(comando.toString(), argumentos);
            // Each row overwrites cAux, so with duplicate ids the last row read wins.
            while (cursor.moveToNext()){
                cAux = new Contato();
                cAux.setIdcontato(cursor.getInt(cursor.getColumnIndex("idcontato")));
                cAux.setNome(cursor.getString(cursor.getColumnIndex("nome")));
                cAux.setTelefone(cursor.getString(cursor.getColumnIndex("telefone")));
                cAux.setIdade(cursor.getInt(cursor.getColumnIndex("idade")));
            }
        } catch (Exception erro) {
            erro.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        //fecha o banco de dados
        this.fecharBanco();
        return cAux;
    }

    /**
     * Lists contacts sorted by name, each as a map with the id text under the key idbolao and the
     * name under bolao; an empty table or a query error yields an empty list.
     */
    public List<HMBolao> obterContatos_hm() {
        List<HMBolao> dados = new ArrayList<>();

        Cursor cursor = null;
        //abre o banco de dados
        this.abrirBanco();

        try{
            HMBolao hmAux;
            StringBuilder comando = new StringBuilder();
            comando.append("select idcontato, nome from contatos order by nome ");
            cursor = db.rawQuery(comando.toString(),null);
            while (cursor.moveToNext()){
                hmAux = new HMBolao();
                // getLong followed by String.valueOf turns id 7 into "7".
                hmAux.put("idbolao", String.valueOf(cursor.getLong(cursor.getColumnIndex("idcontato"))));
                hmAux.put("bolao", cursor.getString(cursor.getColumnIndex("nome")));
                dados.add(hmAux);
            }
        }catch (Exception erro) {
            erro.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        //fecha o banco de dados
        this.fecharBanco();
        return dados;
    }


    public long proximoID() {
        return -1;
    }

}
