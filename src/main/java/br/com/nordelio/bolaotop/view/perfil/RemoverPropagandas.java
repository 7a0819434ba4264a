package br.com.nordelio.bolaotop.view.perfil;

import android.app.Activity;

public class RemoverPropagandas extends Activity {

} // fim da classe
