/*
 * Abstract typed contract over the inherited database access: subclasses supply insert, update, id
 * lookup, listing and table sync for entity T, all declared package-private.
 */
package br.com.nordelio.bolaotop.dao;

import android.content.Context;

import br.com.nordelio.bolaotop.banco.Dao;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericoDao<T> extends Dao {

    public GenericoDao(Context context) {
        super(context);
    }

    abstract  void inserir(T entity);
    abstract  void atualizar(T entity);
    abstract  T obterByID(int id);
    abstract  ArrayList<T> listar();
    abstract  void sincronizarTabela(List<T> lista);


}
