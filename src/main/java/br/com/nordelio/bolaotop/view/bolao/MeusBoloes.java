/*
 * Shows the signed-in user's pools in a list, reading them from the local database and going to
 * the server only when the local table is empty. When the view is created, the fragment reads the
 * session user and starts BuscarBoloesLocal. That task shows a progress dialog, fills the BolaoDao
 * table if needed, builds AdapterBoloes from the stored rows and wires its callbacks to screens
 * opened in the main content frame. After the list is shown it starts two background tasks: one
 * downloads the pool list again when the BLO001 update record says so, and the other syncs the
 * team table. All tasks write the shared meusBoloesJSON field, and the refresh task relies on
 * adapter_boloes having been built first.
 */
package br.com.nordelio.bolaotop.view.bolao;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import angtrim.com.fivestarslibrary.FiveStarsDialog;
import angtrim.com.fivestarslibrary.NegativeReviewListener;
import angtrim.com.fivestarslibrary.ReviewListener;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.adapter.AdapterBoloes;
import br.com.nordelio.bolaotop.dao.AtuDao;
import br.com.nordelio.bolaotop.dao.BolaoDao;
import br.com.nordelio.bolaotop.dao.PalpiteDao;
import br.com.nordelio.bolaotop.dao.TimeDao;
import br.com.nordelio.bolaotop.interfaces.iBolaoSelecionado;
import br.com.nordelio.bolaotop.interfaces.iBolaoSelecionadoPalpitesReduzidos;
import br.com.nordelio.bolaotop.interfaces.iClicouAlterarFotoBolao;
import br.com.nordelio.bolaotop.interfaces.iDetalhesSelecionado;
import br.com.nordelio.bolaotop.interfaces.iRankingSelecionado;
import br.com.nordelio.bolaotop.model.Atualizacao;
import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Time;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.transmissao.MeusBoloesJSON;
import br.com.nordelio.bolaotop.transmissao.TimeJSON;
import br.com.nordelio.bolaotop.transmissao.UsuarioJSON;
import br.com.nordelio.bolaotop.transmissao.UsuarioTabelaSincronizarJSON;
import br.com.nordelio.bolaotop.util.PopUp;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.util.ToolBox;
import br.com.nordelio.bolaotop.view.camera.ImagemBolao;
import br.com.nordelio.bolaotop.view.palpites.Palpites;
import br.com.nordelio.bolaotop.view.palpites.PalpitesReduzidos;
import br.com.nordelio.bolaotop.view.ranking.Ranking;

import com.google.gson.Gson;

import java.util.ArrayList;

public class MeusBoloes  extends Fragment{

    private Context context;

