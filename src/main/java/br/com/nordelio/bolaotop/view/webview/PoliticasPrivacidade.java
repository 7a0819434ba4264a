/*
 * Builds the privacy policy screen as a fragment. It inflates its layout, sets the activity title,
 * and loads an HTML page bundled with the app into the layout's WebView. It then calls
 * validarAssinante on a SessaoLocal made from the fragment's context before returning the view.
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

public class PoliticasPrivacidade extends FragmentoBase {

    private Toolbar mToolbar;
    private Drawer navigationRight;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.politicas_privacidade, container, false);

        final WebView webView = view.findViewById(R.id.politicas_privacidade_wbv_politicas);
        this.getActivity().setTitle("Políticas de Privacidade");
        webView.loadUrl("file:///android_asset/politica_privacidade.html");

        final SessaoLocal sessaoLocal = new SessaoLocal(this.getContext());
        sessaoLocal.validarAssinante();

        return view;
    }
}
