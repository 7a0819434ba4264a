/*
 * Builds the scoring-system screen the same way. It inflates the layout, sets the activity title,
 * and loads a bundled asset page into the WebView. It then calls validarAssinante on a SessaoLocal
 * made from the fragment's context and returns the view.
 */
package br.com.nordelio.bolaotop.view.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.view.inicioestrutura.FragmentoBase;

import com.mikepenz.materialdrawer.Drawer;

public class Pontuacao extends FragmentoBase {

    private Toolbar mToolbar;
    private Drawer navigationRight;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Passing false keeps the view detached, because the fragment adds the returned view to
        // the container itself; passing true would make inflate return the container instead.
        final View view = inflater.inflate(R.layout.pontuacao, container, false);

        final WebView webView = view.findViewById(R.id.pontuacao_wbv_pontuacao);
        this.getActivity().setTitle("Sistema de pontuação");
        webView.loadUrl("file:///android_asset/pontuacao.html");

        final SessaoLocal sessaoLocal = new SessaoLocal(this.getContext());
        sessaoLocal.validarAssinante();

        return view;
    }
}
