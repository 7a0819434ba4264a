/*
 * Shows the ranking of one pool (Bolao) in a fragment, reading it from a local database cache and
 * refreshing it from a web service. onCreateView restores the pool, and inicializarVariaveis fills
 * the header and starts BuscarRanking. BuscarRanking asks the server only when the cache holds no
 * rows for the pool, then always rebuilds the list from the cache, builds the adapter through
 * prepararAdaptador and starts AtualizarRankingLocal. AtualizarRankingLocal fetches again when the
 * AtuDao entry under CLA001 says so, and replaces the cache and the shown list. The three tasks
 * and the adapter callbacks share the classificacao field, and bolao must be set through setBolao
 * or restored before the view is created, because initialization reads it directly.
 */
package br.com.nordelio.bolaotop.view.ranking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.adapter.AdapterRankingRecycle;
import br.com.nordelio.bolaotop.dao.AtuDao;
import br.com.nordelio.bolaotop.dao.ClassificacaoDao;
import br.com.nordelio.bolaotop.interfaces.iClicouAreaExcluirUsuarioBolao;
import br.com.nordelio.bolaotop.interfaces.iClicouBotaoExcluirUsuarioBolao;
import br.com.nordelio.bolaotop.interfaces.iClicouRankingAmigo;
import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Classificacao;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.transmissao.ClassificacaoJSON;
import br.com.nordelio.bolaotop.transmissao.UsuarioAmigoBolaoJSON;
import br.com.nordelio.bolaotop.transmissao.UsuarioBolaoJSON;
import br.com.nordelio.bolaotop.util.PopUp;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.util.ToolBox;
import br.com.nordelio.bolaotop.view.inicioestrutura.FragmentoBase;

import com.google.gson.Gson;

