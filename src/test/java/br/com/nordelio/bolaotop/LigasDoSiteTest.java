/*
 * Joins the site's league from the LigasDoSite screen, opened as drawer item 3, then checks that a
 * second join is refused. That screen uses the row layout and list id of the search screen with
 * the name field hidden, so the ids come from PesquisarBolaoTest.
 */
package br.com.nordelio.bolaotop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import br.com.nordelio.bolaotop.view.bolao.LigasDoSite;
import br.com.nordelio.bolaotop.view.bolao.MeusBoloes;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** As ligas do site e participar delas. */
public class LigasDoSiteTest extends TesteBolaoLogado {

    /**
     * Same list and name-field ids as the search screen, because league rows use that row layout.
     */
    private static final int LISTA = PesquisarBolaoTest.LISTA;
    private static final int NOME = PesquisarBolaoTest.NOME;
    /**
     * After joining, the app switches to MeusBoloes, and this list shows the result.
     */
    private static final int MEUS = R.id.meus_boloes_lv_listar_boloes;

    @Test
    public void participarDeLigaDoSite() {
        entrar("bruno@exemplo.example", "senha456");
        abrirMenu(3, LigasDoSite.class);
        esperar(() -> lista(LISTA) != null);
        // The name field is hidden here: leagues are listed without a search.
        assertEquals(View.GONE, activity.findViewById(R.id.pesquisar_bolao_et_nome).getVisibility());
        assertEquals(Collections.singletonList("Liga Oficial do Brasileiro"), nomesNaLista(LISTA, NOME));
        View liga = linha(lista(LISTA), 0);
        assertEquals("Davi Rocha", ((TextView) liga.findViewById(R.id.c_pesquisar_boloes_tv_nome_adm_bolao)).getText().toString());
        assertTrue(((TextView) liga.findViewById(R.id.c_pesquisar_boloes_tv_tipo)).getText().toString().startsWith("Livre"));
        // Taps the participate button in the row whose name matches, which sends the join to the
        // server.
        tocarNaLinha(LISTA, NOME, "Liga Oficial do Brasileiro", R.id.c_pesquisar_boloes_btn_participar);
        assertEquals("Pronto você já pode dar palpites neste Bolão", lerAlerta());
        // The joined league appears as a third pool after the user's two existing pools.
        esperar(() -> telaAtual() instanceof MeusBoloes && lista(MEUS) != null);
        assertEquals(Arrays.asList("Bolão da Família", "Bolão da Firma", "Liga Oficial do Brasileiro"),
                nomesNaLista(MEUS, R.id.c_meusboloes_tv_nome_bolao));

        // ja membro: o servidor recusa e a tela fica
        abrirMenu(3, LigasDoSite.class);
        esperar(() -> lista(LISTA) != null);
        // The second tap is refused with a message quoting the league name, and the league screen
        // stays open.
        tocarNaLinha(LISTA, NOME, "Liga Oficial do Brasileiro", R.id.c_pesquisar_boloes_btn_participar);
        assertEquals("Você já participa de \"Liga Oficial do Brasileiro\".", lerAlerta());
        assertTrue(telaAtual() instanceof LigasDoSite);
    }
}
