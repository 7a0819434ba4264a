/*
 * Sends the user's palpites to the server in the background and, on success, drops the local
 * copies. The constructor writes the update preference into the user as S or N and starts the task
 * at once. The task shows a progress dialog and posts the JSON. On a reply starting with 100; it
 * empties the palpite table and deletes the cached games of the affected bolões, then shows a
 * toast or an error popup.
 */
package br.com.nordelio.bolaotop.transmissao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.nordelio.bolaotop.dao.AtuDao;
import br.com.nordelio.bolaotop.dao.BolaoDao;
import br.com.nordelio.bolaotop.dao.JogoDao;
import br.com.nordelio.bolaotop.dao.PalpiteDao;
import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Palpite;
import br.com.nordelio.bolaotop.util.PopUp;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.util.ToolBox;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;

public class EnviarPalpites {

    private Context context;

    public EnviarPalpites(Context context, UsuarioPalpitesJSON usuarioPalpitesJSON) {
        this.context = context;

        SessaoLocal sessaoLocal = new SessaoLocal(context);
        // The flag travels inside the serialized user, so the server receives it too, and
        // descartarJogosEmCache reads it back from this same field.
        usuarioPalpitesJSON.getUsuario().setUsr_cidade(sessaoLocal.recuperarPreferenciasAtualizacaoPalpites() ? "S" : "N");

        new Enviar().execute(usuarioPalpitesJSON);
    }

    // Os jogos em cache (jgs001) dos bolões afetados são apagados para que, ao abrir o bolão de
    // novo, os palpites salvos venham do servidor.
    private void descartarJogosEmCache(UsuarioPalpitesJSON usuarioPalpitesJSON) {
        // Ids come from the sent palpites and are turned into strings to match Bolao ids; the set
        // collapses duplicates.
        HashSet<String> boloes = new HashSet<>();
        for (Palpite p : usuarioPalpitesJSON.getPalpite()) {
            boloes.add(String.valueOf(p.getPlt_blo_id()));
        }

        // With S, every local bolão in the same championship as an affected one is cleared as
        // well. Example: palpites only in bolão 2; local bolões 2 and 5 are in championship 7 and
        // bolão 9 in championship 3; ids 2 and 5 are cleared.
        if ("S".equals(usuarioPalpitesJSON.getUsuario().getUsr_cidade())) {
            ArrayList<Bolao> boloesLocais = new BolaoDao(context).listarBoloes();
            HashSet<String> campeonatos = new HashSet<>();
            for (Bolao b : boloesLocais) {
                if (boloes.contains(b.getBlo_id())) {
                    campeonatos.add(b.getBlo_cmp_id());
                }
            }
            for (Bolao b : boloesLocais) {
                if (campeonatos.contains(b.getBlo_cmp_id())) {
                    boloes.add(b.getBlo_id());
                }
            }
        }

        AtuDao atuDao = new AtuDao(context);
        JogoDao jogoDao = new JogoDao(context);
        // For each id, both the JGS001 update record and the local games are removed.
        for (String blo_id : boloes) {
            atuDao.apagarRegistro("JGS001", blo_id);
            jogoDao.apagarJogosLocais(blo_id);
        }
    }

    private class Enviar extends AsyncTask<UsuarioPalpitesJSON, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(context, "Aguarde", "Salvando palpites.");
        }

        @Override
        protected String doInBackground(UsuarioPalpitesJSON... usuarioPalpitesJSONS) {
            Gson gson = new Gson();
            String retorno_web_service = ToolBox.comunicacao("https://www.palpites.example/json/salvarpalpites.php",
                    gson.toJson(usuarioPalpitesJSONS[0]), context);

            // Cleanup runs on the background thread, before onPostExecute, and only when the reply
            // starts with 100;.
            if (retorno_web_service.startsWith("100;")) {
                new PalpiteDao(context).apagarTabela();
                descartarJogosEmCache(usuarioPalpitesJSONS[0]);
            }
            return retorno_web_service;
        }

        @Override
        protected void onPostExecute(String retorno_web_service) {
            super.onPostExecute(retorno_web_service);
            dialog.dismiss();

            if (retorno_web_service.startsWith("100;")) {
                // Skipping the four characters of 100; leaves only the server's message.
                Toast.makeText(context, retorno_web_service.substring(4), Toast.LENGTH_LONG).show();
            } else {
                // Any other reply is treated as an error and shown in full.
                PopUp.exibirMensagem(context, "Erro", retorno_web_service);
            }
        }
    }
}
