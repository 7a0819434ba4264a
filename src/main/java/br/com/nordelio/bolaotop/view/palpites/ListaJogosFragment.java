/*
 * Shows one round of a bolão's games in a RecyclerView. The bolão, the user and the games are
 * handed in through setters before the view is created, then passed once to the adapter. On save,
 * the bolão, the user and the first game's round are stored; on recreation, that round's games are
 * read again from JogoDao.
 */
package br.com.nordelio.bolaotop.view.palpites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.adapter.AdapterListaJogosRecycleSections;
import br.com.nordelio.bolaotop.dao.JogoDao;
import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Jogo;
import br.com.nordelio.bolaotop.model.Usuario;

import java.util.ArrayList;

public class ListaJogosFragment extends Fragment {

    private Bolao bolao;
    private Usuario usuario;
    /**
     * Starts empty, so the adapter gets an empty list when no games were set or restored.
     */
    private ArrayList<Jogo> jogo = new ArrayList<>();

    private static final String BLO_ATUAL_NA_MEMORIA = "blo_atual_na_memoria";
    private static final String USUARIO_ATUAL_NA_MEMORIA = "usr_atual_na_memoria";
    private static final String RODADA_ATUAL_NA_MEMORIA = "rodada_atual_na_memoria";

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lista_jogos_fragment, container, false);

        // Jogo não é Serializable: ao recriar o fragmento a rodada é lida de novo do jgs001.
        if (savedInstanceState != null && bolao == null) {
            // The bolao == null test means values set through the setters win over the saved state
            // when the instance survives.
            bolao = (Bolao) savedInstanceState.getSerializable(BLO_ATUAL_NA_MEMORIA);
            usuario = (Usuario) savedInstanceState.getSerializable(USUARIO_ATUAL_NA_MEMORIA);
            // A missing round reads as -1, so when the saved list was empty the check below skips
            // the reload and the list stays empty.
            int rodada = savedInstanceState.getInt(RODADA_ATUAL_NA_MEMORIA, -1);
            if (bolao != null && rodada > 0) {
                jogo = new JogoDao(getActivity()).listarJogosPorBolaoRodadaEspecifica(bolao.getBlo_id(), String.valueOf(rodada));
            }
        }

        RecyclerView rv_jogos = view.findViewById(R.id.lista_jogos_fragment_rv);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_jogos.setLayoutManager(llm);
        // The adapter receives these values once; setters called after this point do not reach it.
        rv_jogos.setAdapter(new AdapterListaJogosRecycleSections(getActivity(), jogo, bolao, usuario));

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Bolao and Usuario go in through putSerializable, so both classes must stay Serializable.
        outState.putSerializable(BLO_ATUAL_NA_MEMORIA, bolao);
        outState.putSerializable(USUARIO_ATUAL_NA_MEMORIA, usuario);
        if (jogo.size() > 0) {
            // The first game's round stands for the whole list.
            outState.putInt(RODADA_ATUAL_NA_MEMORIA, jogo.get(0).getJgs_rodada());
        }
    }

    /**
     * Call before the fragment's view is created, because onCreateView hands the value to the
     * adapter only once.
     */
    public void setBolao(Bolao bolao) {
        this.bolao = bolao;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public void setJogo(ArrayList<Jogo> jogo) {
        this.jogo = jogo;
    }
}
