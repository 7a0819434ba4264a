/*
 * Shows the bolão details layout as a fragment. onCreateView inflates the layout, loads the
 * logged-in user from SessaoLocal into usuario, runs iniciarAcao and sets the activity title.
 */
package br.com.nordelio.bolaotop.view.perfil;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.util.SessaoLocal;

public class PerfilVisualizar extends Fragment {

    private TextView tv_nome_usuario;
    private TextView tv_id_usuario;
    private TextView tv_email;
    private TextView tv_nascimento;
    private TextView tv_cidade;
    private TextView tv_uf;
    private TextView tv_sexo;
    private TextView tv_pergunta;
    private TextView iv_time;
    private Context context;
    private Usuario usuario;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detalhes_bolao, container, false);

        // iniciarVariaveis runs first, so context and usuario are set before iniciarAcao.
        iniciarVariaveis(view);
        iniciarAcao();

        getActivity().setTitle("BolãoTOP - Detalhes do Bolão");

        return view;
    }

    private void iniciarVariaveis(View view) {
        // getContext is non-null while the fragment is attached, which holds during onCreateView.
        context = getContext();
        SessaoLocal sessaoLocal = new SessaoLocal(context);
        usuario = sessaoLocal.recuperarSessao();
    }

    private void iniciarAcao() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void preencherCampos(Bolao bolao) {

    }


}
