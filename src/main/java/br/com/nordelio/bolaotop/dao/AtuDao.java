/*
 * Keeps a cache-freshness log in TBATUALIZACOES. Each row holds a table name, a key and the time
 * that data was last refreshed, as a yyyy/MM/dd HH:mm:ss string. Writers stamp or update a row.
 * precisoAtualizar adds a period to the stored time and compares the result with now to decide
 * whether a reload is due, and the readers return rows as Atualizacao objects. Each method opens
 * the database through Dao at its start and closes it at its end.
 */
package br.com.nordelio.bolaotop.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import br.com.nordelio.bolaotop.banco.Dao;
import br.com.nordelio.bolaotop.model.Atualizacao;
import br.com.nordelio.bolaotop.util.Funcoes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class AtuDao extends Dao{

	private final static String TABELA = "TBATUALIZACOES";
	/**
	 * These are lowercase because onCreate lowercases the schema, so they match the column names
	 * that select * hands to getColumnIndex.
	 */
	private final static String ATU_IDOUCHAVE = "atu_idouchave", 
			ATU_TABELA = "atu_tabela",
			ATU_DATAULTIMAATUALIZACAO = "atu_dataultimaatualizacao";

	public AtuDao(Context context) {
		super(context);
	}

	/**
	 * Stamps a new row with the device's current time. The table has no key constraint, so calling
	 * this twice for one table and key leaves two rows.
	 */
	public void inserir(String tabela,String chave) {
		this.abrirBanco();

		ContentValues cv;

		// This pattern must stay the same as the one precisoAtualizar parses with, or stored
		// stamps fail to parse and every check reports a refresh as due.
		SimpleDateFormat dtformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String dataCelular = dtformat.format(new Date(System.currentTimeMillis()));

		cv = new ContentValues();
		cv.put(ATU_IDOUCHAVE, chave);
		cv.put(ATU_TABELA, tabela);
		cv.put(ATU_DATAULTIMAATUALIZACAO, dataCelular);

		this.db.insert(TABELA, null, cv);
		this.fecharBanco();
	}

	/**
	 * Stores the object's date string as it is, so the string must already follow the yyyy/MM/dd
	 * HH:mm:ss pattern for precisoAtualizar to read it.
	 */
	public void inserir(Atualizacao atualizacao) {
		this.abrirBanco();

		ContentValues cv;
		cv = new ContentValues();
		cv.put(ATU_IDOUCHAVE, atualizacao.getIdOuChave());
		cv.put(ATU_TABELA, atualizacao.getTabela());
		cv.put(ATU_DATAULTIMAATUALIZACAO, atualizacao.getDataUltimaAtualizacao());

		this.db.insert(TABELA, null, cv);
		this.fecharBanco();
	}

	/**
	 * Overwrites every row that matches the table and key. With no match, update changes nothing
	 * and no row is inserted. The mixed-case filter still works because SQLite column names ignore
	 * case.
	 */
	public void atualizar(Atualizacao atualizacao) {
		this.abrirBanco();

		String filtro = "ATU_TABELA = ? and atu_idouchave = ?";

		String[] argumentos = new String[] {atualizacao.getTabela(), atualizacao.getIdOuChave()};

		ContentValues cv;
		cv = new ContentValues();

		cv.put(ATU_IDOUCHAVE, atualizacao.getIdOuChave());
		cv.put(ATU_TABELA, atualizacao.getTabela());
		cv.put(ATU_DATAULTIMAATUALIZACAO, atualizacao.getDataUltimaAtualizacao());

		this.db.update(TABELA, cv, filtro, argumentos);
		this.fecharBanco();
	}

	/**
	 * Moves the stamp of an existing table and key to now. If no row matches, nothing is recorded,
	 * so the first stamp has to come from inserir.
	 */
	public void atualizarData(String tabela,String chave ) {
		this.abrirBanco();

		String filtro = "ATU_TABELA = ? and atu_idouchave = ? ";

		String[] argumentos = new String[] {tabela,chave };

		ContentValues cv;

		SimpleDateFormat dtformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String dataCelular = dtformat.format(new Date(System.currentTimeMillis()));

		cv = new ContentValues();
		cv.put(ATU_IDOUCHAVE, chave);
		cv.put(ATU_TABELA, tabela);
		cv.put(ATU_DATAULTIMAATUALIZACAO, dataCelular);

		this.db.update(TABELA, cv, filtro, argumentos);
		this.fecharBanco();
	}

	/**
	 * temAlgo reads the whole table but keeps only the last row the cursor returns. On an empty
	 * table or a failed query it returns a blank Atualizacao whose fields are unset.
	 */
	@SuppressLint("Range")
	public Atualizacao temAlgo(){
		Atualizacao bAux = new Atualizacao();
		this.abrirBanco();
		Cursor cursor= null;
		try {
			StringBuilder comando = new StringBuilder();						
			comando.append("select * from TBATUALIZACOES");						

			cursor = this.db.rawQuery(comando.toString(), null);
			while(cursor.moveToNext()){		

				bAux = new Atualizacao();

				bAux.setIdOuChave(cursor.getString(cursor.getColumnIndex(ATU_IDOUCHAVE)));
				bAux.setTabela(cursor.getString(cursor.getColumnIndex(ATU_TABELA)));
				bAux.setDataUltimaAtualizacao(cursor.getString(cursor.getColumnIndex(ATU_DATAULTIMAATUALIZACAO)));													
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		this.fecharBanco();

		return bAux;

	}

	/**
	 * Deletes every row for the pair, including duplicates left by repeated inserir calls, so the
	 * next precisoAtualizar for it returns true.
	 */
	public void apagarRegistro(String tabela, String chave){
		this.abrirBanco();			
		Log.d("BOLAOTOP_TAG", "Apagou registro de atualizacao info cache da tabela:"+tabela+" chave:"+ chave);
		this.db.delete(TABELA, "ATU_TABELA=? and ATU_IDOUCHAVE=?", new String[]{tabela, chave});
		this.fecharBanco();
	}

	/**
	 * Empties the log, so every precisoAtualizar check returns true until rows are stamped again.
	 */
	public void apagarTabela(){
		this.abrirBanco();			

		this.db.delete(TABELA, null, null);
		this.fecharBanco();
	}

	/**
	 * Returns true (refresh due) unless the stored stamp plus periodoEmMinutos is still at or
	 * after now. For a stamp of 10:00:00 and a period of 30 the limit is 10:30:00. At 10:29:59 it
	 * returns false, at 10:30:00 also false because after is strict, and at 10:30:01 true.
	 */
	public boolean precisoAtualizar(String tabela,String chaveTabela,int periodoEmMinutos){
		Atualizacao bAux;
		Date dDataUltimaAtualizacao;
		Date dDataAgora;
		// Starts as true, so a missing row or an early exit also means a refresh is due.
		boolean bRetorno=true;
		Cursor cursor = null;
		this.abrirBanco();			

		SimpleDateFormat dtformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		String dataHoraAtual;

		try{

			// The current time comes back as a string that dtformat parses below, so it must use
			// the same pattern. A ParseException here closes the database and reports a refresh as
			// due.
			dataHoraAtual = Funcoes.retornaDataHoraAtual();
		}
		catch(ParseException e){		

			this.fecharBanco();
			return bRetorno;

		}		

		try {
			String[] argumentos = new String[]{tabela,chaveTabela};
			StringBuilder comando = new StringBuilder();						
			comando.append(" select * from TBATUALIZACOES where ATU_TABELA = ? and  ATU_IDOUCHAVE = ?");						

			cursor = this.db.rawQuery(comando.toString(), argumentos);
			// With duplicate rows, each one overwrites bRetorno, so the last row read decides the
			// answer.
			while(cursor.moveToNext()){		
				bAux = new Atualizacao();

				bAux.setIdOuChave(cursor.getString(cursor.getColumnIndex(ATU_IDOUCHAVE)));
				bAux.setTabela(cursor.getString(cursor.getColumnIndex(ATU_TABELA)));
				bAux.setDataUltimaAtualizacao(cursor.getString(cursor.getColumnIndex(ATU_DATAULTIMAATUALIZACAO)));
				dDataUltimaAtualizacao = dtformat.parse(bAux.getDataUltimaAtualizacao());
				dDataAgora =  dtformat.parse(dataHoraAtual);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(dDataUltimaAtualizacao);
				// GregorianCalendar carries the minutes into hours and days, so 23:50 plus 20
				// minutes gives 00:10 on the next day.
				gc.add(GregorianCalendar.MINUTE,periodoEmMinutos);
				dDataUltimaAtualizacao = gc.getTime();

				Log.d("BOLAOTOP_TAG", dDataAgora.toString()) ;
				Log.d("BOLAOTOP_TAG", dDataUltimaAtualizacao.toString()) ;

				if(dDataAgora.after(dDataUltimaAtualizacao)){
					bRetorno = true;
				}
				else{					

					bRetorno = false;	

				}

			}
		} catch (Exception e) {
			// Any failure, such as an unparseable stored stamp, makes the check report a refresh
			// as due.
			bRetorno = true;
		}
		finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		this.fecharBanco();

		return bRetorno;
	}

	/**
	 * Returns every row, or an empty list if the table is empty or the query fails, in which case
	 * the error is only printed.
	 */
	public ArrayList<Atualizacao> listarAtualizacao(){
		Atualizacao bAux;
		Cursor cursor = null;
		ArrayList<Atualizacao> dados = new ArrayList<Atualizacao>();

		this.abrirBanco();			
		try {
			StringBuilder comando = new StringBuilder();						
			comando.append("select * from TBATUALIZACOES");						

			cursor = this.db.rawQuery(comando.toString(), null);
			while(cursor.moveToNext()){		
				bAux = new Atualizacao();

				bAux.setIdOuChave(cursor.getString(cursor.getColumnIndex(ATU_IDOUCHAVE)));
				bAux.setTabela(cursor.getString(cursor.getColumnIndex(ATU_TABELA)));
				bAux.setDataUltimaAtualizacao(cursor.getString(cursor.getColumnIndex(ATU_DATAULTIMAATUALIZACAO)));

				dados.add(bAux);						

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		this.fecharBanco();

		return dados;

	}

	/**
	 * Matches on the key alone, across all tables, so a key logged for several tables returns
	 * whichever row the cursor reads last. With no match it returns a blank Atualizacao.
	 */
	public Atualizacao obterByID(String idOuChave){
		Cursor cursor = null;

		Atualizacao atualizacao = new Atualizacao();

		this.abrirBanco();			
		try {

			String[] argumentos = new String[] {String.valueOf(idOuChave)};

			StringBuilder comando = new StringBuilder();						
			comando.append(" select * from TBATUALIZACOES where atu_idouchave = ?");						

			cursor = this.db.rawQuery(comando.toString(), argumentos);
			while(cursor.moveToNext()){		
				atualizacao = new Atualizacao();

				atualizacao.setIdOuChave(cursor.getString(cursor.getColumnIndex(ATU_IDOUCHAVE)));
				atualizacao.setTabela(cursor.getString(cursor.getColumnIndex(ATU_TABELA)));
				atualizacao.setDataUltimaAtualizacao(cursor.getString(cursor.getColumnIndex(ATU_DATAULTIMAATUALIZACAO)));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		this.fecharBanco();
		return atualizacao;
	}

	public Atualizacao obterByChave(String tabela, String chave){
		Cursor cursor = null;


		Atualizacao atualizacao = new Atualizacao();
		// The table value "0" marks not found. It is replaced only when a row matches, so callers
		// can compare getTabela() with "0".
		atualizacao.setTabela("0");

		this.abrirBanco();			
		try {

			String[] argumentos = new String[] {tabela,chave};

			StringBuilder comando = new StringBuilder();						
			comando.append(" select * from TBATUALIZACOES where atu_tabela=? and atu_idouchave = ?");						

			cursor = this.db.rawQuery(comando.toString(), argumentos);
			while(cursor.moveToNext()){		
				atualizacao = new Atualizacao();

				atualizacao.setIdOuChave(cursor.getString(cursor.getColumnIndex(ATU_IDOUCHAVE)));
				atualizacao.setTabela(cursor.getString(cursor.getColumnIndex(ATU_TABELA)));
				atualizacao.setDataUltimaAtualizacao(cursor.getString(cursor.getColumnIndex(ATU_DATAULTIMAATUALIZACAO)));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		this.fecharBanco();
		return atualizacao;
	}
}
