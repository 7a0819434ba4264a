/*
 * Reads and writes team rows in the SQLite table tme001, using the db handle and the abrirBanco
 * and fecharBanco calls inherited from Dao. Each public method opens the database, does one
 * insert, update, query or delete, and closes it again before returning, so no method leaves the
 * connection open for the next one. atualizarListaTimes builds an upsert from these pieces: for
 * each item it first looks the id up with obterByID, then calls inserir or atualizar, and each of
 * those calls opens and closes on its own. popularTimes seeds a fixed list of rows split by
 * tme_tipo into "T" and "S". listarTimes returns only the "T" rows sorted by name, while
 * listarTodosTimes returns every row unsorted.
 */
package br.com.nordelio.bolaotop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.nordelio.bolaotop.banco.Dao;
import br.com.nordelio.bolaotop.model.Time;

import java.util.ArrayList;

/**
 * In this class, every use of the inherited db field sits between an abrirBanco call and the
 * fecharBanco call in the same method, so callers never handle the connection themselves.
 */
public class TimeDao extends Dao {

    /**
     * The query strings in obterByID, listarTimes and listarTodosTimes spell the table name out
     * again instead of using this constant, so a rename has to touch both places.
     */
    private static final String TABELA = "tme001";

    /**
     * These column names serve as ContentValues keys on write and as getColumnIndex lookups on
     * read, so they must match the table's real column names exactly.
     */
    private static final String TME_ID = "tme_id";
    private static final String TME_NOME = "tme_nome";
    private static final String TME_FOTO = "tme_foto";
    private static final String TME_TIPO = "tme_tipo";
    /**
     * Kept so that popularTimes can build a second TimeDao over the same context.
     */
    private Context context;



