package br.com.nordelio.bolaotop;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** O app iniciado e o usuario entrando pela tela de Login, como faz quem o usa. */
abstract class TesteBolaoLogado extends TesteBase {

    /** Sai pelo menu (Sair) e entra com outro usuario. */
    protected void trocarUsuario(String email, String senha) {
        activity.navigationDrawerLeft.setSelection(10, true);
        ocioso();
        logar(email, senha);
    }

    /** Abre um item do menu e espera a tela dele. */
    protected void abrirMenu(int item, Class<?> tela) {
        activity.navigationDrawerLeft.setSelection(item, true);
        esperar(() -> tela.isInstance(telaAtual()));
    }

    protected ListView lista(int id) {
        View v = telaAtual() == null ? null : telaAtual().getView().findViewById(id);
        return v instanceof ListView && ((ListView) v).getAdapter() != null ? (ListView) v : null;
    }

    /** Nome (id c_..._tv_nome_bolao) de cada linha da lista. */
    protected List<String> nomesNaLista(int idLista, int idNome) {
        List<String> nomes = new ArrayList<>();
        ListView lv = lista(idLista);
        for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) {
            nomes.add(((TextView) linha(lv, i).findViewById(idNome)).getText().toString());
        }
        return nomes;
    }

    protected View linha(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /** Toca o botao idBotao da linha cujo nome e `nome`. */
    protected void tocarNaLinha(int idLista, int idNome, String nome, int idBotao) {
        ListView lv = lista(idLista);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View l = linha(lv, i);
            if (nome.equals(((TextView) l.findViewById(idNome)).getText().toString())) {
                l.findViewById(idBotao).performClick();
                ocioso();
                return;
            }
        }
        throw new AssertionError("linha nao encontrada: " + nome);
    }

    protected String texto(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** O ultimo AlertDialog ainda na tela (os de progresso ficam de fora), ou null. */
    protected AlertDialog alerta() {
        List<Dialog> abertos = ShadowDialog.getShownDialogs();
        for (int i = abertos.size() - 1; i >= 0; i--) {
            if (abertos.get(i) instanceof AlertDialog && abertos.get(i).isShowing()) {
                return (AlertDialog) abertos.get(i);
            }
        }
        return null;
    }

    protected String mensagem(AlertDialog a) {
        return ((TextView) a.findViewById(android.R.id.message)).getText().toString();
    }

    /** Toca o botao positivo do alerta aberto (Sim) e deixa o alerta fechar. */
    protected void confirmar() {
        ocioso();
        alerta().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ocioso();
    }

    /** Espera um alerta, le a mensagem e o fecha. */
    protected String lerAlerta() {
        esperar(() -> alerta() != null);
        AlertDialog a = alerta();
        String texto = mensagem(a);
        a.dismiss();
        ocioso();
        return texto;
    }

    // ---- Pendencias ----

    protected RecyclerView pendencias() {
        return activity.findViewById(R.id.listar_pendencias_lv_listar_pendencias);
    }

    /** A linha i da lista de pendencias, montada pelo adapter da tela. */
    protected View linhaPendencia(int i) {
        RecyclerView rv = pendencias();
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, 0);
        a.onBindViewHolder(h, i);
        return h.itemView;
    }

    /** Toca Aprovar ou Reprovar na primeira pendencia, confirma e espera a resposta (toast). */
    protected String responderPendencia(int idBotao) {
        esperar(() -> pendencias().getAdapter() != null && pendencias().getAdapter().getItemCount() > 0);
        ShadowToast.reset();
        linhaPendencia(0).findViewById(idBotao).performClick();
        confirmar();
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
