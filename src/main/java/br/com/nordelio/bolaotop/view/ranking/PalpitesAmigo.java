/*
 * Shows one friend's guesses in a pool. The caller supplies bolao and classificacao through the
 * setters before the view is created, because inicializarVariaveis dereferences both. They are
 * saved to the bundle in onSaveInstanceState and read back in onCreateView, so recreation keeps
 * them. The header shows the pool, tournament, friend's name and photo. BuscarPalpitesAmigo then
 * sends the session user with the classificacao and fills the RecyclerView with the games from the
 * reply, or shows the raw reply on failure. Leaving the view restores the "Ranking" title and the
 * back arrow.
 */
package br.com.nordelio.bolaotop.view.ranking;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.adapter.AdapterListaPalpitesAmigoRecycle;
import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Classificacao;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.transmissao.ListaJogosJSON;
import br.com.nordelio.bolaotop.transmissao.UsuarioAmigoBolaoJSON;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.util.ToolBox;
import br.com.nordelio.bolaotop.view.MainActivity;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class PalpitesAmigo extends Fragment {
    /**
     * Bundle keys shared by onSaveInstanceState and onCreateView; both methods must use the same
     * key for each value.
     */
    private static final String CLA_ATUAL_NA_MEMORIA = "cla_atual_na_memoria";
    private static final String BLO_ATUAL_NA_MEMORIA = "blo_atual_na_memoria";

    private AdapterListaPalpitesAmigoRecycle adapter_palpite_amigo;
    private UsuarioAmigoBolaoJSON usuarioAmigoBolaoJSON;

    private TextView tv_bolao;
    private TextView tv_nome_amigo;
    private TextView tv_torneio;

    private CircleImageView civ_foto_amigo;

    private TextView tv_mensagem;
    private Classificacao classificacao;
    private Usuario usuario;
    private Context context;
    private SessaoLocal sessaoLocal;
    private Bolao bolao;
    private RecyclerView mRecyclerView;
    private LinearLayout ll_container;

    public Classificacao getClassificacao() {
        return classificacao;
    }

    /**
     * Must be called before onCreateView unless the value will be restored from a saved bundle.
     */
    public void setClassificacao(Classificacao classificacao) {
        this.classificacao = classificacao;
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
        View view = inflater.inflate(R.layout.listar_palpites_amigo, container, false);

        // Restores only when the state bundle exists. Otherwise the values passed through the
        // setters stay.
        if (savedInstanceState != null) {
            bolao = (Bolao) savedInstanceState.getSerializable(BLO_ATUAL_NA_MEMORIA);
            classificacao = (Classificacao) savedInstanceState.getSerializable(CLA_ATUAL_NA_MEMORIA);
        }


        inicializarVariaveis(view);
        // Uses the context that inicializarVariaveis has just set, so it must follow that call.
        SessaoLocal sessaoLocal = new SessaoLocal(context);
        sessaoLocal.validarAssinante();
        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().setTitle("Ranking");
        ((MainActivity) getActivity()).menuSetinhaVoltarAtivar();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both values go in as Serializable, which the casts on restore rely on.
        outState.putSerializable(BLO_ATUAL_NA_MEMORIA, bolao);
        outState.putSerializable(CLA_ATUAL_NA_MEMORIA, classificacao);
    }

    private void inicializarVariaveis(View view) {
        context = getActivity();
        sessaoLocal = new SessaoLocal(context);
        usuario = sessaoLocal.recuperarSessao();
        // The payload combines the session user with the chosen classificacao at view creation
        // time.
        usuarioAmigoBolaoJSON = new UsuarioAmigoBolaoJSON(usuario, classificacao);

        tv_bolao = view.findViewById(R.id.listar_palpites_amigo_tv_nome_bolao);
        tv_torneio = view.findViewById(R.id.listar_palpites_amigo_tv_nome_torneio);
        tv_nome_amigo = view.findViewById(R.id.listar_palpites_amigo_tv_nome);

        civ_foto_amigo = view.findViewById(R.id.listar_palpites_amigo_img_foto);

        tv_mensagem = view.findViewById(R.id.listar_palpites_amigo_tv_mensagem);

        mRecyclerView = view.findViewById(R.id.listar_palpites_amigo_rlv_palpites);

        // Throws if bolao or classificacao was neither set nor restored.
        tv_bolao.setText(bolao.getBlo_nome());
        tv_torneio.setText(bolao.getCmp_nome());
        tv_nome_amigo.setText(classificacao.getCla_nome());

        // "p.jpg" is the default photo, shown with the local placeholder image
        if (!classificacao.getCla_foto().trim().equals("p.jpg")) {
            try {
                Picasso.get()
                        .load("http://www.sample-pool.example/picuser/".concat(classificacao.getCla_foto()))
                        .placeholder(R.drawable.a_load)
                        .error(R.drawable.a_img_ball)
                        .resize(70, 70)
                        .noFade()
                        .into(civ_foto_amigo);
            } catch (Exception e) {
                // Any exception thrown while building the Picasso request falls back to the same
                // ball image.
                civ_foto_amigo.setImageResource(R.drawable.a_img_ball);
            }
        } else {
            civ_foto_amigo.setImageResource(R.drawable.a_img_ball);
        }

        ll_container = view.findViewById(R.id.listar_palpites_amigo_ll_container);
        // absorbs clicks so they do not reach the views underneath
        ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        getActivity().setTitle("BolãoTOP - Palpites de");
        // Started after the header is filled.
        new BuscarPalpitesAmigo().execute(usuarioAmigoBolaoJSON);
    }

    private class BuscarPalpitesAmigo extends AsyncTask<UsuarioAmigoBolaoJSON, UsuarioAmigoBolaoJSON, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reads classificacao, which inicializarVariaveis already required to be non-null.
            dialog = ProgressDialog.show(context, "Aguarde", "Buscando ultimos palpites de " + classificacao.getCla_nome());
        }

        @Nullable
        @Override
        protected String doInBackground(UsuarioAmigoBolaoJSON... usuarioAmigoBolaoJSONs) {
            Gson gson = new Gson();
            // The varargs array is serialized whole, so the body is a JSON array with one element.
            return ToolBox.comunicacao("https://www.sample-pool.example/json/palpitesdoamigo.php",
                    gson.toJson(usuarioAmigoBolaoJSONs), context);
        }

        @Override
        protected void onPostExecute(String retorno_web_service) {
            super.onPostExecute(retorno_web_service);
            // The dialog is dismissed before parsing, so it closes whether the reply parses or
            // not.
            dialog.dismiss();
            try {
                Gson gson = new Gson();
                ListaJogosJSON listaJogosJSON = gson.fromJson(retorno_web_service.toString(), ListaJogosJSON.class);
                // The adapter receives the parsed games together with the pool and the session
                // user.
                adapter_palpite_amigo = new AdapterListaPalpitesAmigoRecycle(context, listaJogosJSON.getJogo(), bolao, usuario);

                // The layout manager is attached only once a reply parses, before the adapter is
                // set.
                LinearLayoutManager llm = new LinearLayoutManager(context);
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setLayoutManager(llm);

                mRecyclerView.setAdapter(adapter_palpite_amigo);

            } catch (Exception e) {
                // On failure, the message appears with the raw reply, and the list is set to GONE
                // so it takes no space.
                tv_mensagem.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                tv_mensagem.setText(retorno_web_service.toString());
            }
        }
    }

}