    private Usuario usuario;
    /**
     * Built in BuscarBoloesLocal.onPostExecute and null before that; AtualizarListaBoloesBaseLocal
     * later pushes fresh data into it.
     */
    private AdapterBoloes adapter_boloes;
    /**
     * Replaced by the background tasks: with the server reply when downloading, and with the local
     * table rows when building the adapter.
     */
    private MeusBoloesJSON meusBoloesJSON;
    private ListView lv_meus_boloes;
    private TextView meus_boloes_tv_mensagem;
    private LinearLayout ll_container;
    private SessaoLocal sessaoLocal;
    /**
     * Kept so onDestroyView can cancel the search and close its dialog.
     */
    private BuscarBoloesLocal buscarBoloesLocal;
    @Override
    @SuppressLint("RestrictedApi")
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {

        return super.getLayoutInflater(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=  inflater.inflate(R.layout.listar_meusboloes,container,false);

        inicializarVariaveis(view);

        // The rating prompt is configured each time the view is created; showAfter(15) leaves it
        // to the library to decide when it actually appears.
        FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(context," suporte@palpites.example ");
        fiveStarsDialog.setTitle("NOS AJUDE AVALIANDO O APP")
                .setRateText("Por favor, avalie nosso APP na PlayStore.\nSua avaliação é muito importante para nos ajudar continuar com este projeto.")
                .setNeverText("Já avaliei")
                .setNegativeText("Depois")
                .setPositiveText("Avaliar")
                .setForceMode(false)
                .setStyle(R.style.DialogTheme)
                .setUpperBound(4)
                .setInternational()
                .setShowOnZeroStars(true)
                .setNegativeReviewListener(new NegativeReviewListener() {
                    // Low ratings get a popup asking the user to make contact by chat instead.
                    @Override
                    public void onNegativeReview(int stars) {
                        PopUp.exibirMensagem(context,"Nos ajude a melhorar"," Fale conosco via chat do FaceBook \nhttps://www.facebook.com/palpitesapp/");
                    }
                })
                .setReviewListener(new ReviewListener() {
                    // Other ratings need no extra handling here.
                    @Override
                    public void onReview(int stars) {

                    }
                })
                .showAfter(15);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A search still running when the view goes (rotation, the activity closing) is dropped
        // with its dialog; the next view starts its own.
        if (buscarBoloesLocal != null && buscarBoloesLocal.getStatus() != AsyncTask.Status.FINISHED) {
            // AsyncTask.execute runs onPreExecute on the main thread before returning, so dialog
            // is already set here. cancel(false) lets doInBackground finish, but onPostExecute is
            // then skipped.
            buscarBoloesLocal.cancel(false);
            buscarBoloesLocal.dialog.dismiss();
        }
    }

    /**
     * The order of steps matters: context must be set before SessaoLocal is created and before the
     * task starts, since the task reads it. Needs the fragment attached, because getActivity() is
     * used directly.
     */
    private void inicializarVariaveis(View view){
        context=getActivity();
        sessaoLocal =new SessaoLocal(context);
        // This same Usuario object is passed to every task, and those tasks write into it.
        usuario=sessaoLocal.recuperarSessao();
        meusBoloesJSON = new MeusBoloesJSON();
        lv_meus_boloes=view.findViewById(R.id.meus_boloes_lv_listar_boloes);
        meus_boloes_tv_mensagem=view.findViewById(R.id.meusboloes_tv_mensagem);
        // Stays hidden unless adapter setup fails after a server reply; see
        // BuscarBoloesLocal.onPostExecute.
        meus_boloes_tv_mensagem.setVisibility(View.GONE);

        // Listener vazio: consome os cliques no espaço livre do layout
        ll_container=view.findViewById(R.id.listar_meusboloes_ll_container);
        ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        getActivity().setTitle("BolãoTOP - Meus Bolões");

        // Ao chamr esta procedimento, iri lista todos os bolões do usuário
        buscarBoloesLocal = new BuscarBoloesLocal();
        buscarBoloesLocal.execute(usuario);

    }

    /**
     * Syncs the team table. It reads the TME001/time update record, sends it with the user to the
     * server, stores any returned teams and then stamps the record.
     */
    private class SincronizarTimes extends AsyncTask<Void, Void, Void>{
        Gson gson=new Gson();
        UsuarioTabelaSincronizarJSON usuarioTabelaSincronizarJSON;
        Atualizacao atualizacao;
        AtuDao atuDao;
        @Override
        protected Void doInBackground(Void... voids) {
            try{
                atuDao=new AtuDao(context);
                // Fetches the update record whose stored date is sent to the server as the last
                // sync time.
                atualizacao=atuDao.obterByChave("TME001","time");
                // A table value of "0" is taken as no stored record, so the key fields and a
                // starting timestamp are filled in and inserted. The request below therefore
                // always carries a date.
                if (atualizacao.getTabela().equals("0")){
                    atualizacao.setDataUltimaAtualizacao("2019-01-01 00:00:00");
                    atualizacao.setTabela("TME001");
                    atualizacao.setIdOuChave("time");
                    atuDao.inserir(atualizacao);
                }
                usuarioTabelaSincronizarJSON =new UsuarioTabelaSincronizarJSON(usuario,atualizacao);
                Log.d("BOLAOTOP_TAG","Chamando atualizar time data :"+atualizacao.getDataUltimaAtualizacao());
                String retorno_web_service = ToolBox.comunicacao("https://www.palpites.example/json/time.php",
                        gson.toJson(usuarioTabelaSincronizarJSON),context);
                // A reply of "0" means no new teams, so nothing is written and the stored date is
                // kept.
                if (!retorno_web_service.equals("0")){
                    TimeDao timeDao=new TimeDao(context);
                    TimeJSON timeJSON=gson.fromJson(retorno_web_service,TimeJSON.class);
                    ArrayList<Time>times=timeJSON.getTime();
                    timeDao.atualizarListaTimes(times);
                    Log.d("BOLAOTOP_TAG","Atualizou time");
                    // The date is stamped only after the list is saved, so a failed save leaves
                    // the old date and the next run asks for the same teams again.
                    atuDao.atualizarData("TME001","time");

                }
                else{
                    Log.d("BOLAOTOP_TAG","Sem times adicionais incluidos.");
                }
            }catch(Exception e){
                // Network, parse and database errors all end here; the sync is not retried within
                // this task.
                Log.d("BOLAOTOP_TAG","Erro ao atualizar time");

            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
    /**
     * Background refresh of the stored pools. It runs after the list is shown and downloads again
     * only when the BLO001 record is due. It updates the adapter only when new pools were actually
     * stored.
     */
    private class AtualizarListaBoloesBaseLocal extends AsyncTask<Usuario, MeusBoloesJSON, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Nullable
        @Override
        protected String doInBackground(Usuario... usuario) {
            Gson gson = new Gson();

            // The array element is the fragment's own usuario, so this overwrites that object's
            // city field before it is serialized.
            usuario[0].setUsr_cidade("2.5.1");// Colocando a versão
            UsuarioJSON usuarioJSON=new UsuarioJSON(usuario[0]);
            String retorno_web_service="";
            // Identificar se é necessário atualizar os boloes locais
            AtuDao atudao=new AtuDao(context);
            // Asks AtuDao whether the BLO001/sem_chave record is older than the threshold of 60.
            // If it is not, the empty string is returned and nothing changes on screen.
            boolean precisoAtualizar=atudao.precisoAtualizar("BLO001","sem_chave",60);
            if (precisoAtualizar){
                try {

                    retorno_web_service = ToolBox.comunicacao("https://www.palpites.example/json/meusboloes.php",
                            gson.toJson(usuarioJSON),context);
                    meusBoloesJSON = gson.fromJson(retorno_web_service, MeusBoloesJSON.class);
                    // Armazenar boloes localmente
                    AtuDao atDao=new AtuDao(context);
                    // The record is deleted and reinserted so its timestamp restarts, even when
                    // the server sends no pools.
                    atDao.apagarRegistro("BLO001","sem_chave");
                    atDao.inserir("BLO001","sem_chave");
                    // An empty server list leaves the local table as it was. The result is then
                    // the raw reply text rather than "atualizou", so onPostExecute does not touch
                    // the adapter.
                    if (meusBoloesJSON.getBolao().size()>0) {
                        BolaoDao b=new BolaoDao(context);
                        b.apagarTabela();
                        b.inserirLista(meusBoloesJSON.getBolao());
                        retorno_web_service="atualizou";
                    }
                }catch (Exception e){
                    // Any failure yields the empty string, which onPostExecute ignores.
                    retorno_web_service="";
                }
            }
            return retorno_web_service;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only a successful store refreshes the screen. adapter_boloes exists because
            // BuscarBoloesLocal creates it before starting this task.
            if (s.equals("atualizou")){
                // The adapter gets the downloaded list directly rather than rereading the
                // database.
                adapter_boloes.setDados(meusBoloesJSON.getBolao());
                adapter_boloes.notifyDataSetChanged();
            }

        }

    }
    /**
     * The first load behind the progress dialog. The server is used only when no pools are stored,
     * and the list is always built from the local table.
     */
    private class BuscarBoloesLocal extends AsyncTask<Usuario, MeusBoloesJSON, String> {
        ProgressDialog dialog;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Held in a field so onPostExecute and onDestroyView can dismiss it.
            dialog = ProgressDialog.show(context, "Aguarde", "Buscando bolões que você é cadastrado");


        }

        @Nullable
        @Override
        protected String doInBackground(Usuario... usuario) {
            Gson gson = new Gson();

            // Writes into the fragment's usuario, as in AtualizarListaBoloesBaseLocal.
            usuario[0].setUsr_cidade("2.5.1");// Colocando a versão
            UsuarioJSON usuarioJSON=new UsuarioJSON(usuario[0]);
            String retorno_web_service="";
            // Identificar se é necessário atualizar os boloes locais
            BolaoDao bolaoDao=new BolaoDao(context);
            try {
                // With at least one stored pool, no request is made and the empty string is
                // returned. The screen then shows only local rows until the refresh task runs.
                if (bolaoDao.listarBoloes().size()==0){
                    retorno_web_service = ToolBox.comunicacao("https://www.palpites.example/json/meusboloes.php",
                            gson.toJson(usuarioJSON),context);
                    meusBoloesJSON = gson.fromJson(retorno_web_service, MeusBoloesJSON.class);
                    // Armazenar boloes localmente
                    AtuDao atDao=new AtuDao(context);
                    atDao.apagarRegistro("BLO001","sem_chave");
                    atDao.inserir("BLO001","sem_chave");
                    BolaoDao b=new BolaoDao(context);
                    // The table is wiped and refilled, so the stored rows exactly match the server
                    // list.
                    b.apagarTabela();
                    b.inserirLista(meusBoloesJSON.getBolao());
                }
            }catch (Exception e){
                // If parsing fails, retorno_web_service still holds the raw reply, which
                // onPostExecute can show as a message.
                Log.d("BOLAOTOP_TAG","Erro no parse"+e.toString());
            }
            return retorno_web_service;
        }

        @Override
        protected void onPostExecute(String retorno_web_service) {
            super.onPostExecute(retorno_web_service);
            // The dialog closes before the list is built, even when the search failed.
            dialog.dismiss();
            BolaoDao bolaoDao=new BolaoDao(context);
            meusBoloesJSON=new MeusBoloesJSON();
            // Rows are always reread from the local table, whether they were just downloaded or
            // already stored.
            meusBoloesJSON.bolao=bolaoDao.listarBoloes();

            try{


                adapter_boloes = new AdapterBoloes(context, R.layout.celula_meusboloes, meusBoloesJSON.getBolao(),usuario);
                // Each callback opens a screen in principal_frame_conteudo and adds it to the back
                // stack, so Back returns to this list.
                adapter_boloes.setOnBolaoSelecionadoListener(new iBolaoSelecionado() {
                    @Override
                    public void bolaoSelecionado(Bolao bolao, Usuario usuario) {

                        Palpites palpites=new Palpites();
                        palpites.setUsuario(usuario);
                        palpites.setBolao(bolao);
                        FragmentManager fm=getFragmentManager();
                        FragmentTransaction transaction= fm.beginTransaction();
                        // replace swaps this list out of the frame, so it is rebuilt on return.
                        transaction.replace(R.id.principal_frame_conteudo, palpites, "tagPalpites");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
                adapter_boloes.setOnBolaoSelecionadoPalpitesReduzidosListener(new iBolaoSelecionadoPalpitesReduzidos() {
                    @Override
                    public void bolaoSelecionado(Bolao bolao, Usuario usuario) {

                        // Same navigation as the full guesses screen, but it opens the reduced
                        // guesses view.
                        PalpitesReduzidos palpites=new PalpitesReduzidos();
                        palpites.setUsuario(usuario);
                        palpites.setBolao(bolao);
                        FragmentManager fm=getFragmentManager();
                        FragmentTransaction transaction= fm.beginTransaction();
                        transaction.replace(R.id.principal_frame_conteudo, palpites, "tagPalpites");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });


                adapter_boloes.setOnRankingSelecionadoListener(new iRankingSelecionado() {
                    @Override
                    public void rankingSelecionado(Bolao bolao, Usuario usuario) {
                        Ranking ranking = new Ranking();
                        ranking.setBolao(bolao);
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        // add keeps the list in the frame underneath the ranking instead of
                        // removing it.
                        transaction.add(R.id.principal_frame_conteudo, ranking, "tagRanking");
                        transaction.addToBackStack("tagRanking");
                        transaction.commit();

                    }
                });
                adapter_boloes.setOnDetalhesBolaoSelecionadoListener(new iDetalhesSelecionado() {
                    @Override
                    public void detalhesSelecionado(Bolao bolao, Usuario usuario) {
                        DetalhesBolao detalhesBolao = new DetalhesBolao();
                        detalhesBolao.setBolao(bolao);
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        // Added on top like the ranking, and recorded under the same back-stack
                        // name "tagRanking".
                        transaction.add(R.id.principal_frame_conteudo, detalhesBolao, "tagPalpites");
                        transaction.addToBackStack("tagRanking");
                        transaction.commit();
                    }
                });

                adapter_boloes.setOnClicouAlterarFotoBolao(new iClicouAlterarFotoBolao() {
                    @Override
                    public void clicouAlterarFotoBolao(Bolao bolao, Usuario usuario) {
                        // Somente o criador do bolão pode alterar a foto
                        if (bolao.getBlo_usr_id().equals(usuario.getUsr_id())) {
                            // Opens the photo screen on top of the list, only for the creator as
                            // checked above.
                            ImagemBolao imagemBolao=new ImagemBolao();
                            imagemBolao.setBolao(bolao);
                            FragmentManager fm=getFragmentManager();
                            FragmentTransaction transaction= fm.beginTransaction();
                            transaction.add(R.id.principal_frame_conteudo, imagemBolao, "tagImagemBolao");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }

                    }
                });

                // Utilizar o setAdapter somente uma vez.
                lv_meus_boloes.setAdapter(adapter_boloes);

                // Subscribers get 5-pixel padding around the list.
                if (sessaoLocal.validarAssinante()){
                    lv_meus_boloes.setPadding(5,5,5,5);
                }

                PalpiteDao palpiteDao=new PalpiteDao(context);
                // Runs after the list is set, raising the alert for guesses still waiting to be
                // sent.
                palpiteDao.gerarAlertaPendenciaEnvioPalpite();
            }catch (Exception e){

                // With local data the string is empty, so the message stays hidden. Only a server
                // reply is shown.
                if (retorno_web_service.length()>0){
                    meus_boloes_tv_mensagem.setVisibility(View.VISIBLE);
                    meus_boloes_tv_mensagem.setText(retorno_web_service);
                }
            }
            // Both tasks start only after the adapter exists, because the refresh task writes into
            // it.
            new AtualizarListaBoloesBaseLocal().execute(usuario);
            new SincronizarTimes().execute();
        }

    }

}
