/*
 * Stores and reads palpites in table plt001, whose rows are addressed by game id (plt_jgs_id) and
 * bolão id (plt_blo_id). Every database method opens the connection, runs one statement and closes
 * it, mapping rows either into Palpite objects or into HMPalpite string maps.
 * gerarAlertaPendenciaEnvioPalpite treats any row present as an unsent palpite and lets the user
 * either send them all with the session user or wipe the table. The Context given to the
 * constructor is kept so the alert can build dialogs, toasts and fresh DAOs.
 */
package br.com.nordelio.bolaotop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.com.nordelio.bolaotop.banco.Dao;
import br.com.nordelio.bolaotop.model.Palpite;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.transmissao.EnviarPalpites;
import br.com.nordelio.bolaotop.transmissao.UsuarioPalpitesJSON;
import br.com.nordelio.bolaotop.util.HMPalpite;
import br.com.nordelio.bolaotop.util.SessaoLocal;

import java.util.ArrayList;
import java.util.List;

public class PalpiteDao extends Dao {

    /**
     * Kept beyond the base class because the alert needs it for AlertDialog, Toast, SessaoLocal
     * and new DAO instances.
     */
    private Context context;

    private static final String TABELA = "plt001";
    private static final String PLT_JGS_ID= "plt_jgs_id";
    private static final String PLT_USR_ID= "plt_usr_id";
    private static final String PLT_BLO_ID= "plt_blo_id";
    private static final String PLT_DATA_SERV= "plt_data_serv";
    private static final String PLT_PONTOS= "plt_pontos";
    private static final String PLT_GOL_CASA= "plt_gol_casa";
    private static final String PLT_GOL_VISI= "plt_gol_visi";


