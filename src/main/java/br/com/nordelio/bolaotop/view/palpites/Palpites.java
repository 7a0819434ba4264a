/*
 * A fragment that shows a bolão's games as a swipeable pager with one page per round, where the
 * user enters and saves guesses. onCreateView restores the bolão and user, and iniciarVariaveis
 * fills the headers and starts BuscarPalpites. BuscarPalpites goes to the web service only when no
 * games are cached locally. On success, MontarListaPalpites builds every round page from JogoDao,
 * installs RodadasAdapter and opens the page near the next game, and then SincronizarJogos
 * refreshes the cache in the background when AtuDao reports it is due. The bolão and user must be
 * set, by setter or saved state, before the view is created.
 */
package br.com.nordelio.bolaotop.view.palpites;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.nordelio.bolaotop.R;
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

public class Palpites extends FragmentoBase {

    private Context context;
    private Bolao bolao;
    private Usuario usuario;
    private UsuarioBolaoJSON usuarioBolaoJSON;
    private String mensagemStatusBolao;
    private SessaoLocal sessaoLocal;
    private FragmentManager fm;
    private LinearLayout ll_replicar;
    private LinearLayout ll_container;
    private LinearLayout lv_carregando;
    private Button btn_salvar;
    private TextView tv_nome_bolao;
    private TextView tv_nome_campeonato;
    private TextView tv_mensagem;
    private Switch swt_replicar;
    private SimpleDateFormat dtformat;
    private ViewPager pager;
    private int paginaAproximadaDoProximoJogo;
    private ArrayList<JogosPorRodada> listaJogosPorRodadaAgrupadosComTitulo;
    private BuscarPalpites buscarPalpites;
    private MontarListaPalpites montarListaPalpites;

