package br.com.nordelio.bolaotop.view.inicioestrutura;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base das telas abertas sobre outras: cobre a tela de baixo e consome seus toques (a setinha de
 * voltar vem da MainActivity, a cada mudanca da pilha de telas).
 */
public class FragmentoBase extends Fragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view.getBackground() == null) {
            TypedValue fundo = new TypedValue();
            getActivity().getTheme().resolveAttribute(android.R.attr.windowBackground, fundo, true);
            view.setBackgroundResource(fundo.resourceId);
        }
        view.setClickable(true);
    }
}
