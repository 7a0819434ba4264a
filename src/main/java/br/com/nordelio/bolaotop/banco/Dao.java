/*
 * Base for the data-access classes: abrirBanco opens the writable bolaotop.db3 database into the
 * shared db field, which subclasses use until fecharBanco closes it.
 */
package br.com.nordelio.bolaotop.banco;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Dao {

	protected SQLiteDatabase db;
	private Context context;

	public Dao(Context context){
		this.context = context;
	}
	public void abrirBanco(){
		try {
			DataBaseHelper dh=new DataBaseHelper(context,"bolaotop.db3",null, 40 );
			this.db = dh.getWritableDatabase(); 
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	public void fecharBanco(){
		if(this.db!=null){
			this.db.close();
		}
	}	
}
