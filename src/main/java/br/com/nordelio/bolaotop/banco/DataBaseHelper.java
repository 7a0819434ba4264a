/*
 * Creates and resets the app's local SQLite schema for the helper that Dao opens. onCreate builds
 * every CREATE TABLE statement into one string, splits it on semicolons and runs each piece in
 * lowercase, so stored table and column names are lowercase. onUpgrade drops all eight tables and
 * calls onCreate again, so a version change discards the cached rows instead of migrating them.
 */
package br.com.nordelio.bolaotop.banco;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper{
	@SuppressWarnings("unused")
	private Context context;
	
	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context=context;
	}

	/**
	 * Runs when the database file has no schema yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {

			// Statements are separated only by the semicolon that ends each table, so no column
			// definition or default may contain a semicolon, or the split would cut a statement in
			// two.
			StringBuilder comandosAux = new StringBuilder("");
			comandosAux.append("CREATE TABLE IF NOT EXISTS `BLO001`(\n");
			comandosAux.append("`BLO_ID` int NOT NULL,\n");
			comandosAux.append("`BLO_USR_ID` int NOT NULL,\n");
			comandosAux.append("`BLO_CMP_ID` int NOT NULL,\n");

			comandosAux.append("`CMP_NOME` varchar NOT NULL,\n");

			comandosAux.append("`BLO_NOME` varchar NOT NULL,\n");
			comandosAux.append("`BLO_IMG` varchar DEFAULT NULL,\n");
			comandosAux.append("`BLO_TIPO` varchar DEFAULT NULL,\n");
			comandosAux.append("`BLO_DESCRICAO` varchar DEFAULT NULL,\n");
			comandosAux.append("`BLO_PATROCINIO` varchar DEFAULT NULL,\n");
			comandosAux.append("`BLO_DT_INICIO` varchar DEFAULT NULL,\n");
			comandosAux.append("`BLO_DT_CADASTRO` varchar DEFAULT NULL,\n");
			comandosAux.append("`USR_NOME` varchar DEFAULT NULL);\n");

			comandosAux.append("CREATE TABLE IF NOT EXISTS `TBATUALIZACOES`(\n");
			comandosAux.append("`ATU_IDOUCHAVE` varchar DEFAULT NULL,\n");
			comandosAux.append("`ATU_TABELA` varchar DEFAULT NULL,\n");
			comandosAux.append("`ATU_DATAULTIMAATUALIZACAO` varchar DEFAULT NULL);\n");

			
			comandosAux.append("CREATE TABLE IF NOT EXISTS `PLT001`(\n");
			comandosAux.append("`PLT_JGS_ID` int NOT NULL,\n");
			comandosAux.append("`PLT_USR_ID` int NOT NULL,\n");
			comandosAux.append("`PLT_BLO_ID` int NOT NULL,\n");
			comandosAux.append("`PLT_GOL_CASA` smallint DEFAULT NULL,\n");
			comandosAux.append("`PLT_GOL_VISI` smallint DEFAULT NULL,\n");
			comandosAux.append("`PLT_DATA_SERV` datetime DEFAULT NULL,\n");
			comandosAux.append("`PLT_PONTOS` int DEFAULT NULL);\n");
			
		
			comandosAux.append("CREATE TABLE IF NOT EXISTS\t`CMP001`(\n");
			comandosAux.append("`CMP_ID`\t\t    VARCHAR\t\t\tNOT NULL    ,\n");
			comandosAux.append("`CMP_NOME`\t\t    VARCHAR \t\tNOT NULL\t,\n");
			comandosAux.append("`CMP_PAIS`\t\t    VARCHAR \t\tNOT NULL\t,\n");
			comandosAux.append("`CMP_DT_INI`\t\tVARCHAR\t\t\tNOT NULL\t,\n");
			comandosAux.append("`CMP_DT_FIM`\t\tVARCHAR\t\t\tNOT NULL\t,\n");
			comandosAux.append("`CMP_STATUS`\t\tVARCHAR);\n");
			
			comandosAux.append("CREATE TABLE IF NOT EXISTS `CLA001`(\n");
			// The quoted '0' default sits on an int column, and SQLite's integer affinity stores
			// it as the number 0.
			comandosAux.append("`CLA_USR_ID` int NOT NULL DEFAULT '0',\n");
			comandosAux.append("`CLA_BLO_ID` int NOT NULL DEFAULT '0',\n");
			comandosAux.append("`CLA_NOME` varchar NOT NULL,\n");
			comandosAux.append("`CLA_FOTO` varchar NOT NULL,\n");
			comandosAux.append("`CLA_POSICAO` int DEFAULT NULL,\n");
			comandosAux.append("`CLA_POSICAO_ANTE` int DEFAULT NULL,\n");
			comandosAux.append("`CLA_TOTAL_PONTOS` int DEFAULT NULL,\n");
			comandosAux.append("`CLA_OCILACAO` int DEFAULT NULL);\n");
			
			comandosAux.append("CREATE TABLE IF NOT EXISTS `TME001`(\n");
			comandosAux.append("`TME_ID` mediumint NOT NULL,\n");
			comandosAux.append("`TME_NOME` varchar NOT NULL,\n");
			// No newline follows this comma, which is harmless because the next column begins with
			// its own backtick.
			comandosAux.append("`TME_FOTO` varchar DEFAULT NULL,");
			comandosAux.append("`TME_TIPO` varchar DEFAULT NULL);\n");		
			
			comandosAux.append("CREATE TABLE IF NOT EXISTS `USR001`(\n");
			comandosAux.append("`USR_ID` int NOT NULL,\n");
			comandosAux.append("`USR_EMAIL` varchar NOT NULL,\n");
			comandosAux.append("`USR_SENHA` varchar NOT NULL,\n");
			comandosAux.append("`USR_NOME` varchar NOT NULL,\n");
			comandosAux.append("`USR_FOTO` varchar DEFAULT NULL);\n");	
			
			
			comandosAux.append("CREATE TABLE IF NOT EXISTS `JGS001`(\n");
			comandosAux.append("`JGS_ID` int NOT NULL,\n");
			comandosAux.append("`BLO_ID` varchar DEFAULT NULL,\n");
			comandosAux.append("`JGS_CMP_ID` mediumint NOT NULL,\n");
			comandosAux.append("`JGS_RODADA` tinyint NOT NULL,\n");
			comandosAux.append("`JGS_TME_ID_CASA` mediumint NOT NULL,\n");
			comandosAux.append("`JGS_TME_ID_VISI` mediumint NOT NULL,\n");
			comandosAux.append("`JGS_TME_NOME_CASA` varchar NOT NULL,\n");
			comandosAux.append("`JGS_TME_NOME_VISI` varchar NOT NULL,\n");
			comandosAux.append("`JGS_DATA` date NOT NULL,\n");
			comandosAux.append("`JGS_HORA` time NOT NULL,\n");
			comandosAux.append("`JGS_GOL_TME_CASA` smallint DEFAULT NULL,\n");
			comandosAux.append("`JGS_GOL_TME_VISI` smallint DEFAULT NULL,\n");
			comandosAux.append("`JGS_GOL_PLTUSR_TME_CASA` smallint DEFAULT NULL,\n");
			comandosAux.append("`JGS_GOL_PLTUSR_TME_VISI` smallint DEFAULT NULL,\n");
			// The last statement ends in a semicolon with nothing after it, and String.split drops
			// the trailing empty piece, so execSQL never receives an empty string.
			comandosAux.append("`JGS_PONTOS` varchar DEFAULT NULL);");
		
			String[] comandos = comandosAux.toString().split(";");
			for (int i = 0; i < comandos.length; i++) {
				// Each piece runs on its own because execSQL takes a single statement. Lowercasing
				// turns names such as BLO001 into blo001, and AtuDao's column constants match
				// that.
				db.execSQL(comandos[i].toLowerCase()); 
				Log.d("BOLAOTOP_TAG","\n>>>>>>CRIANDO TABELAS : "+comandos[i].toLowerCase());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs when the stored version is below the one Dao passes in. Square brackets are SQLite's
	 * other identifier quoting, and IF EXISTS keeps a table missing from an older schema from
	 * stopping the sequence.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		StringBuilder comandosAux = new StringBuilder("");
		comandosAux.append("DROP TABLE IF EXISTS [BLO001];");
		comandosAux.append("DROP TABLE IF EXISTS [TME001];");
		comandosAux.append("DROP TABLE IF EXISTS [PLT001];");
		comandosAux.append("DROP TABLE IF EXISTS [CLA001];");
		comandosAux.append("DROP TABLE IF EXISTS [CMP001];");
		comandosAux.append("DROP TABLE IF EXISTS [USR001];");
		comandosAux.append("DROP TABLE IF EXISTS [JGS001];");

		comandosAux.append("DROP TABLE IF EXISTS [TBATUALIZACOES];");

		// Same split-and-lowercase loop as onCreate, and the trailing semicolon leaves no empty
		// piece.
		String[] comandos = comandosAux.toString().split(";");
		for (int i = 0; i < comandos.length; i++) {
			db.execSQL(comandos[i].toLowerCase()); 
			Log.d("BOLAOTOP_TAG","\n<<<<<<DROPANDO TABELAS : "+comandos[i].toLowerCase());
		}
		// Recreating after the drops leaves the new schema empty. Unlike onCreate, this method
		// does not catch SQLException, so a failing DROP propagates to Dao.abrirBanco, which
		// prints it and leaves db as it was.
		onCreate(db);		
	}
}
