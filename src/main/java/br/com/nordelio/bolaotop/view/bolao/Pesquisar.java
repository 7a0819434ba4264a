/*
 * Lets the signed-in user search pools by name and ask to join one. A click on the search button
 * builds a request from the session user and a Bolao holding only the typed name, hides the
 * keyboard and the old results, and starts PesquisarBoloes. PesquisarBoloes posts the request as
 * JSON on a background thread, then on the UI thread parses the reply into MeusBoloesJSON and
 * binds the list. The adapter's join callback starts ParticiparBolao, which posts the chosen user
 * and pool and shows the reply. When that reply is one of two exact plain-text confirmations, the
 * pool is stored locally and the screen switches to MeusBoloes.
 */
package br.com.nordelio.bolaotop.view.bolao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.adapter.AdapterPesquisarBoloes;
import br.com.nordelio.bolaotop.dao.BolaoDao;
import br.com.nordelio.bolaotop.interfaces.iParticiparBolao;
import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.transmissao.MeusBoloesJSON;
import br.com.nordelio.bolaotop.transmissao.UsuarioBolaoJSON;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.util.ToolBox;
import br.com.nordelio.bolaotop.view.inicioestrutura.FragmentoBase;

import com.google.gson.Gson;

public class Pesquisar extends FragmentoBase {

