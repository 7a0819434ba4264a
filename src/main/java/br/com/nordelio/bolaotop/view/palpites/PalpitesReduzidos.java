/*
 * Shows one pool's upcoming games for one user and lets the user send the guesses stored on the
 * device. When the view is created, the pool and user are restored from saved state if present,
 * the widgets are bound, and a background task loads the games. That task calls the web service
 * only when the local database has no games for the pool, caches the reply, and then fills the
 * RecyclerView from the local next-games query. The save button sends whatever guesses the local
 * guess table lists, with a flag read from the replicate preference that the switch writes. The
 * pool and user must be set through the setters, or restored from state, before the view is
 * created.
 */
package br.com.nordelio.bolaotop.view.palpites;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.adapter.AdapterListaJogosReduzidoRecycle;
import br.com.nordelio.bolaotop.dao.AtuDao;
import br.com.nordelio.bolaotop.dao.JogoDao;
import br.com.nordelio.bolaotop.dao.PalpiteDao;
import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Jogo;
import br.com.nordelio.bolaotop.model.Palpite;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.transmissao.EnviarPalpites;
import br.com.nordelio.bolaotop.transmissao.ListaJogosJSON;
import br.com.nordelio.bolaotop.transmissao.UsuarioBolaoJSON;
import br.com.nordelio.bolaotop.transmissao.UsuarioPalpitesJSON;
import br.com.nordelio.bolaotop.util.PopUp;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.util.ToolBox;
import br.com.nordelio.bolaotop.view.inicioestrutura.FragmentoBase;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PalpitesReduzidos extends FragmentoBase {

    private Bolao bolao;

    private Usuario usuario;

    private SessaoLocal sessaoLocal;

    private AtuDao atuDao;
    private JogoDao jogoDao;

    private Context context;

    /**
     * Bundle keys under which the pool and user survive recreation; onSaveInstanceState writes
     * them and onCreateView reads them back.
     */
    private static final String BLO_ATUAL_NA_MEMORIA = "blo_atual_na_memoria";
    private static final String USUARIO_ATUAL_NA_MEMORIA = "usr_atual_na_memoria";

    private SimpleDateFormat dtformat;
    private String mensagemStatusBolao;

    private FragmentManager fm;

    private ArrayList<JogosPorRodada> listaJogosPorRodadaAgrupadosComTitulo;

    /**
     * Request body for the game fetch, built once from the user and pool in iniciarVariaveis.
     */
    private UsuarioBolaoJSON usuarioBolaoJSON;

    private LinearLayout ll_container;
    private LinearLayout lv_carregando;
    private LinearLayout ll_replicar;

    private TextView tv_nome_bolao;
    private TextView tv_nome_campeonato;
    private TextView tv_mensagem;
    private RecyclerView mRecyclerView;
    private Button btn_salvar;

    private Switch swt_replicar;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listar_palpites_reduzido,container,false);

        // The restore must happen before iniciarVariaveis, which dereferences bolao for the titles
        // and the request body.
        if(savedInstanceState != null) {
            bolao = (Bolao) savedInstanceState.getSerializable(BLO_ATUAL_NA_MEMORIA);
            usuario = (Usuario) savedInstanceState.getSerializable(USUARIO_ATUAL_NA_MEMORIA);
        }

        iniciarVariaveis(view);

        sessaoLocal = new SessaoLocal(context);

        iniciarAcao();

        // Subscribers get zero margins on the save button; for everyone else the margins from the
        // layout stay as they are.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn_salvar.getLayoutParams();

        if(sessaoLocal.validarAssinante()){
            params.setMargins(0,0,0,0);
            btn_salvar.setLayoutParams(params);
        }

        return view;
    }

    /**
     * Starts with an empty arguments bundle so getArguments is non-null for this fragment.
     */
    public PalpitesReduzidos(){
        setArguments(new Bundle());
    }

    public Bolao getBolao() {
        return bolao;
    }

    public void setBolao(Bolao bolao) {
        this.bolao = bolao;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    /**
     * Replaces the update marker "JGS001" for this pool by deleting and reinserting it, then
     * stores the fetched games under the pool id. Any exception is only logged, so a failed cache
     * write does not reach the caller, and the games may be missing locally afterwards.
     */
    private void inserirCache(ArrayList<Jogo> jogos) {
        try {
            atuDao.apagarRegistro("JGS001",bolao.getBlo_id());
            atuDao.inserir("JGS001",bolao.getBlo_id());
            jogoDao.inserirListaJogos(jogos,bolao.getBlo_id());
        } catch (Exception e) {
            Log.d("BOLAOTOP_TAG",e.toString());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            if (listaJogosPorRodadaAgrupadosComTitulo != null && listaJogosPorRodadaAgrupadosComTitulo.size() > 0) {
                listaJogosPorRodadaAgrupadosComTitulo.clear();
            }
        }catch (Exception e){
            Log.d("BOLAOTOP_TAG","Erro no destroy : \n"+e.toString());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both objects must be Serializable, because they are stored with putSerializable.
        outState.putSerializable(BLO_ATUAL_NA_MEMORIA, bolao);
        outState.putSerializable(USUARIO_ATUAL_NA_MEMORIA, usuario);
    }

    private void iniciarVariaveis(@NonNull View view) {
        // The context must be set before the DAOs and SessaoLocal are built from it.
        context = getActivity();
        atuDao = new AtuDao(context);
        jogoDao = new JogoDao(context);

        dtformat = new SimpleDateFormat("yyyy/MM/dd");
        mensagemStatusBolao = "";

        fm = getFragmentManager();

        lv_carregando =view.findViewById(R.id.listar_palpites_reduzido_lv_carregando);
        mRecyclerView = view.findViewById(R.id.listar_palpites_reduzido_lv_listar_palpites_reduzido);
        listaJogosPorRodadaAgrupadosComTitulo =new ArrayList<>();

        ll_container = view.findViewById(R.id.listar_palpites_reduzido_ll_container);
        ll_replicar = view.findViewById(R.id.listar_palpites_reduzido_ll_replicar);
        swt_replicar = view.findViewById(R.id.listar_palpites_reduzido_swt_replicar_palpites);
        tv_nome_bolao = view.findViewById(R.id.listar_palpites_reduzido_tv_nome_bolao);
        tv_nome_campeonato = view.findViewById(R.id.listar_palpites_reduzido_tv_nome_torneio);
        tv_mensagem  = view.findViewById(R.id.listar_palpites_reduzido_tv_mensagem);
        btn_salvar  = view.findViewById(R.id.listar_palpites_reduzido_btn_salvar);

        // Throws if neither the setters nor the saved state supplied a pool.
        tv_nome_bolao.setText(bolao.getBlo_nome());
        tv_nome_campeonato.setText(bolao.getCmp_nome());
        usuarioBolaoJSON = new UsuarioBolaoJSON(usuario,bolao);

        getActivity().setTitle("Próximos jogos");

        // Started last so that every view the task's onPostExecute touches is already bound.
        new BuscarPalpites().execute(usuarioBolaoJSON);
    }

    private void iniciarAcao() {

        btn_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PalpiteDao pd = new PalpiteDao(context);
                // Sending happens only when the local guess table returns at least one guess;
                // otherwise a toast tells the user there is nothing to send.
                ArrayList<Palpite> palpites = pd.listarPalpites();

                if(palpites.size()>0){
                    SessaoLocal sessaoLocal = new SessaoLocal(context);

                    String salvarOutrosBoloes = "N";

                    // The flag is read from the stored preference at click time, not from the
                    // switch's current state, so it follows whatever the switch last wrote.
                    if(sessaoLocal.recuperarPreferenciasAtualizacaoPalpites()){
                        salvarOutrosBoloes = "S";
                    }

                    // usr_cidade carries the "replicate to other pools" flag to the server
                    usuario.setUsr_cidade(salvarOutrosBoloes);

                    // The user, now carrying the flag, and the list of guesses are wrapped into
                    // one payload and handed to EnviarPalpites.
                    UsuarioPalpitesJSON usuarioPalpitesJSON = new UsuarioPalpitesJSON(usuario,palpites);

                    new EnviarPalpites(context,usuarioPalpitesJSON);
                }else{
                    Toast.makeText(context,"Sem Palpites para enviar.",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Registering a click listener makes the container clickable, so taps on it are consumed
        // here and do nothing.
        ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        // The switch listener below uses this field. Each toggle is persisted at once, before any
        // message is shown.
        sessaoLocal = new SessaoLocal(context);

        swt_replicar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                sessaoLocal.gravarPreferenciasAtualizacaoPalpites(isChecked);

                if(isChecked){
                    PopUp.exibirMensagem(context,"ATENÇÃO",
                            "Replica e salva palpites para outros bolões no mesmo campeonato que você participa. " +
                                    "APENAS PALPITES ALTERADOS E SALVOS A PARTIR DE AGORA. " +
                                    "PALPITES QUE JÁ FORAM SALVOS NÃO SÃO REPLICADOS AUTOMATICAMENTE (altere e salve para replicar).");
                }else{
                    Toast.makeText(context,"Replicar palpites desativado.",Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    /**
     * Posts the user/pool JSON to the service, parses the reply as ListaJogosJSON and caches its
     * games. On success it returns the still-empty message, which onPostExecute reads as no error.
     * If parsing or caching throws, for example when the reply is not valid JSON or has no game
     * list, the raw reply text is returned instead and later shown to the user.
     */
    public String recuperarJogosSite(UsuarioBolaoJSON usuarioBolaoJSON) {
        ListaJogosJSON listaJogosJSON = new ListaJogosJSON();
        String retorno_web_service = "";
        String mensagemRetornoWebService = "";
        try {
            Gson gson = new Gson();
            retorno_web_service = ToolBox.comunicacao("https://www.apostas.example/json/palpitesdobolao.php",gson.toJson(usuarioBolaoJSON),context);
            listaJogosJSON = gson.fromJson(retorno_web_service, ListaJogosJSON.class);
            inserirCache(listaJogosJSON.getJogo());

            if(listaJogosJSON!=null){
                return mensagemRetornoWebService;
            }
        } catch (Exception e) {
            mensagemRetornoWebService = retorno_web_service;
            return mensagemRetornoWebService;
        }
        mensagemRetornoWebService = retorno_web_service;
        return mensagemRetornoWebService;
    }

    /**
     * Runs on a worker thread. onPreExecute and onPostExecute run on the UI thread, before and
     * after doInBackground.
     */
    private class BuscarPalpites extends AsyncTask<UsuarioBolaoJSON,Void,Void> {

        /**
         * Stays empty unless the remote fetch returns a non-empty reply text. An empty value
         * selects the list branch in onPostExecute.
         */
        String mensagemErro = "";
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(PalpitesReduzidos.this.context,
                    "Aguarde", "Buscando jogos cadastrados.");

        }

        @Nullable
        @Override
        protected Void doInBackground(UsuarioBolaoJSON... usuarioBolaoJSONs) {

            // Uses its own DAO instance for the background count. onPostExecute uses the
            // fragment's jogoDao field.
            JogoDao jogoDao = new JogoDao(context);

            int totalJogosLocais = jogoDao.totalJogosBolao(bolao.getBlo_id());

            // When the pool already has local games, no network call is made and the list is built
            // from the cache alone. For example, a count of 12 skips the fetch, while a count of 0
            // triggers it.
            if(totalJogosLocais==0) {
                mensagemErro = recuperarJogosSite(usuarioBolaoJSONs[0]);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            dialog.dismiss();

            // In the success case the list shows whatever listarProximosJogos returns from the
            // local cache. In the error case the message is shown and the save button is hidden,
            // so guesses cannot be sent from this screen. Either way the loading indicator is
            // hidden.
            if(mensagemErro.equals("")) {
                ArrayList<Jogo> jogos = jogoDao.listarProximosJogos(bolao.getBlo_id());

                AdapterListaJogosReduzidoRecycle adapterListaJogosReduzidoRecycle = new AdapterListaJogosReduzidoRecycle(context,jogos,bolao,usuario);

                LinearLayoutManager llm = new LinearLayoutManager(context);

                llm.setSmoothScrollbarEnabled(true);
                llm.setOrientation(LinearLayoutManager.VERTICAL);

                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setLayoutManager(llm);
                mRecyclerView.setAdapter(adapterListaJogosReduzidoRecycle);

                lv_carregando.setVisibility(View.GONE);
            }else{
                tv_mensagem.setVisibility(View.VISIBLE);
                tv_mensagem.setText(mensagemErro);
                btn_salvar.setVisibility(View.GONE);
                lv_carregando.setVisibility(View.GONE);
            }

        }
    }

}
