/*
 * Stores and reads football game rows in the local SQLite table jgs001, where each row is looked
 * up by a game id together with a bolao id so one game can be kept once per bolao. Every public
 * method opens the connection with the inherited abrirBanco, works on the inherited db and closes
 * it with fecharBanco before returning. Because of that, methods that call others
 * (inserirListaJogos, rodadaAproximada) let the inner call finish its own open and close cycle
 * first. Reads map cursor rows column by column into Jogo or JogoTab objects, and writes build
 * ContentValues from JogoTab getters. Most query errors are caught and shown as a Toast, so
 * callers get an empty list, zero or a default object instead of an exception.
 */
package br.com.nordelio.bolaotop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import br.com.nordelio.bolaotop.banco.Dao;
import br.com.nordelio.bolaotop.model.Jogo;
import br.com.nordelio.bolaotop.model.JogoTab;
import br.com.nordelio.bolaotop.util.SessaoLocal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class JogoDao extends Dao {

    /**
     * Table name used by every query, insert, update and delete below.
     */
    private static final String TABELA = "jgs001";

    /**
     * Column names shared by the ContentValues keys and the SQL text, so renaming one changes both
     * the writes and the reads.
     */
    private static final String JGS_ID = "jgs_id";
    private static final String JGS_CMP_ID = "jgs_cmp_id";
    private static final String BLO_ID = "blo_id";
    private static final String JGS_RODADA = "jgs_rodada";
    private static final String JGS_TIME_CASA = "jgs_tme_id_casa";
    private static final String JGS_TIME_VISI = "jgs_tme_id_visi";
    private static final String JGS_TME_NOME_CASA = "jgs_tme_nome_casa";
    private static final String JGS_TME_NOME_VISI = "jgs_tme_nome_visi";
    private static final String JGS_DATA = "jgs_data";
    private static final String JGS_HORA = "jgs_hora";
    private static final String JGS_GOL_TIME_CASA = "jgs_gol_tme_casa";
    private static final String JGS_GOL_TIME_VISI = "jgs_gol_tme_visi";
    private static final String JGS_GOL_PLTUSR_TME_CASA = "jgs_gol_pltusr_tme_casa";
    private static final String JGS_GOL_PLTUSR_TME_VISI = "jgs_gol_pltusr_tme_visi";
    private static final String JGS_PONTOS = "jgs_pontos";

    /**
     * Needed only to show Toast error messages from the catch blocks.
     */
    private Context context;

    private SessaoLocal sessaoLocal;

    public JogoDao(Context context) {
        super(context);
        this.context = context;
        sessaoLocal = new SessaoLocal(context);
    }

    /**
     * Writes one JogoTab as a new row, copying all fifteen columns including its bolao id. An
     * exception thrown by the insert is shown as a Toast and logged, and the connection is closed
     * either way; the row id returned by insert is not passed back to the caller.
     */
    public void inserir(JogoTab jogo) {

        abrirBanco();

        ContentValues cv = new ContentValues();

        cv.put(JGS_ID, jogo.getJgs_id());
        cv.put(BLO_ID, jogo.getBlo_id());
        cv.put(JGS_CMP_ID, jogo.getJgs_cmp_id());
        cv.put(JGS_RODADA, jogo.getJgs_rodada());
        cv.put(JGS_TIME_CASA, jogo.getJgs_tme_id_casa());
        cv.put(JGS_TIME_VISI, jogo.getJgs_tme_id_visi());
        cv.put(JGS_TME_NOME_CASA, jogo.getJgs_nome_tme_casa() );
        cv.put(JGS_TME_NOME_VISI, jogo.getJgs_nome_tme_visi());
        cv.put(JGS_DATA, jogo.getJgs_data());
        cv.put(JGS_HORA, jogo.getJgs_hora());
        cv.put(JGS_GOL_TIME_CASA, jogo.getJgs_gol_tme_casa());
        cv.put(JGS_GOL_TIME_VISI, jogo.getJgs_gol_tme_visi());
        cv.put(JGS_GOL_PLTUSR_TME_CASA, jogo.getJgs_gol_pltusr_tme_casa());
        cv.put(JGS_GOL_PLTUSR_TME_VISI, jogo.getJgs_gol_pltusr_tme_visi());
        cv.put(JGS_PONTOS, jogo.getJgs_pontos() );

        try {
            db.insert(TABELA, null, cv);
        } catch ( Exception e ){
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            Log.d("BOLAOTOP_TAG", e.toString());

        }
        fecharBanco();
    }

    /**
     * Overwrites the stored columns of a game and returns how many rows matched. When the flag is
     * true, every row with this jgs_id is updated whatever its bolao: a game kept in three boloes
     * has all three rows refreshed and 3 is returned. When the flag is false, only the row of the
     * game's own bolao changes.
     */
    public int atualizar(JogoTab jogo, boolean atualizaTodosOsJogosMesmoCampeonato) {

        abrirBanco();

        ContentValues cv = new ContentValues();

        String filtro;
        String[] argumentos;

        // In the all-boloes branch blo_id is left out of the values, so each matched row keeps its
        // own bolao id instead of all of them being moved to this game's bolao.
        if (atualizaTodosOsJogosMesmoCampeonato){
            filtro = " jgs_id = ? ";
            argumentos = new String[]{String.valueOf(jogo.getJgs_id() )};
            Log.d("BOLAOTOP_TAG", "Atualizou jogo para todos os boloes");
        } else {
            filtro = " jgs_id = ? AND blo_id = ? ";
            argumentos = new String[]{String.valueOf(jogo.getJgs_id()), jogo.getBlo_id() };
            Log.d("BOLAOTOP_TAG", "Atualizou apenas o jogo do bolao");
            cv.put(BLO_ID, jogo.getBlo_id());
        }

        cv.put(JGS_ID, jogo.getJgs_id());
        cv.put(JGS_CMP_ID, jogo.getJgs_cmp_id());
        cv.put(JGS_RODADA, jogo.getJgs_rodada());
        cv.put(JGS_TIME_CASA, jogo.getJgs_tme_id_casa());
        cv.put(JGS_TIME_VISI, jogo.getJgs_tme_id_visi());
        cv.put(JGS_TME_NOME_CASA, jogo.getJgs_nome_tme_casa() );
        cv.put(JGS_TME_NOME_VISI, jogo.getJgs_nome_tme_visi());
        cv.put(JGS_DATA, jogo.getJgs_data());
        cv.put(JGS_HORA, jogo.getJgs_hora());
        cv.put(JGS_GOL_TIME_CASA, jogo.getJgs_gol_tme_casa());
        cv.put(JGS_GOL_TIME_VISI, jogo.getJgs_gol_tme_visi());
        cv.put(JGS_GOL_PLTUSR_TME_CASA, jogo.getJgs_gol_pltusr_tme_casa());
        cv.put(JGS_GOL_PLTUSR_TME_VISI, jogo.getJgs_gol_pltusr_tme_visi());
        cv.put(JGS_PONTOS, jogo.getJgs_pontos() );

        // There is no catch here, unlike the read methods, so an exception from update propagates
        // to the caller.
        int atualizado = db.update(TABELA, cv, filtro, argumentos );

        fecharBanco();

        return atualizado;
    }

    /**
     * Returns the row for this game and bolao pair, or a fresh JogoTab whose campeonato id is 0
     * when nothing matches; inserirListaJogos reads that 0 as "not stored yet".
     */
    public JogoTab obterByID(int jgs_id, int blo_id) {

        JogoTab bAux = new JogoTab();
        // The 0 campeonato id is the not-found marker; every other field keeps JogoTab's defaults.
        bAux.setJgs_cmp_id(0);

        abrirBanco();

        String campos = "*";


        Cursor cursor = null;
        String s;
        String comando;

        try {

            // Both ids are ints turned into quoted literals, so only digits and an optional minus
            // sign reach the SQL text.
            s = " select " + campos + " from " + TABELA + " where jgs_id ='" + String.valueOf(jgs_id) + "' AND blo_id = '" + String.valueOf(blo_id)+"'";
            comando = "";

            cursor = db.rawQuery( comando + s, null);

            cursor.getCount();

            // If several rows share the pair, each pass replaces bAux, so the last row read is the
            // one returned.
            while ( cursor.moveToNext() ) {

                bAux = new JogoTab();

                bAux.setJgs_id( cursor.getInt( cursor.getColumnIndex(JGS_ID)) );
                bAux.setBlo_id( cursor.getString( cursor.getColumnIndex(BLO_ID)) );
                bAux.setJgs_cmp_id( cursor.getInt( cursor.getColumnIndex(JGS_CMP_ID) ) );
                bAux.setJgs_rodada( cursor.getInt( cursor.getColumnIndex(JGS_RODADA) ) );
                bAux.setJgs_tme_id_casa( cursor.getInt( cursor.getColumnIndex(JGS_TIME_CASA) ) );
                bAux.setJgs_tme_id_visi( cursor.getInt( cursor.getColumnIndex(JGS_TIME_VISI) ) );
                bAux.setJgs_nome_tme_casa( cursor.getString( cursor.getColumnIndex(JGS_TME_NOME_CASA) ) );
                bAux.setJgs_nome_tme_visi( cursor.getString( cursor.getColumnIndex(JGS_TME_NOME_VISI) ) );
                bAux.setJgs_data( cursor.getString( cursor.getColumnIndex(JGS_DATA) ) );
                bAux.setJgs_hora( cursor.getString( cursor.getColumnIndex(JGS_HORA) ) );
                bAux.setJgs_gol_tme_casa( cursor.getString( cursor.getColumnIndex(JGS_GOL_TIME_CASA) ) );
                bAux.setJgs_gol_tme_visi( cursor.getString( cursor.getColumnIndex(JGS_GOL_TIME_VISI) ) );
                bAux.setJgs_gol_pltusr_tme_casa( cursor.getString( cursor.getColumnIndex(JGS_GOL_PLTUSR_TME_CASA) ) );
                bAux.setJgs_gol_pltusr_tme_visi( cursor.getString( cursor.getColumnIndex(JGS_GOL_PLTUSR_TME_VISI) ) );

                bAux.setJgs_pontos(cursor.getString( cursor.getColumnIndex(JGS_PONTOS) ));
            }

        } catch(Exception e) {
            // After an error, whatever bAux holds at that point is returned: the marker object, or
            // a partly filled row if reading failed midway.
            Toast.makeText(context, "Erro ao pesquisar jogo." + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        fecharBanco();

        return bAux;
    }

    /**
     * Lists every game of one bolao ordered by round, then date, then time. The other date queries
     * in this class compare jgs_data with yyyy-MM-dd strings, which sort in calendar order.
     * Returns an empty list when nothing matches, or the rows read so far if reading fails.
     */
    public ArrayList<Jogo> listarJogosPorBolao(String blo_id) {

        ArrayList<Jogo> dados = new ArrayList<Jogo>();

        abrirBanco();

        Cursor cursor = null;

        try {

            String argumentos[] = {blo_id};

            StringBuilder comando = new StringBuilder();
            comando.append("select * from " + TABELA + " where " + BLO_ID + " = ? "  +  "  ORDER BY " + JGS_RODADA + ", " + JGS_DATA + ", " + JGS_HORA + " ");

            cursor = db.rawQuery( comando.toString(), argumentos);

            while (cursor.moveToNext()) {

                Jogo jogo = new Jogo();
                jogo.setJgs_id( cursor.getInt(cursor.getColumnIndex(JGS_ID)) );
                jogo.setJgs_cmp_id( cursor.getInt( cursor.getColumnIndex(JGS_CMP_ID) ) );
                jogo.setJgs_rodada( cursor.getInt( cursor.getColumnIndex(JGS_RODADA) ) );
                jogo.setJgs_tme_id_casa( cursor.getInt( cursor.getColumnIndex(JGS_TIME_CASA) ) );
                jogo.setJgs_tme_id_visi( cursor.getInt( cursor.getColumnIndex(JGS_TIME_VISI) ) );
                jogo.setJgs_nome_tme_casa( cursor.getString( cursor.getColumnIndex(JGS_TME_NOME_CASA) ) );
                jogo.setJgs_nome_tme_visi( cursor.getString( cursor.getColumnIndex(JGS_TME_NOME_VISI) ) );
                jogo.setJgs_data( cursor.getString( cursor.getColumnIndex(JGS_DATA) ) );
                jogo.setJgs_hora( cursor.getString( cursor.getColumnIndex(JGS_HORA) ) );

                jogo.setJgs_gol_tme_casa( cursor.getString( cursor.getColumnIndex(JGS_GOL_TIME_CASA) ) );
                jogo.setJgs_gol_tme_visi( cursor.getString( cursor.getColumnIndex(JGS_GOL_TIME_VISI) ) );
                jogo.setJgs_gol_pltusr_tme_casa( cursor.getString( cursor.getColumnIndex(JGS_GOL_PLTUSR_TME_CASA) ) );
                jogo.setJgs_gol_pltusr_tme_visi( cursor.getString( cursor.getColumnIndex(JGS_GOL_PLTUSR_TME_VISI) ) );
                jogo.setJgs_pontos(String.valueOf( cursor.getInt( cursor.getColumnIndex(JGS_PONTOS) ) ));

                // This second call replaces the points set from getInt just above, so the caller
                // sees the column's string value.
                jogo.setJgs_pontos(cursor.getString( cursor.getColumnIndex(JGS_PONTOS) ));

                dados.add(jogo);

            }

        } catch(Exception e) {
            Toast.makeText(context, "Erro ao recuperar tabela interna." + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        fecharBanco();

        return dados;
    }

    /**
     * Same mapping and ordering as listarJogosPorBolao, narrowed to one round; the round arrives
     * as a String and is bound as a query argument like the bolao id.
     */
    public ArrayList<Jogo> listarJogosPorBolaoRodadaEspecifica(String blo_id, String jgs_rodada) {

        ArrayList<Jogo> dados = new ArrayList<Jogo>();

        abrirBanco();

        Cursor cursor = null;

        try {

            String argumentos[] = {blo_id, jgs_rodada};

            StringBuilder comando = new StringBuilder();
            comando.append( "select * from " + TABELA + " where " +
                    BLO_ID + " = ? and " +
                    JGS_RODADA + " = ? "  +  "  ORDER BY " +
                    JGS_RODADA + ", " +
                    JGS_DATA + ", " +
                    JGS_HORA + " ");

            cursor = db.rawQuery( comando.toString(), argumentos);

            while (cursor.moveToNext()) {

                Jogo jogo = new Jogo();

                jogo.setJgs_id( cursor.getInt(cursor.getColumnIndex(JGS_ID)) );
                jogo.setJgs_cmp_id( cursor.getInt( cursor.getColumnIndex(JGS_CMP_ID) ) );
                jogo.setJgs_rodada( cursor.getInt( cursor.getColumnIndex(JGS_RODADA) ) );
                jogo.setJgs_tme_id_casa( cursor.getInt( cursor.getColumnIndex(JGS_TIME_CASA) ) );
                jogo.setJgs_tme_id_visi( cursor.getInt( cursor.getColumnIndex(JGS_TIME_VISI) ) );
                jogo.setJgs_nome_tme_casa( cursor.getString( cursor.getColumnIndex(JGS_TME_NOME_CASA) ) );
                jogo.setJgs_nome_tme_visi( cursor.getString( cursor.getColumnIndex(JGS_TME_NOME_VISI) ) );
                jogo.setJgs_data( cursor.getString( cursor.getColumnIndex(JGS_DATA) ) );
                jogo.setJgs_hora( cursor.getString( cursor.getColumnIndex(JGS_HORA) ) );

                jogo.setJgs_gol_tme_casa( cursor.getString( cursor.getColumnIndex(JGS_GOL_TIME_CASA) ) );
                jogo.setJgs_gol_tme_visi( cursor.getString( cursor.getColumnIndex(JGS_GOL_TIME_VISI) ) );
                jogo.setJgs_gol_pltusr_tme_casa( cursor.getString( cursor.getColumnIndex(JGS_GOL_PLTUSR_TME_CASA) ) );
                jogo.setJgs_gol_pltusr_tme_visi( cursor.getString( cursor.getColumnIndex(JGS_GOL_PLTUSR_TME_VISI) ) );
                jogo.setJgs_pontos(String.valueOf( cursor.getInt( cursor.getColumnIndex(JGS_PONTOS) ) ));

                jogo.setJgs_pontos(cursor.getString( cursor.getColumnIndex(JGS_PONTOS) ));

                dados.add(jogo);

            }

        } catch(Exception e) {
            Toast.makeText(context, "Erro ao recuperar tabela interna, detalhe tecnico: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        fecharBanco();

        return dados;
    }

    /**
     * Lists up to 30 games of a bolao dated from today through today plus 30 days, with BETWEEN
     * including both ends. The bounds are yyyy-MM-dd strings, so the filter matches only while
     * jgs_data uses the same form. LIMIT is applied after sorting by round, so the lowest rounds
     * inside the window are the ones kept.
     */
    public ArrayList<Jogo> listarProximosJogos(String blo_id){
        ArrayList<Jogo> dados = new ArrayList<Jogo>();

        Cursor cursor = null;

        // Formatting the current time and parsing it back gives today at midnight in the default
        // time zone, which drops the clock part.
        SimpleDateFormat dtformat = new SimpleDateFormat("yyyy-MM-dd");
        String dataCelular = dtformat.format(new Date(System.currentTimeMillis()));

        GregorianCalendar gc = new GregorianCalendar();

        try {

            gc.setTime(dtformat.parse(dataCelular) );
            String dataInicio = dtformat.format(gc.getTime());

            gc.setTime(dtformat.parse(dataCelular));
            // Adding to DAY_OF_WEEK advances whole days and carries into the next month or year:
            // 30 days after the 20th of a 31-day month is the 19th of the following month.
            gc.add(Calendar.DAY_OF_WEEK, 30);
            String dataFinal = dtformat.format(gc.getTime());


            // The connection is opened only after both dates are built; parse throws the checked
            // ParseException, which is why the date work sits inside the try.
            abrirBanco();

            String argumentos[] = {blo_id, dataInicio, dataFinal};

            StringBuilder comando = new StringBuilder();
            comando.append(" SELECT * from " + TABELA + " where " +
                    BLO_ID + " = ?     AND " +
                    JGS_DATA + " BETWEEN ? AND ? ORDER BY " +
                    JGS_RODADA + ", " +
                    JGS_DATA + ", " +
                    JGS_HORA + "  LIMIT 30");

            cursor = db.rawQuery(comando.toString(), argumentos);

            while (cursor.moveToNext()) {

                Jogo jogo = new Jogo();
                jogo.setJgs_id(cursor.getInt(cursor.getColumnIndex(JGS_ID)));
                jogo.setJgs_cmp_id(cursor.getInt(cursor.getColumnIndex(JGS_CMP_ID)));
                jogo.setJgs_rodada(cursor.getInt(cursor.getColumnIndex(JGS_RODADA)));
                jogo.setJgs_tme_id_casa(cursor.getInt(cursor.getColumnIndex(JGS_TIME_CASA)));
                jogo.setJgs_tme_id_visi(cursor.getInt(cursor.getColumnIndex(JGS_TIME_VISI)));
                jogo.setJgs_nome_tme_casa(cursor.getString(cursor.getColumnIndex(JGS_TME_NOME_CASA)));
                jogo.setJgs_nome_tme_visi(cursor.getString(cursor.getColumnIndex(JGS_TME_NOME_VISI)));
                jogo.setJgs_data(cursor.getString(cursor.getColumnIndex(JGS_DATA)));
                jogo.setJgs_hora(cursor.getString(cursor.getColumnIndex(JGS_HORA)));

                jogo.setJgs_gol_tme_casa(cursor.getString(cursor.getColumnIndex(JGS_GOL_TIME_CASA)));
                jogo.setJgs_gol_tme_visi(cursor.getString(cursor.getColumnIndex(JGS_GOL_TIME_VISI)));
                jogo.setJgs_gol_pltusr_tme_casa(cursor.getString(cursor.getColumnIndex(JGS_GOL_PLTUSR_TME_CASA)));
                jogo.setJgs_gol_pltusr_tme_visi(cursor.getString(cursor.getColumnIndex(JGS_GOL_PLTUSR_TME_VISI)));
                jogo.setJgs_pontos(String.valueOf(cursor.getInt(cursor.getColumnIndex(JGS_PONTOS))));

                jogo.setJgs_pontos(cursor.getString(cursor.getColumnIndex(JGS_PONTOS)));

                dados.add(jogo);

            }

        } catch( Exception e ) {
            Toast.makeText(context, "Erro ao recuperar tabela interna, detalhe tecnico: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        fecharBanco();

        return dados;

    }

    /**
     * Counts the bolao's games by fetching all of its rows and reading the cursor count; returns 0
     * when there are none or the query fails.
     */
    public int totalJogosBolao(String blo_id) {

        abrirBanco();

        Cursor cursor = null;

        int totalJogos = 0;

        try{

            String[] argumentos = {blo_id};
            StringBuilder comando = new StringBuilder();

            comando.append("select * from " + TABELA + " where " + BLO_ID + " = ? ");

            cursor = db.rawQuery( comando.toString(), argumentos );

            totalJogos = cursor.getCount();

        } catch (Exception e) {
            Toast.makeText(context, "Erro ao recuperar tabela interna" + e.toString(), Toast.LENGTH_LONG).show();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        fecharBanco();

        return totalJogos;
    }


    /**
     * Counts the bolao's games dated from diasAntes days before today through diasDepois days
     * after, both ends included, so 3 and 7 give an 11-day window. Errors here are only printed,
     * not shown to the user, and 0 is returned.
     */
    public int totalJogosBolao(String blo_id, int diasAntes, int diasDepois) {

        abrirBanco();

        Cursor cursor = null;

        int totalJogos = 0;

        String dataInicio = "";
        String dataFinal = "";

        SimpleDateFormat dtformat = new SimpleDateFormat("yyyy-MM-dd");
        String dataCelular = dtformat.format(new Date(System.currentTimeMillis()));

        GregorianCalendar gc = new GregorianCalendar();
        try {
            gc.setTime(dtformat.parse(dataCelular));
            // Negated so diasAntes counts backwards; a negative argument moves the start after
            // today instead.
            gc.add(Calendar.DAY_OF_WEEK, -diasAntes);
            dataInicio = dtformat.format(gc.getTime());

            gc.setTime(dtformat.parse(dataCelular));
            gc.add(Calendar.DAY_OF_WEEK, diasDepois);
            dataFinal = dtformat.format(gc.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }





        try{

            String[] argumentos = {blo_id, dataInicio, dataFinal};
            StringBuilder comando = new StringBuilder();

            comando.append("select * from " + TABELA + " where " + BLO_ID + " =? AND " + JGS_DATA + " BETWEEN ? AND ?");

            cursor = db.rawQuery( comando.toString(), argumentos );

            totalJogos = cursor.getCount();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        fecharBanco();

        return totalJogos;
    }


    /**
     * Returns the highest round number stored for the bolao, read back through the RODADA alias.
     * An aggregate without GROUP BY yields exactly one row, so the loop body runs once.
     */
    public int totalRodadasBolao(String blo_id) {

        abrirBanco();

        Cursor cursor = null;

        int rodada = 0;

        try{

            String[] argumentos = {blo_id};
            StringBuilder comando = new StringBuilder();

            comando.append("select max(" + JGS_RODADA + ") as RODADA from " + TABELA + " where " + BLO_ID + " = ? ");

            cursor = db.rawQuery( comando.toString(), argumentos );

            while ( cursor.moveToNext() ){
                rodada = cursor.getInt( cursor.getColumnIndex("RODADA") );
            }

        } catch(Exception e) {
            Toast.makeText(context, "Erro ao recuperar tabela interna" + e.toString(), Toast.LENGTH_LONG).show();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        fecharBanco();

        return rodada;
    }

    /**
     * Upserts each fetched game under the given bolao: the Jogo is copied into a JogoTab that
     * carries blo_id, then obterByID decides between an insert and an update limited to this
     * bolao. Each game costs two open and close cycles, one for the lookup and one for the write.
     */
    public void inserirListaJogos ( ArrayList<Jogo> jogos, String blo_id ) {

        JogoTab jogoTab;

        for (Jogo j : jogos) {

            jogoTab = new JogoTab();
            jogoTab.setBlo_id( blo_id);
            jogoTab.setJgs_id(j.getJgs_id());
            jogoTab.setJgs_cmp_id(j.getJgs_cmp_id() );
            jogoTab.setJgs_rodada(j.getJgs_rodada());
            jogoTab.setJgs_tme_id_casa(j.getJgs_tme_id_casa());
            jogoTab.setJgs_tme_id_visi(j.getJgs_tme_id_visi());
            jogoTab.setJgs_nome_tme_casa(j.getJgs_nome_tme_casa());
            jogoTab.setJgs_nome_tme_visi(j.getJgs_nome_tme_visi());
            jogoTab.setJgs_data(j.getJgs_data());
            jogoTab.setJgs_hora(j.getJgs_hora());
            jogoTab.setJgs_gol_tme_casa(j.getJgs_gol_tme_casa());
            jogoTab.setJgs_gol_tme_visi(j.getJgs_gol_tme_visi());
            jogoTab.setJgs_gol_pltusr_tme_casa(j.getJgs_gol_pltusr_tme_casa());
            jogoTab.setJgs_gol_pltusr_tme_visi (j.getJgs_gol_pltusr_tme_visi() );
            jogoTab.setJgs_pontos(j.getJgs_pontos());

            // blo_id must parse as an int; otherwise Integer.valueOf throws NumberFormatException
            // here, before this game is written, and the rest of the list is not processed.
            Jogo jogoSalvo = obterByID( j.getJgs_id(), Integer.valueOf( blo_id ) );

            // A stored row whose campeonato id is 0 looks the same as no row, so it goes to
            // insert.
            if ( jogoSalvo.getJgs_cmp_id() == 0 ) {
                Log.d("BOLAOTOP_TAG", "Chamar insert jogo " + jogoSalvo.getJgs_id() );
                inserir(jogoTab);
            } else {
                Log.d("BOLAOTOP_TAG", "Chamar atualizar jogo " + jogoSalvo.getJgs_id());
                // Passing false limits the update to this bolao's row and leaves copies of the
                // game in other boloes untouched.
                atualizar(jogoTab, false);
            }

        }
    }

    /**
     * Removes every game of one bolao; rows of other boloes stay.
     */
    public void apagarJogosLocais( String blo_id ){

        abrirBanco();

        //Deleta baseado na condicao
        db.delete(TABELA, BLO_ID + "=?", new String[]{String.valueOf( blo_id )});

        fecharBanco();

    }

    public void apagarTabela() {

        abrirBanco();
        // A null where clause makes delete remove every row of the table, across all boloes.
        db.delete(TABELA, null, null );
        fecharBanco();
    }

    /**
     * Reports whether any bolao has a game dated today by matching jgs_data against today's
     * yyyy-MM-dd string. SQLite column names ignore case, so JGS_DATA refers to jgs_data.
     */
    public boolean temJogoHoje(){

        abrirBanco();
        Cursor cursor = null;

        SimpleDateFormat dtformat = new SimpleDateFormat("yyyy-MM-dd");
        String dataCelular = dtformat.format(new Date(System.currentTimeMillis()));

        try {

            String s = "select * from "+TABELA+" where JGS_DATA='".concat(dataCelular).concat("';");
            cursor = db.rawQuery("" + s, null);

            int i = cursor.getCount();

            if (i > 0) {
                // Returning from inside the try still runs the finally block, so the cursor and
                // the connection are closed on this path too.
                return true;
            }

        }  catch (Exception e) {
            // Errors are only logged, and the method then returns false.
            Log.d("BOLAOTOP_TAG", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            fecharBanco();
        }

        return false;
    }

    /**
     * Picks a round to show for a bolao: the round of the first row the query yields among games
     * dated today or later. When no such game exists or the query fails, it falls back to the
     * highest round, so with rounds up to 38 and every game already past it returns 38.
     */
    public int rodadaAproximada(String bolao_id){

        // Called before this method's own abrirBanco because totalRodadasBolao runs its own open
        // and close cycle.
        int rodadaMaxima = totalRodadasBolao(bolao_id);

        abrirBanco();
        Cursor cursor = null;

        SimpleDateFormat dtformat = new SimpleDateFormat("yyyy-MM-dd");
        String dataCelular = dtformat.format(new Date(System.currentTimeMillis()));

        String argumentos[] = {bolao_id, dataCelular};

        StringBuilder comando;

        try {

            comando = new StringBuilder();
            // There is no ORDER BY, so which matching row comes first is left to SQLite.
            comando.append("select * from " + TABELA + " where " +
                    BLO_ID + " = ? AND JGS_DATA >= ? ");

            cursor = db.rawQuery(comando.toString(), argumentos);

            while (cursor.moveToNext()) {

                int rodada = cursor.getInt(cursor.getColumnIndex(JGS_RODADA));
                Log.d("BOLAOTOP_TAG", "Rodada proxima = " + String.valueOf(rodada));

                // Returning on the first row skips the rest; the finally block still closes the
                // cursor and the connection.
                return rodada;

            }

        } catch( Exception e ) {
            return rodadaMaxima;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            fecharBanco();
        }

        return rodadaMaxima;
    }

}