    private MeusBoloesJSON meusBoloesJSON;
    private Button btn_pesquisar;
    private EditText et_nome_bolao;
    private AdapterPesquisarBoloes adapter_pesquisar_boloes;
    private LinearLayout ll_container;
    private ListView lv_lista_boloes;
    private Usuario usuario;
    private Context context;
    public Bolao bolao;
    private SessaoLocal sessaoLocal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pesquisar_bolao, container, false);
        // inicializarVariaveis must run before inicializarAcoes, because the click listeners read
        // the views, context and session user it assigns.
        inicializarVariaveis(view);
        inicializarAcoes();
        return view;
    }

    private void inicializarVariaveis(View view) {
        context = getActivity();
        sessaoLocal = new SessaoLocal(context);
        // The user restored from the local session goes into every search and join request and is
        // handed to the adapter.
        usuario = sessaoLocal.recuperarSessao();
        et_nome_bolao = view.findViewById(R.id.pesquisar_bolao_et_nome);
        btn_pesquisar = view.findViewById(R.id.pesquisar_bolao_btn_pesquisar);
        lv_lista_boloes = view.findViewById(R.id.pesquisar_boloes_lv_listar_boloes);
        ll_container = view.findViewById(R.id.pesquisar_bolao_ll_container);
        getActivity().setTitle("Pesquisar Bolão");
    }

    private void inicializarAcoes() {
        btn_pesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed length must exceed 2, so " ab " (2 characters after trimming) shows
                // the toast, while "abc" starts a search.
                if(et_nome_bolao.getText().toString().trim().length()>2){
                    // Only the name is filled in; the result is kept in the public field bolao.
                    bolao = new Bolao();
                    bolao.setBlo_nome(et_nome_bolao.getText().toString().trim());
                    UsuarioBolaoJSON usuarioBolaoJSON = new UsuarioBolaoJSON(usuario, bolao);
                    // Old results stay hidden during the search and reappear only if onPostExecute
                    // parses the reply and binds the adapter.
                    lv_lista_boloes.setVisibility(View.INVISIBLE);
                    // Closes the soft keyboard so the results list is not covered when it
                    // reappears.
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_nome_bolao.getWindowToken(), 0);
                    new PesquisarBoloes().execute(usuarioBolaoJSON);
                }else{
                    Toast.makeText(context, "Inserir ao menos 3 caracteres", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Consumes clicks on the container so they do not reach the views beneath it
        ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * The progress type is never published; the result is the raw reply text from the server.
     */
    private class PesquisarBoloes extends AsyncTask<UsuarioBolaoJSON, MeusBoloesJSON, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This modal dialog blocks input until onPostExecute dismisses it, which happens after
            // both the success and the catch paths.
            dialog = ProgressDialog.show(context, "Aguarde", "Pesquisando o bolão.");
        }

        @Nullable
        @Override
        protected String doInBackground(UsuarioBolaoJSON... params) {
            Gson gson = new Gson();
            // gson.toJson(params) serializes the whole varargs array, so the request body is a
            // JSON array holding the single request object.
            return ToolBox.comunicacao("https://www.servidor.example/json/pesquisarbolao.php", gson.toJson(params), context);
        }

        @Override
        protected void onPostExecute(String retorno_web_service) {
            super.onPostExecute(retorno_web_service);
            try {
                Gson gson        = new Gson();
                // If the reply does not parse as MeusBoloesJSON, or building the adapter throws,
                // the catch shows the raw reply text as a long toast instead.
                meusBoloesJSON   = gson.fromJson(retorno_web_service.toString(), MeusBoloesJSON.class);
                adapter_pesquisar_boloes = new AdapterPesquisarBoloes(context, R.layout.celula_pesquisar_boloes, meusBoloesJSON.getBolao(), usuario);
                // Each join tap in a row starts its own ParticiparBolao task with the user and
                // pool that the adapter passes back.
                adapter_pesquisar_boloes.setOnParticiparBolaoSelecionadoListener(new iParticiparBolao() {
                    @Override
                    public void participarBolaoSelecionado(Bolao bolao, Usuario usuario) {
                        UsuarioBolaoJSON u = new UsuarioBolaoJSON(usuario, bolao);
                        new ParticiparBolao().execute(u);
                    }
                });
                lv_lista_boloes.setVisibility(View.VISIBLE);
                lv_lista_boloes.setAdapter(adapter_pesquisar_boloes);
            } catch (Exception e){
                Toast.makeText(context, retorno_web_service.toString(), Toast.LENGTH_LONG).show();
            }

            dialog.dismiss();
        }
    }

    private class ParticiparBolao extends AsyncTask<UsuarioBolaoJSON, MeusBoloesJSON, String> {

        ProgressDialog dialog;
        /**
         * Keeps the request so onPostExecute can store its Bolao after the background step
         * finishes.
         */
        UsuarioBolaoJSON usuarioBolaoLocal;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(context, "Aguarde", "Enviando solicitação para participar.");
        }

        @Nullable
        @Override
        protected String doInBackground(UsuarioBolaoJSON... params) {
            Gson gson = new Gson();
            // Only the first parameter is kept here, but the request body still serializes the
            // entire array.
            usuarioBolaoLocal = params[0];
            return ToolBox.comunicacao("https://www.servidor.example/json/participarbolao.php", gson.toJson(params), context);
        }

        @Override
        protected void onPostExecute(String retorno_web_service) {
            super.onPostExecute(retorno_web_service);

            try {
                Gson gson        = new Gson();
                // A reply that parses as JSON is treated as a sent request: the fixed confirmation
                // dialog appears, and nothing is stored or navigated.
                meusBoloesJSON   = gson.fromJson(retorno_web_service.toString(), MeusBoloesJSON.class);

                AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                alerta.setTitle("Pedido enviado");
                alerta.setMessage("Solicitação para participar do Bolão enviada. Você só vai conseguir dar listar_palpites após a aprovação do adminstrador deste grupo.");
                alerta.setPositiveButton("Ok", null);
                alerta.show();
            } catch (Exception e){
                // A plain-text reply is not JSON; it is shown as is
                AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                alerta.setTitle("Mensagem");
                alerta.setMessage(retorno_web_service.toString());
                alerta.setPositiveButton("Ok", null);
                alerta.show();

                // On the plain-text path, only these two exact strings count as success; any other
                // text is only shown in the dialog above.
                if( retorno_web_service.toString().equals("Pedido enviado, aguardar aprovação do adminstrador do Bolão.") || retorno_web_service.toString().equals("Pronto você já pode dar palpites neste Bolão")){
                    BolaoDao bolaoDao = new BolaoDao(context);
                    // The joined pool is saved locally before the screen changes.
                    bolaoDao.inserir(usuarioBolaoLocal.getBolao());

                    FragmentManager fm              = getFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();

                    // Pops the top back-stack entry, then commits the replacement so the user
                    // lands on MeusBoloes in the main content frame.
                    fm.popBackStack();
                    MeusBoloes meusBoloes = new MeusBoloes();
                    transaction.replace(R.id.principal_frame_conteudo, meusBoloes);
                    transaction.commit();
                }
            }

            // Dismissed after any alert is shown, so the alert remains once the progress dialog
            // goes away.
            dialog.dismiss();
        }
    }
}