    /**
     * Passes the context to Dao, which supplies the database access used by every method here, and
     * keeps its own copy for popularTimes.
     */
    public TimeDao(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Writes one row from all four fields of the given Time, with the id taken from the object
     * rather than generated, so the caller chooses the key.
     */
    public void inserir(Time time) {

        abrirBanco();

        ContentValues cv = new ContentValues();
        cv.put(TME_ID, time.getTme_id());
        // The name is stored in upper case, so "Santos" becomes "SANTOS"; a null name throws a
        // NullPointerException here, before anything is written, although the database was already
        // opened on the line above.
        cv.put(TME_NOME, time.getTme_nome().toUpperCase());
        cv.put(TME_FOTO, time.getTme_foto());
        cv.put(TME_TIPO, time.getTme_tipo());

        // SQLiteDatabase.insert reports a rejected row by returning -1 rather than throwing, and
        // this method returns void, so the caller gets no signal either way.
        db.insert(this.TABELA, null, cv);

        fecharBanco();

    }//inserir(Time time)


    /**
     * Overwrites the row whose tme_id equals the object's id with all four of its fields,
     * including the id itself, which is written back unchanged.
     */
    public void atualizar(Time time ) {

        abrirBanco();

        // The id is bound through the ? placeholder and the argumentos array rather than joined
        // into the text, so SQLite receives it as a parameter; for id 12 the argument is the
        // string "12".
        String Filtro = " tme_id = ?";
        String[] argumentos = {String.valueOf(time.getTme_id())};

        ContentValues cv = new ContentValues();
        cv.put(TME_ID, time.getTme_id());
        // The name is stored as given, without the upper-casing that inserir applies, so a row's
        // case depends on which path last wrote it.
        cv.put(TME_NOME, time.getTme_nome());
        cv.put(TME_FOTO, time.getTme_foto());
        cv.put(TME_TIPO, time.getTme_tipo());

        // When no row has this id, update changes nothing and adds nothing, which is why
        // atualizarListaTimes checks for the row before choosing this path.
        db.update(this.TABELA, cv, Filtro, argumentos);

        fecharBanco();

    }//atualizar(Time time)


    /**
     * Upserts each item in list order: items already in the table are updated and the rest are
     * inserted. Each item costs two open and close cycles, one for the lookup and one for the
     * write. An empty list does nothing, and a null list throws when the loop starts.
     */
    public void atualizarListaTimes(ArrayList<Time> times){

        for (Time time : times){

            // Returns a Time whose id is 0 when no row matches, which the branch below relies on.
            Time timeTemp = obterByID(time.getTme_id());

            // Example: for items with ids 5 and 200, where only 5 is stored, obterByID(5) returns
            // id 5 and leads to atualizar, while obterByID(200) returns the sentinel 0 and leads
            // to inserir. An item whose own id is 0 always takes the insert branch, because a
            // found row would report 0 as well.
            if (timeTemp.getTme_id() == 0) {
                inserir(time);
            } else{
                atualizar(time);
            }

        }//for

    }//atualizarListaTimes


    // obteer um registro pelo ID
    public Time obterByID(int tme_id) {

        // Starts from a Time with id 0, the not-found result callers test for; its other fields
        // stay at whatever Time's constructor gives them.
        Time bAux = new Time();
        bAux.setTme_id(0);

        abrirBanco();
        Cursor cursor = null;

        try {

            // The id travels as a bound argument, turned into a string as rawQuery requires.
            String[] argumentos = {String.valueOf(tme_id)};

            StringBuilder comando = new StringBuilder();
            comando.append( " select *" );
            comando.append( " from tme001");
            comando.append( " where tme_id = ?" );

            cursor = db.rawQuery(comando.toString(), argumentos);

            // Each matching row replaces bAux with a fresh object, so if several rows ever shared
            // an id the last one read would be returned.
            while (cursor.moveToNext()) {

                bAux = new Time();
                bAux.setTme_id(cursor.getInt(cursor.getColumnIndex(TME_ID)));
                bAux.setTme_nome(cursor.getString(cursor.getColumnIndex(TME_NOME)));
                bAux.setTme_foto(cursor.getString(cursor.getColumnIndex(TME_FOTO)));
                bAux.setTme_tipo(cursor.getString(cursor.getColumnIndex(TME_TIPO)));

            }//while

        } catch (Exception e) {

            // Any failure during the query or the read is only printed, so the method still
            // returns: the sentinel if nothing was read, or whatever row was built before the
            // failure.
            e.printStackTrace();

        } finally { //sempre irá ser executado

            // Closes the cursor on both the normal and the failing path, before fecharBanco closes
            // the database below.
            if (cursor != null) cursor.close();

        }//try

        // Reached on every path, because the catch above swallows all Exceptions, so the database
        // is always closed before returning.
        fecharBanco();

        return bAux;

    }//obterByID


    public void popularTimes() {

        // A single Time object is reused for every row; this works because each inserir copies the
        // current field values into its own ContentValues before the setters change them again.
        Time t = new Time();

        // Every inserir call on timeDao opens and closes the database on its own, so the 146 rows are
        // written as 146 separate open, insert and close cycles.
        TimeDao timeDao = new TimeDao(context);

        // times brasileiros

        t.setTme_id(1);
        // Rows with tipo "T" are the ones listarTimes returns; the name is already upper case, so
        // inserir's upper-casing leaves it unchanged.
        t.setTme_nome("SANTOS");
        t.setTme_foto("santos");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(2);
        t.setTme_nome("ATLETICO MG");
        t.setTme_foto("atleticomg");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(3);
        t.setTme_nome("ATLETICO PR");
        t.setTme_foto("atleticopr");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(4);
        t.setTme_nome("BAHIA");
        t.setTme_foto("bahia");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(5);
        t.setTme_nome("BOTAFOGO");
        t.setTme_foto("botafogo");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(6);
        t.setTme_nome("CHAPECOENSE");
        t.setTme_foto("chapecoense");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(7);
        t.setTme_nome("CORINTHIANS");
        t.setTme_foto("corinthians");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(8);
        t.setTme_nome("CORITIBA");
        t.setTme_foto("coritiba");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(9);
        t.setTme_nome("CRICIUMA");
        t.setTme_foto("criciuma");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(10);
        t.setTme_nome("CRUZEIRO");
        t.setTme_foto("cruzeiro");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(11);
        t.setTme_nome("FIGUEIRENSE");
        t.setTme_foto("figueirense");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(12);
        t.setTme_nome("FLAMENGO");
        t.setTme_foto("flamengo");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(13);
        t.setTme_nome("FLUMINENSE");
        t.setTme_foto("fluminense");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(14);
        t.setTme_nome("GOIAS");
        t.setTme_foto("goias");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(15);
        t.setTme_nome("GREMIO");
        t.setTme_foto("gremio");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(16);
        t.setTme_nome("INTERNACIONAL");
        t.setTme_foto("internacional");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(17);
        t.setTme_nome("PALMEIRAS");
        t.setTme_foto("palmeiras");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(18);
        t.setTme_nome("SAO PAULO");
        t.setTme_foto("saopaulo");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(19);
        t.setTme_nome("SPORT");
        t.setTme_foto("sport");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(20);
        t.setTme_nome("VITORIA");
        t.setTme_foto("vitoria");
        t.setTme_tipo("T");
        timeDao.inserir(t);


        t.setTme_id(21);
        t.setTme_nome("ABC");
        t.setTme_foto("abc");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(22);
        t.setTme_nome("AMERICA MG");
        t.setTme_foto("americamg");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(23);
        t.setTme_nome("AMERICA RN");
        t.setTme_foto("americarn");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(24);
        t.setTme_nome("ATLETICO GO");
        t.setTme_foto("atleticogo");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(25);
        t.setTme_nome("AVAI");
        t.setTme_foto("avai");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(26);
        t.setTme_nome("BOA ESPORTE CLUBE");
        t.setTme_foto("boaesporteclube");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(27);
        t.setTme_nome("BRAGANTINO");
        t.setTme_foto("bragantino");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(28);
        t.setTme_nome("CEARA");
        t.setTme_foto("ceara");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(29);
        t.setTme_nome("ICASA");
        t.setTme_foto("icasa");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(30);
        t.setTme_nome("JOINVILLE");
        t.setTme_foto("joinville");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(31);
        t.setTme_nome("LUVERDENSE");
        t.setTme_foto("luverdense");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(32);
        t.setTme_nome("NAUTICO");
        t.setTme_foto("nautico");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(33);
        t.setTme_nome("OESTE");
        t.setTme_foto("oeste");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(34);
        t.setTme_nome("PARANA CLUBE");
        t.setTme_foto("paranaclube");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(35);
        t.setTme_nome("PONTE PRETA");
        t.setTme_foto("pontepreta");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(36);
        t.setTme_nome("PORTUGUESA");
        t.setTme_foto("portuguesa");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(37);
        t.setTme_nome("SAMPAIO CORREA");
        t.setTme_foto("sampaiocorreama");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(38);
        t.setTme_nome("SANTA CRUZ");
        t.setTme_foto("santacruzpe");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(39);
        t.setTme_nome("VASCO");
        t.setTme_foto("vasco");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(40);
        t.setTme_nome("VILA NOVAGO");
        t.setTme_foto("vilanovago");
        t.setTme_tipo("T");
        timeDao.inserir(t);


        // selecoes de futebol
        t.setTme_id(41);
        // From here the rows carry tipo "S", so listarTimes leaves them out and only
        // listarTodosTimes returns them.
        t.setTme_nome("ALEMANHA");
        t.setTme_foto("germany");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(42);
        t.setTme_nome("ARGELIA");
        t.setTme_foto("algeria");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(43);
        t.setTme_nome("ARGENTINA");
        t.setTme_foto("argentina");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(44);
        t.setTme_nome("AUSTRALIA");
        t.setTme_foto("australia");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(45);
        t.setTme_nome("BELGICA");
        t.setTme_foto("belgium");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(46);
        t.setTme_nome("BOSNIA");
        t.setTme_foto("bosnia");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(47);
        t.setTme_nome("BRASIL");
        t.setTme_foto("brazil");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(48);
        t.setTme_nome("CAMAROES");
        t.setTme_foto("cameroon");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(49);
        t.setTme_nome("CHILE");
        t.setTme_foto("chile");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(50);
        t.setTme_nome("COLOMBIA");
        t.setTme_foto("colombia");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(51);
        t.setTme_nome("COREIA DO SUL");
        t.setTme_foto("korea");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(52);
        t.setTme_nome("COSTA DO MARFIM");
        t.setTme_foto("costamarfim");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(53);
        t.setTme_nome("COSTA RICA");
        t.setTme_foto("costarica");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(54);
        t.setTme_nome("CROACIA");
        t.setTme_foto("croatia");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(55);
        t.setTme_nome("EQUADOR");
        t.setTme_foto("ecuador");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(56);
        t.setTme_nome("ESPANHA");
        t.setTme_foto("espanha");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(57);
        t.setTme_nome("ESTADOS UNIDOS");
        t.setTme_foto("usa");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(58);
        t.setTme_nome("FRANCA");
        t.setTme_foto("france");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(59);
        t.setTme_nome("GANA");
        t.setTme_foto("ghana");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(60);
        t.setTme_nome("GRECIA");
        t.setTme_foto("greece");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(61);
        t.setTme_nome("HOLANDA");
        t.setTme_foto("netherlands");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(62);
        t.setTme_nome("HONDURAS");
        t.setTme_foto("honduras");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(63);
        t.setTme_nome("INGLATERRA");
        t.setTme_foto("england");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(64);
        t.setTme_nome("IRAN");
        t.setTme_foto("iran");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(65);
        t.setTme_nome("ITALIA");
        t.setTme_foto("italy");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(66);
        t.setTme_nome("JAPAO");
        t.setTme_foto("japan");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(67);
        t.setTme_nome("MEXICO");
        t.setTme_foto("mexico");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(68);
        t.setTme_nome("NIGERIA");
        t.setTme_foto("nigeria");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(69);
        t.setTme_nome("PORTUGAL");
        t.setTme_foto("portugal");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(70);
        t.setTme_nome("RUSSIA");
        t.setTme_foto("russianfederation");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(71);
        t.setTme_nome("SUICA");
        t.setTme_foto("suica");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(72);
        t.setTme_nome("URUGUAI");
        t.setTme_foto("uruguay");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(73);
        // Rows 73 to 90 are named ESTADIO 01 to ESTADIO 18 and reuse the foto values "brazil" or
        // "estadio", so tme_foto is not unique across the table.
        t.setTme_nome("ESTADIO 01");
        t.setTme_foto("brazil");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(74);
        t.setTme_nome("ESTADIO 02");
        t.setTme_foto("brazil");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(75);
        t.setTme_nome("ESTADIO 03");
        t.setTme_foto("brazil");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(76);
        t.setTme_nome("ESTADIO 04");
        t.setTme_foto("brazil");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(77);
        t.setTme_nome("ESTADIO 05");
        t.setTme_foto("brazil");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(78);
        t.setTme_nome("ESTADIO 06");
        t.setTme_foto("brazil");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(79);
        t.setTme_nome("ESTADIO 07");
        t.setTme_foto("brazil");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        // Ids are not written in ascending order here: 105, 104 and 87 come before 80. This has no
        // effect on either listing, because listarTimes sorts by name and no code here reads rows
        // by position.
        t.setTme_id(105);
        t.setTme_nome("FERROVIARIA");
        t.setTme_foto("ferroviariasp");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(104);
        t.setTme_nome("AMERICA RJ");
        t.setTme_foto("americarj");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(87);
        t.setTme_nome("ESTADIO 15");
        t.setTme_foto("estadio");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(80);
        t.setTme_nome("ESTADIO 08");
        t.setTme_foto("brazil");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(81);
        t.setTme_nome("ESTADIO 09");
        t.setTme_foto("brazil");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(82);
        t.setTme_nome("ESTADIO 10");
        t.setTme_foto("brazil");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(83);
        t.setTme_nome("ESTADIO 11");
        t.setTme_foto("brazil");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(84);
        t.setTme_nome("ESTADIO 12");
        t.setTme_foto("estadio");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(85);
        t.setTme_nome("ESTADIO 13");
        t.setTme_foto("estadio");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(86);
        t.setTme_nome("ESTADIO 14");
        t.setTme_foto("estadio");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(88);
        t.setTme_nome("ESTADIO 16");
        t.setTme_foto("estadio");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(89);
        t.setTme_nome("ESTADIO 17");
        t.setTme_foto("estadio");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(90);
        t.setTme_nome("ESTADIO 18");
        t.setTme_foto("estadio");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(91);
        t.setTme_nome("ITUANO");
        t.setTme_foto("ituanoescudo");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(92);
        t.setTme_nome("MOGI MIRIM");
        t.setTme_foto("mogimirim");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(93);
        t.setTme_nome("RED BULL BRASIL");
        t.setTme_foto("redbullbrasil");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(94);
        t.setTme_nome("SAO BERNARDO FC");
        t.setTme_foto("saobernardo");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(95);
        t.setTme_nome("SAO BENTO");
        t.setTme_foto("saobento");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(96);
        t.setTme_nome("AUDAX");
        t.setTme_foto("audaxsp");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(97);
        t.setTme_nome("RIO CLARO");
        t.setTme_foto("rioclaro");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(98);
        t.setTme_nome("LINENSE");
        t.setTme_foto("linense");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(99);
        t.setTme_nome("MARILIA");
        t.setTme_foto("marilia");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(100);
        t.setTme_nome("CAPIVARIANO");
        t.setTme_foto("capivariano");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(101);
        t.setTme_nome("PENAPOLENSE");
        t.setTme_foto("penapolense");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(102);
        t.setTme_nome("XV PIRACICABA");
        t.setTme_foto("xvdepiracicaba");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(103);
        t.setTme_nome("BOTAFOGO SP");
        t.setTme_foto("botafogosp");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(106);
        t.setTme_nome("MIRASSOL");
        t.setTme_foto("mirassol");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(107);
        t.setTme_nome("SANTO ANDRE");
        t.setTme_foto("santoandre");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(108);
        t.setTme_nome("NOVORIZONTINO");
        t.setTme_foto("novorizontino");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(109);
        t.setTme_nome("BARRETOS");
        t.setTme_foto("barretos");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(110);
        t.setTme_nome("GUARANI");
        t.setTme_foto("guarani");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(111);
        t.setTme_nome("TAUBATE");
        t.setTme_foto("taubatesp");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(112);
        t.setTme_nome("VOTUPORANGUENSE");
        t.setTme_foto("votuporanga");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(113);
        t.setTme_nome("AGUA SANTA");
        t.setTme_foto("aguasanta");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(114);
        t.setTme_nome("JUVENTUS");
        t.setTme_foto("juventus");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(115);
        t.setTme_nome("VELO CLUBE");
        t.setTme_foto("veloclube");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(116);
        t.setTme_nome("BARBARENSE");
        t.setTme_foto("uniaobarbarense");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(117);
        t.setTme_nome("BATATAIS");
        t.setTme_foto("batatais");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(118);
        t.setTme_nome("SERTAOZINHO");
        t.setTme_foto("sertaozinho");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(119);
        t.setTme_nome("SAO CAETANO");
        t.setTme_foto("saocaetano");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(120);
        t.setTme_nome("RIO PRETO");
        t.setTme_foto("riopreto");
        t.setTme_tipo("T");
        timeDao.inserir(t);


        // Ids 121 to 132 go back to tipo "S", so these are also left out of listarTimes.
        t.setTme_id(121);
        t.setTme_nome("ARABIA SAUDITA");
        t.setTme_foto("arabiasaudita");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(122);
        t.setTme_nome("DINAMARCA");
        t.setTme_foto("denmark");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(123);
        t.setTme_nome("EGITO");
        t.setTme_foto("egypt");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(124);
        t.setTme_nome("ISLANDIA");
        t.setTme_foto("islandia");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(125);
        t.setTme_nome("MARROCOS");
        t.setTme_foto("morocco");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(126);
        t.setTme_nome("PANAMA");
        t.setTme_foto("panama");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(127);
        t.setTme_nome("POLONIA");
        t.setTme_foto("poland");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(128);
        t.setTme_nome("SENEGAL");
        t.setTme_foto("senegal");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(129);
        t.setTme_nome("SERVIA");
        t.setTme_foto("serbia");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(130);
        t.setTme_nome("SUECIA");
        t.setTme_foto("sweden");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(131);
        t.setTme_nome("TUNISIA");
        t.setTme_foto("tunisia");
        t.setTme_tipo("S");
        timeDao.inserir(t);


        t.setTme_id(132);
        t.setTme_nome("PERU");
        t.setTme_foto("peru");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(133);
        // Ids 133 to 142 are again tipo "T" and appear in listarTimes.
        t.setTme_nome("BRASIL DE PELOTAS");
        t.setTme_foto("brasildepelotas");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(134);
        t.setTme_nome("CRB");
        t.setTme_foto("crb");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(135);
        t.setTme_nome("CSA");
        t.setTme_foto("csa");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(136);
        t.setTme_nome("FORTALEZA");
        t.setTme_foto("fortaleza");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(137);
        t.setTme_nome("JUVENTUDE");
        t.setTme_foto("juventude");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(138);
        t.setTme_nome("LONDRINA-PR");
        t.setTme_foto("londrinapr");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(139);
        t.setTme_nome("PAYSANDU");
        t.setTme_foto("paysandu");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(140);
        t.setTme_nome("SER CAXIAS DO SUL");
        t.setTme_foto("sercaxiasdosul");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(141);
        t.setTme_nome("OPERARIO-PR");
        t.setTme_foto("operario");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(142);
        t.setTme_nome("CUIABA");
        t.setTme_foto("cuiaba");
        t.setTme_tipo("T");
        timeDao.inserir(t);

        t.setTme_id(143);
        // The last four rows, ids 143 to 146, are tipo "S". With them the seeded ids cover every
        // value from 1 to 146 exactly once.
        t.setTme_nome("BOLIVIA");
        t.setTme_foto("bolivia");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(144);
        t.setTme_nome("VENEZUELA");
        t.setTme_foto("venezuela");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(145);
        t.setTme_nome("QATAR");
        t.setTme_foto("qatar");
        t.setTme_tipo("S");
        timeDao.inserir(t);

        t.setTme_id(146);
        t.setTme_nome("PARAGUAI");
        t.setTme_foto("paraguai");
        t.setTme_tipo("S");
        timeDao.inserir(t);


    }//popularTimes


    /**
     * Returns the rows with tipo "T", sorted by name; it returns an empty list when no such rows
     * exist or when the query fails.
     */
    public ArrayList<Time> listarTimes() {

        ArrayList<Time> dados = new ArrayList<>();

        abrirBanco();

        Cursor cursor = null;

        try { // tentar

            StringBuilder comando = new StringBuilder();
            comando.append( "select * " );
            comando.append( "from tme001 " );
            // The filter is a literal in the SQL, so rawQuery gets null as its argument array.
            comando.append( "where tme_tipo='T' ");
            // Ordering by tme_nome uses SQLite's default text comparison; since inserir
            // upper-cases names, rows written by it all sort in the same case.
            comando.append( "order by tme_nome;" );

            cursor = db.rawQuery(comando.toString(), null);

            // Each row gets its own Time object, so the list entries never share state.
            while (cursor.moveToNext()) { //enquanto tiver registros para serem lidos

                Time time = new Time();

                time.setTme_tipo(cursor.getString(cursor.getColumnIndex(TME_TIPO)));
                time.setTme_foto(cursor.getString(cursor.getColumnIndex(TME_FOTO)));
                time.setTme_id(cursor.getInt(cursor.getColumnIndex(TME_ID)));
                time.setTme_nome(cursor.getString(cursor.getColumnIndex(TME_NOME)));

                dados.add(time);

            }//while

        } catch (Exception e) {

            // A failure is only printed; rows read before it stay in the returned list, so a
            // partial list is possible.
            e.printStackTrace();

        } finally { //sempre irá ser executado

            if (cursor != null) cursor.close();

        }//try

        fecharBanco();

        return dados;

    }//listarTimes()




    /**
     * Returns every row of both tipos, in the order SQLite yields them, because the query has no
     * ORDER BY.
     */
    public ArrayList<Time> listarTodosTimes() {

        ArrayList<Time> dados = new ArrayList<>();

        abrirBanco();

        Cursor cursor = null;

        try { // tentar

            StringBuilder comando = new StringBuilder();
            comando.append( "select * " );
            // With no WHERE clause, both "T" and "S" rows come back.
            comando.append( "from tme001;" );

            cursor = db.rawQuery(comando.toString(), null);

            while (cursor.moveToNext()) { //enquanto tiver registros para serem lidos

                Time time = new Time();

                time.setTme_tipo(cursor.getString(cursor.getColumnIndex(TME_TIPO)));
                time.setTme_foto(cursor.getString(cursor.getColumnIndex(TME_FOTO)));
                time.setTme_id(cursor.getInt(cursor.getColumnIndex(TME_ID)));
                time.setTme_nome(cursor.getString(cursor.getColumnIndex(TME_NOME)));

                dados.add(time);

            }//while

        } catch (Exception e) {

            e.printStackTrace();

        } finally { //sempre irá ser executado

            // Closes the cursor whether or not the read failed, before fecharBanco closes the
            // database.
            if (cursor != null) cursor.close();

        }//try

        fecharBanco();

        return dados;

    }//listarTodosTimes




    /**
     * Empties the table but keeps it; after this, popularTimes can insert the seed rows again.
     */
    public void apagarTabela() {

        abrirBanco();

        // With a null where clause and null arguments, delete removes every row of tme001.
        db.delete(this.TABELA, null, null);

        fecharBanco();

    }//apagar tabela


}//class
