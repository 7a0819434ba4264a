/*
 * Drives the Pesquisar screen. A too-short query is refused with a toast. A free pool found by
 * name is joined at once, while a private one only gets a request. A repeated request and a query
 * with no match are both reported. Each participation reply is read from the alert that appears,
 * then the test checks whether the app moved to MeusBoloes or stayed on Pesquisar. Because
 * TesteBase resets the server data before every test, the private-pool test first rejects the
 * request already on file.
 */
package br.com.nordelio.bolaotop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import br.com.nordelio.bolaotop.view.bolao.MeusBoloes;
import br.com.nordelio.bolaotop.view.bolao.Pesquisar;
import br.com.nordelio.bolaotop.view.perfil.ListarPendencias;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Pesquisar bolao pelo nome e pedir para participar. */
public class PesquisarBolaoTest extends TesteBolaoLogado {

    /**
     * LISTA and NOME are the search result ListView and the name TextView inside each of its rows.
     * MEUS and NOME_MEUS are the same pair for MeusBoloes.
     */
    static final int LISTA = R.id.pesquisar_boloes_lv_listar_boloes;
    static final int NOME = R.id.c_pesquisar_boloes_tv_nome_bolao;
    private static final int MEUS = R.id.meus_boloes_lv_listar_boloes;
    private static final int NOME_MEUS = R.id.c_meusboloes_tv_nome_bolao;

    /**
     * Types the query and taps Pesquisar. ocioso only runs the looper for about 100 ms, so callers
     * still wait for the list or the toast.
     */
    private void pesquisar(String texto) {
        ((TextView) activity.findViewById(R.id.pesquisar_bolao_et_nome)).setText(texto);
        activity.findViewById(R.id.pesquisar_bolao_btn_pesquisar).performClick();
        ocioso();
    }

    /** Pede para participar e espera a resposta do servidor num alerta. */
    private String participar(String bolao) {
        // tocarNaLinha binds each adapter row until one has this exact name. It throws
        // AssertionError when the pool is not among the results.
        tocarNaLinha(LISTA, NOME, bolao, R.id.c_pesquisar_boloes_btn_participar);
        return lerAlerta();
    }

    @Test
    public void pesquisarEParticiparDeBolaoLivre() {
        entrar("bruno@exemplo.example", "senha456");
        abrirMenu(2, Pesquisar.class);
        // " Li " is four characters but only two letters, so the toast passes only if the length
        // is counted after trimming.
        pesquisar(" Li ");
        assertEquals("Inserir ao menos 3 caracteres", ShadowToast.getTextOfLatestToast());
        pesquisar("oficial do");
        // lista returns null until the ListView has an adapter, which makes this a wait for the
        // search response.
        esperar(() -> lista(LISTA) != null);
        assertEquals(Collections.singletonList("Liga Oficial do Brasileiro"), nomesNaLista(LISTA, NOME));
        assertTrue(((TextView) linha(lista(LISTA), 0).findViewById(R.id.c_pesquisar_boloes_tv_tipo))
                .getText().toString().startsWith("Livre"));
        assertEquals("Pronto você já pode dar palpites neste Bolão", participar("Liga Oficial do Brasileiro"));
        esperar(() -> telaAtual() instanceof MeusBoloes && lista(MEUS) != null);
        assertEquals(Arrays.asList("Bolão da Família", "Bolão da Firma", "Liga Oficial do Brasileiro"),
                nomesNaLista(MEUS, NOME_MEUS));
        // a lista vinda do servidor (sem o cache) tambem o traz
        activity.navigationDrawerLeft.setSelection(9, true);
        esperar(() -> telaAtual() instanceof MeusBoloes && lista(MEUS) != null);
        assertEquals(3, nomesNaLista(MEUS, NOME_MEUS).size());
    }

    /** Tambem o Reprovar das Pendencias: o pedido some, e por isso Davi pode pedir de novo. */
    @Test
    public void pedirParaParticiparDeBolaoPrivado() {
        // Ana reprova o pedido que o Davi ja tinha, para que ele possa pedir de novo
        entrar("ana@exemplo.example", "senha123");
        abrirMenu(4, ListarPendencias.class);
        assertEquals("Ação Reprovado efetuada com sucesso.", responderPendencia(R.id.c_listar_pendencias_btn_reprovar));
        assertEquals(0, pendencias().getAdapter().getItemCount());

        trocarUsuario("davi@exemplo.example", "senha000");
        abrirMenu(2, Pesquisar.class);
        // A lower-case query still matches both pools starting with "Bolão da", so the search
        // ignores the case of at least the first letter.
        pesquisar("bolão da");
        esperar(() -> lista(LISTA) != null);
        assertEquals(Arrays.asList("Bolão da Família", "Bolão da Firma"), nomesNaLista(LISTA, NOME));
        assertTrue(((TextView) linha(lista(LISTA), 0).findViewById(R.id.c_pesquisar_boloes_tv_tipo))
                .getText().toString().startsWith("Privado"));
        assertEquals("Pedido enviado, aguardar aprovação do adminstrador do Bolão.", participar("Bolão da Família"));
        esperar(() -> telaAtual() instanceof MeusBoloes);

        // o pedido esta pendente no servidor: pedir de novo e recusado, a tela fica
        abrirMenu(2, Pesquisar.class);
        pesquisar("família");
        esperar(() -> lista(LISTA) != null);
        assertTrue(participar("Bolão da Família").startsWith("Você já pediu para participar"));
        assertTrue(telaAtual() instanceof Pesquisar);
        // The toast shadow keeps the latest toast across actions. Resetting it lets the wait below
        // see only the toast produced by the "xyz" search.
        ShadowToast.reset();
        pesquisar("xyz");
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Nenhum Bolão encontrado com \"xyz\".", ShadowToast.getTextOfLatestToast());
    }
}