    private static final String BLO_ATUAL_NA_MEMORIA = "blo_atual_na_memoria";
    private static final String USUARIO_ATUAL_NA_MEMORIA = "usr_atual_na_memoria";

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Lifts the StrictMode thread policy for this thread, so disk or network work run on the
        // main thread, such as the DAO reads in the save click handler, is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        View view  = inflater.inflate(R.layout.listar_palpites, container, false);
        // Saved state overrides whatever the setters put in, and it must be read before
        // iniciarVariaveis, which dereferences bolao for the header texts.
        if (savedInstanceState != null) {
            this.bolao = (Bolao) savedInstanceState.getSerializable(BLO_ATUAL_NA_MEMORIA);
            this.usuario = (Usuario) savedInstanceState.getSerializable(USUARIO_ATUAL_NA_MEMORIA);
        }
        iniciarVariaveis(view);
        // Needs the context that iniciarVariaveis assigns, so it cannot move above that call.
        sessaoLocal = new SessaoLocal(context);
        iniciarAcao();
        //assinante: botão salvar sem margens
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.btn_salvar.getLayoutParams();
        if (sessaoLocal.validarAssinante()) {
            params.setMargins(0,0,0,0);
            this.btn_salvar.setLayoutParams(params);
        }
        return view;
    }

    public Palpites() {
        // Gives the fragment a non-null arguments bundle from construction on.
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
     * Resets this bolão's "JGS001" record in AtuDao, which SincronizarJogos later checks through
     * precisoAtualizar, then stores the game list. Any exception is only logged, so a failed cache
     * write never makes recuperarJogosSite report an error.
     */
    private void inserirCache(ArrayList<Jogo> jogos) {
        try {
            AtuDao atuDao = new AtuDao(context);
            atuDao.apagarRegistro("JGS001", this.bolao.getBlo_id());
            atuDao.inserir("JGS001", this.bolao.getBlo_id());
            JogoDao jogoDao = new JogoDao(context);
            jogoDao.inserirListaJogos(jogos, this.bolao.getBlo_id());
        }
        catch (Exception e) {
            Log.d("BOLAOTOP_TAG",e.toString());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A search or list build still running is dropped with its dialog, so it never reaches
        // the views of this destroyed view; the next view starts its own.
        if (buscarPalpites != null && buscarPalpites.getStatus() != AsyncTask.Status.FINISHED) {
            buscarPalpites.cancel(false);
            buscarPalpites.dialog.dismiss();
        }
        if (montarListaPalpites != null && montarListaPalpites.getStatus() != AsyncTask.Status.FINISHED) {
            montarListaPalpites.cancel(false);
            montarListaPalpites.dialog.dismiss();
        }
        // Cleanup failures are logged and swallowed so the view teardown itself still completes.
        try {
            pager.clearOnPageChangeListeners();
            pager.destroyDrawingCache();
            // The list is the one RodadasAdapter holds, so clearing it empties the old adapter;
            // iniciarVariaveis creates a fresh list for the next view.
            if (this.listaJogosPorRodadaAgrupadosComTitulo != null && this.listaJogosPorRodadaAgrupadosComTitulo.size() > 0) {
                this.listaJogosPorRodadaAgrupadosComTitulo.clear();
            }
        }
        catch (Exception e) {
            Log.d("BOLAOTOP_TAG","Erro no destroy : \n" + e.toString());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Bolao and Usuario go in as Serializable so onCreateView can cast them back after the
        // fragment is recreated.
        outState.putSerializable(BLO_ATUAL_NA_MEMORIA, this.bolao);
        outState.putSerializable(USUARIO_ATUAL_NA_MEMORIA, this.usuario);
    }

    private void iniciarVariaveis(@NonNull View view) {
        this.context = this.getActivity();
        paginaAproximadaDoProximoJogo = 0;
        this.dtformat    = new SimpleDateFormat("yyyy/MM/dd");
        this.mensagemStatusBolao = "";
        this.fm = this.getChildFragmentManager();
        this.pager = view.findViewById(R.id.palpites_view_pager);
        // Keeps pages within 38 positions of the current one created instead of destroyed while
        // swiping.
        this.pager.setOffscreenPageLimit(38);
        this.lv_carregando = view.findViewById(R.id.listar_palpites_lv_carregando);
        this.listaJogosPorRodadaAgrupadosComTitulo = new ArrayList<>();
        this.ll_container = view.findViewById(R.id.listar_palpites_ll_container);
        this.ll_replicar = view.findViewById(R.id.listar_palpites_ll_replicar);
        this.swt_replicar = view.findViewById(R.id.listar_palpites_swt_replicar_palpites);
        this.tv_nome_bolao = view.findViewById(R.id.palpites_tv_nome_bolao);
        this.tv_nome_campeonato = view.findViewById(R.id.palpites_tv_nome_torneio);
        this.tv_mensagem = view.findViewById(R.id.palpites_tv_mensagem);
        this.btn_salvar = view.findViewById(R.id.palpites_btn_salvar);
        // bolao must be non-null here; onCreateView relies on setBolao or saved state having
        // provided it.
        this.tv_nome_bolao.setText(this.bolao.getBlo_nome());
        this.tv_nome_campeonato.setText(this.bolao.getCmp_nome());
        this.usuarioBolaoJSON = new UsuarioBolaoJSON(this.usuario,this.bolao);
        this.getActivity().setTitle("Palpites");
        // Held in a field so onDestroyView can cancel it and dismiss its dialog.
        buscarPalpites = new BuscarPalpites();
        buscarPalpites.execute(this.usuarioBolaoJSON);
    }

    private void iniciarAcao() {
        btn_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listarPalpites is called with no bolão filter, so the request carries whatever
                // local guesses that call returns; when it returns none, only a toast is shown.
                PalpiteDao pd =  new PalpiteDao(context);
                ArrayList<Palpite> palpites =  pd.listarPalpites();
                if (palpites.size() > 0) {
                    SessaoLocal sessaoLocal = new SessaoLocal(context);
                    String salvarOutrosBoloes = "N";
                    // The stored preference, written by the switch listener below, decides between
                    // "S" and "N".
                    if (sessaoLocal.recuperarPreferenciasAtualizacaoPalpites()) {
                        salvarOutrosBoloes = "S";
                    }
                    //o campo usr_cidade leva a flag de replicar palpites (S/N)
                    usuario.setUsr_cidade(salvarOutrosBoloes);
                    UsuarioPalpitesJSON usuarioPalpitesJSON = new UsuarioPalpitesJSON(usuario, palpites);
                    new EnviarPalpites(context, usuarioPalpitesJSON);
                } else {
                    Toast.makeText(context, "Sem Palpites para enviar.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // An empty listener still makes the container clickable, so taps on it are consumed there.
        ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.sessaoLocal = new SessaoLocal(context);
        // The initial state is set before the listener is attached, so restoring it neither
        // rewrites the preference nor pops up the warning.
        swt_replicar.setChecked(sessaoLocal.recuperarPreferenciasAtualizacaoPalpites());
        swt_replicar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sessaoLocal.gravarPreferenciasAtualizacaoPalpites(isChecked);
                if (isChecked) {
                    PopUp.exibirMensagem(context,"ATENÇÃO","Replica e salva palpites para outros bolões no mesmo campeonato que você participa. " +
                            "APENAS PALPITES ALTERADOS E SALVOS A PARTIR DE AGORA. PALPITES QUE JÁ FORAM SALVOS NÃO SÃO REPLICADOS" +
                            " AUTOMATICAMENTE (altere e salve para replicar).");
                }
                else {
                    Toast.makeText(context, "Replicar palpites desativado.", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Builds one round page: a ListaJogosFragment holding this bolão, the user and the round's
     * games read from the local database, labelled for the pager tab, for example rodada 3 gives
     * "Rodada 3". It runs on MontarListaPalpites' background thread.
     */
    public JogosPorRodada retornaJogosPorRodadaFragment(int rodada) {
        ListaJogosFragment listaJogosFragment = new ListaJogosFragment();
        JogoDao jogoDao = new JogoDao(context);
        listaJogosFragment.setBolao(this.bolao);
        listaJogosFragment.setUsuario(this.usuario);
        String rotuloRodada = "Rodada ".concat(String.valueOf(rodada));
        listaJogosFragment.setJogo(jogoDao.listarJogosPorBolaoRodadaEspecifica(this.bolao.getBlo_id(),String.valueOf(rodada)));
        return new JogosPorRodada(rotuloRodada, listaJogosFragment);
    }

    /**
     * Posts the user/bolão JSON, parses the reply into ListaJogosJSON and caches its games. It
     * returns "" when that succeeds. When parsing or caching throws, it returns the raw response
     * text instead, which BuscarPalpites then shows as the error message.
     */
    public String recuperarJogosSite(UsuarioBolaoJSON usuarioBolaoJSON) {
        ListaJogosJSON listaJogosJSON = new ListaJogosJSON();
        String retorno_web_service = "";
        String mensagemRetornoWebService = "";
        try {
            Gson gson = new Gson();
            retorno_web_service = ToolBox.comunicacao("https://www.palpites-app.example/json/palpitesdobolao.php", gson.toJson(usuarioBolaoJSON),context);
            listaJogosJSON = gson.fromJson(retorno_web_service, ListaJogosJSON.class);
            inserirCache(listaJogosJSON.getJogo());
            if (listaJogosJSON != null) {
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
     * Builds all round pages off the main thread into the shared list, then hands that list to the
     * pager. It is started only by BuscarPalpites after the games are available locally.
     */
    private class MontarListaPalpites extends AsyncTask<Void,String,String> {
        ProgressDialog dialog;

        public MontarListaPalpites () {}

        @Override
        protected String doInBackground(Void... voids) {
            JogoDao jogoDao = new JogoDao(context);
            // Both the starting round and the round count come from the cached games, so the cache
            // must be filled before this runs.
            int rodadaAproximada = jogoDao.rodadaAproximada(bolao.getBlo_id());
            // Rounds count from 1 and pager pages from 0: rodadaAproximada 5 opens page 4, while
            // 1, 0 or a negative value open page 0.
            paginaAproximadaDoProximoJogo = ((rodadaAproximada-1) <= 0) ? 0 : (rodadaAproximada-1);
            int rodadaFim = jogoDao.totalRodadasBolao(bolao.getBlo_id());
            // Round i goes to list index i-1, so each page position matches round minus one; a
            // total of 0 leaves the pager empty.
            for (int i = 1; i <= rodadaFim; i++) {
                listaJogosPorRodadaAgrupadosComTitulo.add(retornaJogosPorRodadaFragment(i));
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(context, "Aguarde", "Preparando rodadas.");
        }

        @Override
        protected void onPostExecute(String retorno) {
            super.onPostExecute(retorno);
            dialog.dismiss();
            // The adapter keeps a reference to this same list rather than a copy, which is why
            // onDestroyView clearing it affects the adapter.
            RodadasAdapter rodadasAdapter = new RodadasAdapter(listaJogosPorRodadaAgrupadosComTitulo);
            pager.setAdapter(rodadasAdapter);
            pager.setVisibility(View.VISIBLE);
            btn_salvar.setVisibility(View.VISIBLE);
            ll_replicar.setVisibility(View.VISIBLE);
            tv_mensagem.setVisibility(View.GONE);
            // Called after setAdapter so the target page exists.
            pager.setCurrentItem(paginaAproximadaDoProximoJogo);
            lv_carregando.setVisibility(View.GONE);
            // The sync starts only after the pages are shown, and it writes to the cache only.
            // Already built pages keep the games they were created with.
            new SincronizarJogos().execute(usuarioBolaoJSON);
       }
    }

    /**
     * Background refresh of the game cache for this bolão. It calls the web service only when
     * AtuDao.precisoAtualizar says the "JGS001" record is due, and it ignores the returned
     * message.
     */
    private class SincronizarJogos extends AsyncTask<UsuarioBolaoJSON,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Nullable
        @Override
        protected Void doInBackground(UsuarioBolaoJSON... usuarioBolao) {
            AtuDao atuDao = new AtuDao(context);
            if (atuDao.precisoAtualizar("JGS001",bolao.getBlo_id(),10)) {
                recuperarJogosSite(usuarioBolao[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * First step of loading. It reaches the web service only when no games are cached for this
     * bolão, so an empty cache is the only case that can produce an error message. With a
     * non-empty cache, mensagemErro stays "" and the list build starts.
     */
    private class BuscarPalpites extends AsyncTask<UsuarioBolaoJSON,Void,Void> {
        ProgressDialog dialog;
        String mensagemErro = "";

        public BuscarPalpites () {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(context, "Aguarde", "Buscando jogos cadastrados.");
        }

        @Nullable
        @Override
        protected Void doInBackground(UsuarioBolaoJSON... usuarioBolaoJSONs) {
            JogoDao jogoDao = new JogoDao(context);
            int totalJogosLocais = 0;
            totalJogosLocais = jogoDao.totalJogosBolao(bolao.getBlo_id());
            if (totalJogosLocais == 0) {
                // Whatever non-empty text comes back becomes the on-screen error below.
                mensagemErro = recuperarJogosSite(usuarioBolaoJSONs[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoids) {
            super.onPostExecute(aVoids);
            dialog.dismiss();
            // An empty message means success. Any other value hides the pager and save button and
            // shows the message instead of building the rounds.
            if (mensagemErro.equals("")) {
                montarListaPalpites = new MontarListaPalpites();
                montarListaPalpites.execute();
            }
            else
            {
                tv_mensagem.setVisibility(View.VISIBLE);
                tv_mensagem.setText(mensagemErro);
                btn_salvar.setVisibility(View.GONE);
                pager.setVisibility(View.GONE);
                lv_carregando.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pager adapter over the child fragment manager. It returns the fragments MontarListaPalpites
     * already built instead of creating new ones, and titles each page with its round label.
     */
    private class RodadasAdapter extends FragmentStatePagerAdapter {
        private ArrayList<JogosPorRodada> dados;

        private RodadasAdapter(ArrayList<JogosPorRodada> dados) {
            super(fm);
            this.dados = dados;
            notifyDataSetChanged();
        }

        public ArrayList<JogosPorRodada> getDados() {
            return dados;
        }

        @Override
        public int getCount() {
            return this.dados.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.dados.get(position).getRodada();
        }

        @Override
        public Fragment getItem(int position) {
            return this.dados.get(position).getFm_lista_jogos();
        }
    }

}