    public PalpiteDao(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Copies all seven fields of the palpite into a new row.
     */
    public void inserir(Palpite palpite) {

        //abre o banco de dados
        this.abrirBanco();

        ContentValues cv = new ContentValues();
        cv.put(PLT_JGS_ID, palpite.getPlt_jgs_id());
        cv.put(PLT_USR_ID, palpite.getPlt_usr_id());
        cv.put(PLT_BLO_ID, palpite.getPlt_blo_id());
        cv.put(PLT_DATA_SERV, palpite.getPlt_data_serv());
        cv.put(PLT_PONTOS, palpite.getPlt_pontos());
        cv.put(PLT_GOL_CASA, palpite.getPlt_gol_casa());
        cv.put(PLT_GOL_VISI, palpite.getPlt_gol_visi());

        db.insert(TABELA, null, cv);
        //fecha o banco de dados
        this.fecharBanco();
    }

    public void atualizar(Palpite palpite) {
        this.abrirBanco();

        // Matches on game and bolão only; plt_usr_id is not part of the filter, so every row for
        // that pair is overwritten whatever its user.
        String Filtro = " plt_jgs_id = ? and plt_blo_id = ?";
        String[] argumentos = {String.valueOf(palpite.getPlt_jgs_id()), String.valueOf(palpite.getPlt_blo_id())};

        ContentValues cv = new ContentValues();

        // The key columns are rewritten with the same values the filter matched, so they do not
        // change.
        cv.put(PLT_JGS_ID, palpite.getPlt_jgs_id());
        cv.put(PLT_USR_ID, palpite.getPlt_usr_id());
        cv.put(PLT_BLO_ID, palpite.getPlt_blo_id());
        cv.put(PLT_DATA_SERV, palpite.getPlt_data_serv());
        cv.put(PLT_PONTOS, palpite.getPlt_pontos());
        cv.put(PLT_GOL_CASA, palpite.getPlt_gol_casa());
        cv.put(PLT_GOL_VISI, palpite.getPlt_gol_visi());

        db.update(TABELA, cv, Filtro, argumentos);
        this.fecharBanco();


    }


    /**
     * Looks up by game id alone. If several bolões hold a palpite for the same game, the loop
     * keeps whichever row the cursor yields last. When nothing matches, the blank Palpite created
     * up front is returned instead of null, so callers cannot test for null to detect a miss.
     */
    public Palpite obterPalpitePeloId(long plt_jgs_id) {

        Cursor cursor = null;
        Palpite bAux = new Palpite();
        //abre o banco de dados
        this.abrirBanco();

        try {
            String[] argumentos = {String.valueOf(plt_jgs_id)};
            StringBuilder comando = new StringBuilder();
            comando.append(" select * from plt001 where plt_jgs_id = ?");
            cursor = db.rawQuery(comando.toString(), argumentos);
            while (cursor.moveToNext()) {
                bAux = new Palpite();
                bAux.setPlt_jgs_id(cursor.getInt(cursor.getColumnIndex(PLT_JGS_ID)));
                bAux.setPlt_usr_id(cursor.getInt(cursor.getColumnIndex(PLT_USR_ID)));
                bAux.setPlt_blo_id(cursor.getInt(cursor.getColumnIndex(PLT_BLO_ID)));
                bAux.setPlt_data_serv(cursor.getString(cursor.getColumnIndex(PLT_DATA_SERV)));
                // Points are read as long and the other numeric columns as int.
                bAux.setPlt_pontos(cursor.getLong(cursor.getColumnIndex(PLT_PONTOS)));
                bAux.setPlt_gol_casa(cursor.getInt(cursor.getColumnIndex(PLT_GOL_CASA)));
                bAux.setPlt_gol_visi(cursor.getInt(cursor.getColumnIndex(PLT_GOL_VISI)));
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
     * Uses the same mapping as the one-argument overload, narrowed to one bolão; for example, game
     * 12 in bolão 3 binds the arguments "12" and "3".
     */
    public Palpite obterPalpitePeloId(long plt_jgs_id, int blo_id) {

        Cursor cursor = null;
        Palpite bAux = new Palpite();
        //abre o banco de dados
        this.abrirBanco();

        try {
            String[] argumentos = {String.valueOf(plt_jgs_id), String.valueOf(blo_id)};
            StringBuilder comando = new StringBuilder();
            comando.append(" select * from plt001 where plt_jgs_id = ? and plt_blo_id=?");
            cursor = db.rawQuery(comando.toString(), argumentos);
            while (cursor.moveToNext()) {
                bAux = new Palpite();
                bAux.setPlt_jgs_id(cursor.getInt(cursor.getColumnIndex(PLT_JGS_ID)));
                bAux.setPlt_usr_id(cursor.getInt(cursor.getColumnIndex(PLT_USR_ID)));
                bAux.setPlt_blo_id(cursor.getInt(cursor.getColumnIndex(PLT_BLO_ID)));
                bAux.setPlt_data_serv(cursor.getString(cursor.getColumnIndex(PLT_DATA_SERV)));
                bAux.setPlt_pontos(cursor.getLong(cursor.getColumnIndex(PLT_PONTOS)));
                bAux.setPlt_gol_casa(cursor.getInt(cursor.getColumnIndex(PLT_GOL_CASA)));
                bAux.setPlt_gol_visi(cursor.getInt(cursor.getColumnIndex(PLT_GOL_VISI)));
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
     * Returns every row as an HMPalpite whose keys match the column names and whose values are
     * text. Numbers go through String.valueOf, so a home score of 2 is stored as "2", while
     * plt_data_serv is put as read and can be null. An error leaves the list holding the rows read
     * so far.
     */
    public List<HMPalpite> listar() {
        List<HMPalpite> dados = new ArrayList<>();

        Cursor cursor = null;
        //abre o banco de dados
        this.abrirBanco();

        try{
            HMPalpite hmAux;
            StringBuilder comando = new StringBuilder();
            comando.append("select * from plt001;");
            cursor = db.rawQuery(comando.toString(),null);
            while (cursor.moveToNext()){
                hmAux = new HMPalpite();
                hmAux.put("plt_jgs_id", String.valueOf(cursor.getInt(cursor.getColumnIndex(PLT_JGS_ID))));
                hmAux.put("plt_usr_id", String.valueOf(cursor.getInt(cursor.getColumnIndex(PLT_USR_ID))));
                hmAux.put("plt_blo_id", String.valueOf(cursor.getInt(cursor.getColumnIndex(PLT_BLO_ID))));
                hmAux.put("plt_data_serv", cursor.getString(cursor.getColumnIndex(PLT_DATA_SERV)));
                hmAux.put("plt_pontos", String.valueOf(cursor.getLong(cursor.getColumnIndex(PLT_PONTOS))));
                hmAux.put("plt_gol_casa", String.valueOf(cursor.getInt(cursor.getColumnIndex(PLT_GOL_CASA))));
                hmAux.put("plt_gol_visi", String.valueOf(cursor.getInt(cursor.getColumnIndex(PLT_GOL_VISI))));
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

    /**
     * Runs the same full-table read as listar but builds Palpite objects; this is the list
     * gerarAlertaPendenciaEnvioPalpite sends.
     */
    public ArrayList<Palpite> listarPalpites() {
        ArrayList<Palpite> dados = new ArrayList<Palpite>();
        Palpite p;

        Cursor cursor = null;
        //abre o banco de dados
        this.abrirBanco();

        try{
            StringBuilder comando = new StringBuilder();
            comando.append("select * from plt001;");
            cursor = db.rawQuery(comando.toString(),null);
            while (cursor.moveToNext()){
                p = new Palpite();
                p.setPlt_jgs_id(cursor.getInt(cursor.getColumnIndex(PLT_JGS_ID)));
                p.setPlt_usr_id(cursor.getInt(cursor.getColumnIndex(PLT_USR_ID)));
                p.setPlt_blo_id(cursor.getInt(cursor.getColumnIndex(PLT_BLO_ID)));
                p.setPlt_data_serv(cursor.getString(cursor.getColumnIndex(PLT_DATA_SERV)));
                p.setPlt_pontos(cursor.getLong(cursor.getColumnIndex(PLT_PONTOS)));
                p.setPlt_gol_casa(cursor.getInt(cursor.getColumnIndex(PLT_GOL_CASA)));
                p.setPlt_gol_visi(cursor.getInt(cursor.getColumnIndex(PLT_GOL_VISI)));
                dados.add(p);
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

    /**
     * Deletes all rows by passing a null where clause.
     */
    public void apagarTabela() {
        //abre o banco de dados
        this.abrirBanco();
        db.delete(TABELA, null, null);
        this.fecharBanco();
    }

    /**
     * Shows a dialog only when plt001 holds at least one row; with an empty table nothing is
     * shown. The list is read once, up front, and captured by the positive-button listener, so the
     * palpites sent are the ones present when the dialog was built, not when the button is tapped.
     */
    public void gerarAlertaPendenciaEnvioPalpite() {

        try {
            // A fresh PalpiteDao built from the stored context does the read.
            final ArrayList<Palpite> palpitesTemp = new PalpiteDao(context).listarPalpites();

            if (palpitesTemp.size() > 0) {

                AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                alerta.setTitle("Palpites não salvos");
                alerta.setMessage("Você esqueceu de salvar algumas alterações de palpites, deseja fazer agora?");

                // Sending pairs the user restored from SessaoLocal with the captured list in a
                // UsuarioPalpitesJSON and hands it, with the context, to a new EnviarPalpites;
                // this method does not clear the table itself.
                alerta.setPositiveButton("Salvar Palpites", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Usuario usuario = new SessaoLocal(context).recuperarSessao();

                        UsuarioPalpitesJSON usuarioPalpitesJSON = new UsuarioPalpitesJSON(usuario, palpitesTemp);
                        new EnviarPalpites(context, usuarioPalpitesJSON);
                    }
                });

                // Cancelling discards every pending palpite by emptying plt001 through another new
                // PalpiteDao.
                alerta.setNegativeButton("Cancelar alterações", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        PalpiteDao pd = new PalpiteDao(context);
                        pd.apagarTabela();
                    }
                });
                alerta.show();
            }


        } catch (Exception e) {
            // Any exception while reading or building the dialog is reported in a long Toast
            // instead of being thrown.
            Toast.makeText(context, "Erro ao recuperar listar_palpites pendentes de envio " + e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }

    }
}