public class Ranking extends FragmentoBase {
    private static final String BLO_ATUAL_NA_MEMORIA = "blo_atual_na_memoria";
    private SessaoLocal sessaoLocal;
    private Context context;
    private Usuario usuario;
    private Bolao bolao;
    private UsuarioBolaoJSON usuarioBolaoJSON;
    /**
     * Current ranking list shared by all three tasks: BuscarRanking and AtualizarRankingLocal
     * replace it, the adapter is built from its list, and a removal edits that list in place.
     */
    private ClassificacaoJSON classificacao;
    private AdapterRankingRecycle adapter_ranking;
    private TextView tv_bolao;
    private TextView tv_torneio;
    private TextView tv_sua_posicao;
    private RecyclerView mRecyclerView;
    private TextView tv_mens_adm;
    private LinearLayout ll_container;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A fragment rebuilt by the system does not get setBolao called again, so the pool is
        // saved here for onCreateView to restore.
        outState.putSerializable(BLO_ATUAL_NA_MEMORIA, bolao);
    }

    public Bolao getBolao() {
        return bolao;
    }

    public void setBolao(Bolao bolao) {
        this.bolao = bolao;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listar_ranking, container, false);
        if (savedInstanceState != null) {
            // Restored before inicializarVariaveis, which reads bolao immediately.
            bolao = (Bolao) savedInstanceState.getSerializable(BLO_ATUAL_NA_MEMORIA);
        }
        inicializarVariaveis(view);
        SessaoLocal sessaoLocal = new SessaoLocal(context);
        sessaoLocal.validarAssinante();
        return view;
    }

    private void inicializarVariaveis(View view) {
        context = getActivity();
        sessaoLocal = new SessaoLocal(context);
        usuario = sessaoLocal.recuperarSessao();
        // Built once with the session user and the pool; both BuscarRanking and
        // AtualizarRankingLocal send this same object.
        usuarioBolaoJSON = new UsuarioBolaoJSON(usuario, bolao);
        mRecyclerView = view.findViewById(R.id.ranking_lv_classificacao);
        tv_bolao = view.findViewById(R.id.ranking_tv_nome_bolao);
        tv_torneio = view.findViewById(R.id.ranking_tv_nome_torneio);
        tv_sua_posicao = view.findViewById(R.id.ranking_tv_sua_posicao);
        tv_mens_adm = view.findViewById(R.id.listar_ranking_tv_adm_info);
        // The administrator notice appears only when the session user's id equals the pool owner's
        // id; the two ids are compared as strings.
        if (usuario.getUsr_id().equals(bolao.getBlo_usr_id())) {
            tv_mens_adm.setVisibility(View.VISIBLE);
        }
        tv_bolao.setText(bolao.getBlo_nome());
        tv_torneio.setText(bolao.getCmp_nome());
        if (sessaoLocal.validarAssinante()) {
            mRecyclerView.setPadding(0, 20, 0, 10);
        }
        getActivity().setTitle("Ranking");

        ll_container = view.findViewById(R.id.listar_ranking_ll_container);
        // Giving the container a listener makes it clickable, so touches on it are consumed here
        // instead of reaching views beneath it.
        ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Starts loading; the adapter, the layout manager and the user's position are all set up
        // later, in BuscarRanking.onPostExecute.
        new BuscarRanking().execute(usuarioBolaoJSON);
    }

    /**
     * Must run only after classificacao holds a list, since the adapter is built from it; it then
     * registers the three row callbacks.
     */
    public void prepararAdaptador() {
        adapter_ranking = new AdapterRankingRecycle(context, classificacao.getClassificacao(), usuario, bolao);
        adapter_ranking.setOnClicouAreaExcluirUsuarioBolao(new iClicouAreaExcluirUsuarioBolao() {
            @Override
            public void clicouAreaExcluirUsuarioBolao(Classificacao classificacao) {
                if (classificacao != null) {
                    String idClick = String.valueOf(classificacao.getCla_usr_id());
                    // The numeric row id is turned into a string to match usr_id. The toast
                    // appears only when the clicked row is the session user and that user owns the
                    // pool; clicks on other rows do nothing here.
                    if (idClick.equals(usuario.getUsr_id()) && usuario.getUsr_id().equals(bolao.getBlo_usr_id())) {
                        Toast.makeText(context, "O administrador não pode ser removido através desta opção.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        adapter_ranking.setOnClicouBotaoExcluirUsuarioBolao(new iClicouBotaoExcluirUsuarioBolao() {
            @Override
            public void clicouBotaoExcluirUsuarioBolao(final Classificacao classificacao) {
                if (classificacao != null) {
                    // Removal waits for confirmation: only the positive button starts
                    // ExcluirPalpitesUsuarioDoBolao, passing the session user and the clicked row.
                    AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                    alerta.setTitle("Excluir " + classificacao.getCla_nome());
                    alerta.setMessage("Deseja realmente excluir? Todos os palpites dele(a) serão apagados!  Sem chance de recuperação.");
                    alerta.setPositiveButton("Sim excluir", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            UsuarioAmigoBolaoJSON usuarioAmigoBolaoJSON = new UsuarioAmigoBolaoJSON(usuario, classificacao);
                            new ExcluirPalpitesUsuarioDoBolao().execute(usuarioAmigoBolaoJSON);
                        }
                    });
                    alerta.setNegativeButton("Não", null);
                    alerta.show();
                }
            }
        });
        adapter_ranking.setOnClicouRankingAmigo(new iClicouRankingAmigo() {
            @Override
            public void clicouRankingAmigo(Classificacao classificacao) {
                // Viewing your own row only adds a toast; the friend's predictions screen opens in
                // every case.
                if (usuario.getUsr_id().equals(String.valueOf(classificacao.getCla_usr_id()))) {
                    Toast.makeText(context, "É assim que seus amigos veem suas duas ultimas rodadas :-)", Toast.LENGTH_SHORT).show();
                }
                PalpitesAmigo palpitesAmigo = new PalpitesAmigo();
                palpitesAmigo.setBolao(bolao);
                palpitesAmigo.setClassificacao(classificacao);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // add keeps this ranking under the new fragment, and the back stack entry lets the
                // back button return to it.
                transaction.add(R.id.principal_frame_conteudo, palpitesAmigo, "tagPalpiteAmigo");
                transaction.addToBackStack("tagPalpiteAmigo");
                transaction.commit();
            }
        });
    }

    /**
     * Records when this pool's ranking was last fetched, under key CLA001 plus the pool id. A
     * tabela value of "0" from obterByChave is taken to mean there is no entry yet, so one is
     * inserted; otherwise only its date is updated.
     */
    private void atualizarInformacoesCache() {
        AtuDao atuDao = new AtuDao(context);
        if (atuDao.obterByChave("CLA001", String.valueOf(bolao.getBlo_id())).getTabela().equals("0")) {
            atuDao.inserir("CLA001", String.valueOf(bolao.getBlo_id()));
        } else {
            atuDao.atualizarData("CLA001", String.valueOf(bolao.getBlo_id()));
        }
    }

    /**
     * Background refresh started after the first load. It shows no progress dialog and changes the
     * screen only when the server returned rows.
     */
    private class AtualizarRankingLocal extends AsyncTask<UsuarioBolaoJSON, UsuarioBolaoJSON, String> {
        ClassificacaoDao classificacaoDao;
        /**
         * Set on the worker thread and read in onPostExecute, so the list and position are redrawn
         * only after a non-empty server list was stored.
         */
        boolean atualizouRanking = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Nullable
        @Override
        protected String doInBackground(UsuarioBolaoJSON... usuarioBolaoJSONs) {
            Gson gson = new Gson();
            String retorno_web_service = "";
            classificacaoDao = new ClassificacaoDao(context);
            try {
                AtuDao atuDao = new AtuDao(context);
                // When AtuDao reports no refresh is due, no request is made and the empty string
                // is returned.
                boolean precisaAtualizar =
                        atuDao.precisoAtualizar("CLA001", String.valueOf(bolao.getBlo_id()), 10);

                if (precisaAtualizar) {
                    retorno_web_service = ToolBox.comunicacao("https://www.servidor.example/json/ranking.php", gson.toJson(usuarioBolaoJSONs), context);
                    ClassificacaoJSON classificacaoServidor = gson.fromJson(retorno_web_service, ClassificacaoJSON.class);
                    // An empty server list leaves the cached rows and the shown list alone, so a
                    // bad reply never wipes the ranking. A null parse result throws here and is
                    // only logged.
                    if (classificacaoServidor.getClassificacao().size() > 0) {
                        // Order matters: the field is replaced and the timestamp written, then the
                        // pool's cached rows are deleted and reinserted, leaving the cache equal
                        // to the server list.
                        classificacao = classificacaoServidor;
                        atualizarInformacoesCache();
                        classificacaoDao.apagarClassificacaoBolao(bolao.getBlo_id());
                        classificacaoDao.inserirLista(classificacao.getClassificacao());
                        atualizouRanking = true;
                    }
                }
            } catch (Exception e) {
                Log.d("BOLAOTOP_TAG", "Erro ao carregar a classificaçao" + e.toString());
            }
            return retorno_web_service;
        }

        @Override
        protected void onPostExecute(String retorno_web_service) {
            super.onPostExecute(retorno_web_service);
            try {
                if (atualizouRanking) {
                    // The position text is read before and after the update, so the toast appears
                    // only when the shown position changed, for example from "3" to "2"; a refresh
                    // that leaves it at "3" stays silent.
                    adapter_ranking.setDados(classificacao.getClassificacao());
                    String posAtual = tv_sua_posicao.getText().toString();
                    tv_sua_posicao.setText(adapter_ranking.getPosicaoUsuario(usuario.getUsr_id()));
                    adapter_ranking.notifyDataSetChanged();
                    if (!posAtual.equals(tv_sua_posicao.getText().toString())) {
                        Toast.makeText(context, "Ranking atualizado.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Any failure while redrawing is only logged, together with the server reply.
                Log.d("BOLAOTOP_TAG", "Erro, usuario offline" + retorno_web_service);
            }

        }
    }

    /**
     * Removes one member from the pool on the server behind a progress dialog, then updates the
     * list, the cache and the user's position.
     */
    private class ExcluirPalpitesUsuarioDoBolao extends AsyncTask<UsuarioAmigoBolaoJSON, UsuarioAmigoBolaoJSON, String> {
        ProgressDialog dialog;
        UsuarioAmigoBolaoJSON[] usuarioAmigoBolaoJSONs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(context, "Aguarde", "Removendo usuário do bolão.");
        }

        @Nullable
        @Override
        protected String doInBackground(UsuarioAmigoBolaoJSON... usuarioAmigoBolaoJSONs) {
            // Kept so onPostExecute can find the row that was chosen for removal.
            this.usuarioAmigoBolaoJSONs = usuarioAmigoBolaoJSONs;
            Gson gson = new Gson();
            return ToolBox.comunicacao("https://www.servidor.example/json/excluirusuariobolao.php", gson.toJson(usuarioAmigoBolaoJSONs), context);
        }

        @Override
        protected void onPostExecute(String retorno_web_service) {
            super.onPostExecute(retorno_web_service);
            // Stays 0 when the reply is not an integer, such as an error text, which sends it to
            // the error popup showing the raw reply.
            int codigoMensagem = 0;
            try {
                codigoMensagem = Integer.parseInt(retorno_web_service);
            } catch (Exception e) {

            }
            // 130: server confirmed the user was removed from the pool
            if (codigoMensagem == 130) {
                Classificacao c = usuarioAmigoBolaoJSONs[0].getClassificacao();
                // The row from the click is taken out of the shared list, and ordenarPosicoes then
                // recomputes positions for the members that remain.
                classificacao.getClassificacao().remove(c);
                adapter_ranking.ordenarPosicoes();
                // The cached rows of this pool are rewritten, so the removed member doesn't come
                // back when the ranking is opened again from the cache.
                ClassificacaoDao classificacaoDao = new ClassificacaoDao(context);
                classificacaoDao.apagarClassificacaoBolao(bolao.getBlo_id());
                classificacaoDao.inserirLista(classificacao.getClassificacao());
                tv_sua_posicao.setText(adapter_ranking.getPosicaoUsuario(usuario.getUsr_id()));
                adapter_ranking.notifyDataSetChanged();
                Toast.makeText(context, "Removido com sucesso.", Toast.LENGTH_SHORT).show();
            } else {
                PopUp.exibirMensagem(context, "Erro", retorno_web_service.toString());
            }
            // The dialog is closed on both the success and the error path.
            dialog.dismiss();
        }
    }

    /**
     * First load shown behind a progress dialog; it fills the cache if needed and always builds
     * the screen from the cache.
     */
    private class BuscarRanking extends AsyncTask<UsuarioBolaoJSON, UsuarioBolaoJSON, String> {
        ProgressDialog dialog;
        ClassificacaoDao classificacaoDao;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(context, "Aguarde", "Consultando o Ranking...");

        }

        @Nullable
        @Override
        protected String doInBackground(UsuarioBolaoJSON... usuarioBolaoJSONs) {
            Gson gson = new Gson();
            String retorno_web_service = "";
            classificacaoDao = new ClassificacaoDao(context);
            try {
                // The server is contacted only when the cache has no rows for this pool, so a
                // cached ranking opens without the network and AtualizarRankingLocal handles
                // freshness. A non-numeric pool id throws and is only logged.
                int totalClassificacoesLocais = classificacaoDao.obterClassificacaoPorBolaoID(Integer.parseInt(bolao.getBlo_id())).size();
                if (totalClassificacoesLocais == 0) {
                    retorno_web_service = ToolBox.comunicacao("https://www.servidor.example/json/ranking.php", gson.toJson(usuarioBolaoJSONs), context);
                    classificacao = gson.fromJson(retorno_web_service, ClassificacaoJSON.class);
                    // The fetched rows are cached and the CLA001 timestamp is written, so the
                    // refresh that follows sees a fresh entry.
                    classificacaoDao.inserirLista(classificacao.getClassificacao());
                    atualizarInformacoesCache();
                }
            } catch (Exception e) {
                Log.d("BOLAOTOP_TAG", "erro ao carregar a classificaçao" + e.toString());
            }
            return retorno_web_service;
        }

        @Override
        protected void onPostExecute(String retorno_web_service) {
            super.onPostExecute(retorno_web_service);
            // Closed before the screen is built, so it closes even if building fails.
            dialog.dismiss();
            try {
                classificacaoDao = new ClassificacaoDao(context);
                // Always rebuilt from the cache, so the screen shows database rows whether or not
                // the server was called.
                classificacao = new ClassificacaoJSON();
                classificacao.setClassificacao(classificacaoDao.obterClassificacaoPorBolaoID(Integer.parseInt(bolao.getBlo_id())));
                prepararAdaptador();
                LinearLayoutManager llm = new LinearLayoutManager(context);
                llm.setSmoothScrollbarEnabled(true);
                llm.setOrientation(RecyclerView.VERTICAL);
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setLayoutManager(llm);
                // Sorting runs before the position is read, so the shown position follows the
                // sorted order.
                adapter_ranking.ordenarPosicoes();
                tv_sua_posicao.setText(adapter_ranking.getPosicaoUsuario(usuario.getUsr_id()));
                mRecyclerView.setAdapter(adapter_ranking);
                // The server reply is shown as an error when a request was made but the cache
                // still holds no rows, for example when the reply was not a usable list.
                if (retorno_web_service.length() > 0 && classificacao.getClassificacao().size() == 0) {
                    PopUp.exibirMensagem(context, "Erro", retorno_web_service);
                }
            } catch (Exception e) {
                PopUp.exibirMensagem(context, "Erro", retorno_web_service);
            }
            // The refresh is started after every first load, even a failed one; it must run after
            // the adapter exists, because its onPostExecute updates that adapter.
            new AtualizarRankingLocal().execute(usuarioBolaoJSON);
        }
    }

}
