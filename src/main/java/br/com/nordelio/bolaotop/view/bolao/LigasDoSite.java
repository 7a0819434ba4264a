package br.com.nordelio.bolaotop.view.bolao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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

/*
Essa classe pesquisa os boloes criados no site e exibe para o usuário.
Se o bolão for privado o administrador deverá aceitar a requisição.
 */
public class LigasDoSite extends FragmentoBase {
    private MeusBoloesJSON meusBoloesJSON;
    private AdapterPesquisarBoloes adapter_pesquisar_boloes;
    private SessaoLocal sessaoLocal;
    private Context context;
    private TextView tv_nome_blo;
    private EditText et_nome_bolao;
    private Button btn_pesquisar;
    private ListView lv_lista_boloes;
    private LinearLayout ll_container;
    private Usuario usuario;
    public Bolao bolao;


    @Nullable
    @Override
    //Aqui cria a visualização e chama os métodos abaixo.
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pesquisar_bolao, container, false);
        inicializarVariaveis(view);
        return view;
    }

    //Neste caso estamos reutilizando o layout do pesquisar_bolao para o usuário encontrar  as ligas do site
    //Como eu escondo o nome do bolão ele não vai digitar nada.
    private void inicializarVariaveis(View view){
        context=getActivity();
        sessaoLocal = new SessaoLocal(context);
        usuario = sessaoLocal.recuperarSessao();
        tv_nome_blo=view.findViewById(R.id.pesquisar_bolao_tv_nome_bolao);
        et_nome_bolao=view.findViewById(R.id.pesquisar_bolao_et_nome);
        btn_pesquisar=view.findViewById(R.id.pesquisar_bolao_btn_pesquisar);
        lv_lista_boloes=view.findViewById(R.id.pesquisar_boloes_lv_listar_boloes);
        ll_container=view.findViewById(R.id.pesquisar_bolao_ll_container);

        // Registering a listener makes the container clickable, so taps on its empty areas are
        // consumed here.
        ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The search layout is reused here with its name input and button hidden, so the query is
        // sent without a typed name.
        tv_nome_blo.setVisibility(View.GONE);
        btn_pesquisar.setVisibility(View.GONE);
        et_nome_bolao.setVisibility(View.GONE);
        // This is an empty Bolao, used only so the request carries the user together with a blank
        // bolao. It replaces any value already in the public field.
        bolao = new Bolao();
        UsuarioBolaoJSON usuarioBolaoJSON = new UsuarioBolaoJSON(usuario, bolao);
        // The list stays hidden until the results arrive, so the empty list is not shown while
        // loading.
        lv_lista_boloes.setVisibility(View.INVISIBLE);
        new PesquisarBoloes().execute(usuarioBolaoJSON);

        //Aqui seta o título da janela
        getActivity().setTitle("Ligas Oficiais do APP");
    }


    /**
     * Loads the site's leagues and binds them to the list. Any reply that is not JSON is shown as
     * text.
     */
    private class PesquisarBoloes extends AsyncTask <UsuarioBolaoJSON, MeusBoloesJSON, String>{
        ProgressDialog dialog;

        //Método executado antes da tarefa em segundo plano iniciar
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(context, "Aguarde", "Pesquisando o bolão.");

        }

        //Método executado em segundo plano
        @Nullable
        @Override
        protected String doInBackground(UsuarioBolaoJSON... usuarioBolaoJSONs) {
            Gson gson = new Gson();
            // The body is a JSON array of the varargs, here with a single element.
            return ToolBox.comunicacao("https://www.exemplo.example/json/ligasdosite.php", gson.toJson(usuarioBolaoJSONs), context);
        }

        @Override
        //Método executado no final do metodo doInBackground
        protected void onPostExecute(String retorno_web_service) {
            super.onPostExecute(retorno_web_service);
            try {
                Gson gson = new Gson();
                // A reply that is not a valid MeusBoloesJSON throws here and lands in the catch,
                // which shows the raw text.
                meusBoloesJSON = gson.fromJson(retorno_web_service.toString(), MeusBoloesJSON.class);

                adapter_pesquisar_boloes = new AdapterPesquisarBoloes(context,
                        R.layout.celula_pesquisar_boloes, meusBoloesJSON.getBolao(), usuario);

                // Each list row can ask to join its own bolao. That request is sent through
                // ParticiparBolao.
                adapter_pesquisar_boloes.setOnParticiparBolaoSelecionadoListener(new iParticiparBolao() {
                    @Override
                    public void participarBolaoSelecionado(Bolao bolao, Usuario usuario) {
                        UsuarioBolaoJSON u = new UsuarioBolaoJSON(usuario, bolao);
                        new ParticiparBolao().execute(u);
                    }
                });
                lv_lista_boloes.setVisibility(View.VISIBLE);
                lv_lista_boloes.setAdapter(adapter_pesquisar_boloes);

            } catch (Exception e) {
                //alerta geral
                Toast.makeText(context, retorno_web_service.toString(), Toast.LENGTH_LONG).show();
            }
            // This runs after both the success path and the catch, so the progress dialog always
            // closes.
            dialog.dismiss();
        }
    }

    //Joga o usuário no bolão.
    private class ParticiparBolao extends AsyncTask<UsuarioBolaoJSON, MeusBoloesJSON, String>{
        ProgressDialog dialog;
        /**
         * The request is kept so onPostExecute can store the requested bolao locally.
         */
        UsuarioBolaoJSON usuarioBolaoLocal;
        //Método executado antes da tarefa em segundo plano iniciar
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(context, "Aguarde", "Enviando solicitação para participar.");
        }

        //Método executado em segundo plano
        @Nullable
        @Override
        protected String doInBackground(UsuarioBolaoJSON... usuarioBolaoJSONs) {
            Gson gson = new Gson();
            // Only the first element is kept, even though all elements are sent.
            usuarioBolaoLocal = usuarioBolaoJSONs[0];
            return ToolBox.comunicacao("https://www.exemplo.example/json/participarbolao.php", gson.toJson(usuarioBolaoJSONs), context);
        }

        @Override
        //Método executado no final do metodo doInBackground
        protected void onPostExecute(String retorno_web_service) {
            super.onPostExecute(retorno_web_service);
            try {
                Gson gson = new Gson();
                //Tentar ler o retorno do web service como JSON; se der certo pede para o adm aprovar.
                meusBoloesJSON = gson.fromJson(retorno_web_service.toString(), MeusBoloesJSON.class);

                // A JSON reply only shows the pending approval notice. Nothing is stored locally
                // and the screen does not change.
                AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                alerta.setTitle("Pedido enviado");
                alerta.setMessage("Solicitação para participar do Bolão enviada. " +
                        "Você só vai conseguir dar listar_palpites após a aprovação do " +
                        "adminstrador deste grupo.");
                alerta.setPositiveButton("Ok", null);
                alerta.show();

            } catch (Exception e) {
                //Cai neste catch se o retorno não for JSON: pode ser um erro ou uma mensagem de confirmação do site.
                AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                alerta.setTitle("Mensagem");
                alerta.setMessage(retorno_web_service.toString());
                alerta.setPositiveButton("Ok", null);
                alerta.show();
                //Pedido aceito pelo site: guarda o bolão localmente
                if (retorno_web_service.toString().equals("Pedido enviado, aguardar aprovação do adminstrador do Bolão.") || retorno_web_service.toString().equals("Pronto você já pode dar palpites neste Bolão")){
                    //Inserindo o bolão no banco local para controle de palpites no celular
                    BolaoDao bolaoDao = new BolaoDao(context);
                    // This runs only when the reply matches one of the two messages above
                    // character for character. Any change in the server's wording skips the local
                    // insert and the navigation.
                    bolaoDao.inserir(usuarioBolaoLocal.getBolao());
                    //Retornando o usuário para a lista de bolões.
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    // The screen is popped first, and then MeusBoloes replaces the frame through
                    // the transaction begun before the pop.
                    fm.popBackStack();
                    MeusBoloes meusBoloes = new MeusBoloes();
                    transaction.replace(R.id.principal_frame_conteudo, meusBoloes);
                    transaction.commit();


                }
            }
            // This runs after both paths, so the progress dialog is always dismissed.
            dialog.dismiss();
        }
    }

}
