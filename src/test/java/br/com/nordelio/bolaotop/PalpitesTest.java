/*
 * Robolectric tests of the palpites screens for Ana, covering the per-round pager, the reduced
 * list, saving, replication between bolões and the unsaved-palpites dialog. abrirBolao finds a
 * bolão row on MeusBoloes and presses one of its buttons. abrirPalpites waits for the Palpites
 * screen and returns the RecyclerView of the page the ViewPager is showing. linha, clicar and
 * placar find a game row by team names, press its +/− goal buttons and read back the score shown.
 * pendentes prints what PalpiteDao holds as "game bolão user home-away", so each test checks what
 * is still unsent after edits, saves and dialog choices.
 */
package br.com.nordelio.bolaotop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import br.com.nordelio.bolaotop.adapter.AdapterListaJogosRecycleSections;
import br.com.nordelio.bolaotop.adapter.AdapterListaJogosReduzidoRecycle;
import br.com.nordelio.bolaotop.adapter.AdapterListaPalpitesAmigoRecycle;
import br.com.nordelio.bolaotop.dao.BolaoDao;
import br.com.nordelio.bolaotop.dao.JogoDao;
import br.com.nordelio.bolaotop.dao.PalpiteDao;
import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Jogo;
import br.com.nordelio.bolaotop.model.Palpite;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.view.bolao.MeusBoloes;
import br.com.nordelio.bolaotop.view.palpites.ListaJogosFragment;
import br.com.nordelio.bolaotop.view.palpites.Palpites;
import br.com.nordelio.bolaotop.view.palpites.PalpitesReduzidos;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Palpites por rodada, palpites reduzidos, salvar palpites e o alerta de palpites não salvos (Ana). */
public class PalpitesTest extends TesteBase {

    /**
     * Família and Liga belong to the same championship, which lets the replication tests compare
     * one game across both.
     */
    private static final String FAMILIA = "Bolão da Família";
    private static final String LIGA = "Liga Oficial do Brasileiro";
    /**
     * The toast a successful save shows; tests wait for it because saving does not finish on the
     * click itself.
     */
    private static final String SALVOS = "Palpites salvos com sucesso.";

    @Test
    public void palpitesPorRodada() {
        entrar("ana@exemplo.example", "senha123");
        RecyclerView rodada = abrirPalpites(FAMILIA);
        ViewPager pager = activity.findViewById(R.id.palpites_view_pager);
        // Seven pages, one per round. Page 0 is "Rodada 1", but the pager opens on round 4, not on
        // the first page.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("Rodada 1", pager.getAdapter().getPageTitle(0));
        assertEquals("Rodada 4", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // Round 4 holds four games: 113 to 116 in the comments below.
        assertEquals(4, rodada.getAdapter().getItemCount());

        // 113 jogado: resultado 1 x 1, palpite 1-1, 10 pontos, fechado
        View jogado = linha(rodada, "GREMIO");
        // The palpite, the result and the points are joined into one string, so a failure shows
        // all three at once.
        assertEquals("1 1 | 1 1 | 10", placar(jogado) + " | " + texto(jogado, R.id.c_palpites_tv_resultado_TimeA)
                + " " + texto(jogado, R.id.c_palpites_tv_resultado_TimeB) + " | " + texto(jogado, R.id.c_palpites_tv_pontos));
        // A disabled + button is how the row shows that a game no longer takes palpites.
        assertFalse(jogado.findViewById(R.id.c_palpites_btn_add_gol_timeA).isEnabled());
        // GREMIO's crest, the drawable TimeDao names for the team
        assertNotNull(((ImageView) jogado.findViewById(R.id.c_palpites_iv_timeA)).getDrawable());
        // 114 começa em 10 minutos: fechado
        assertFalse(linha(rodada, "INTERNACIONAL").findViewById(R.id.c_palpites_btn_min_gol_timeB).isEnabled());
        // 116 amanhã às 20:00, ainda aberto
        View amanha = linha(rodada, "SAO PAULO");
        // The expected date is built from today, so the check holds on any run day; diaSemana
        // supplies the Portuguese weekday.
        LocalDate dia = LocalDate.now().plusDays(1);
        assertEquals(diaSemana(dia) + " " + dia.format(DateTimeFormatter.ofPattern("dd/MM")) + " 20:00 CORINTHIANS",
                texto(amanha, R.id.c_palpites_tv_dia_semana) + " " + texto(amanha, R.id.c_palpites_tv_data_jogo) + " "
                        + texto(amanha, R.id.c_palpites_tv_hora_jogo) + " " + texto(amanha, R.id.c_palpites_tv_nome_timeB));
        // A game not yet played shows an empty result, not a zero.
        assertEquals("", texto(amanha, R.id.c_palpites_tv_resultado_TimeA));

        // 115 em 3 horas: 2-1 vira 3-0 e fica pendente no plt001
        clicar(rodada, "PALMEIRAS", R.id.c_palpites_btn_add_gol_timeA);
        clicar(rodada, "PALMEIRAS", R.id.c_palpites_btn_min_gol_timeB);
        assertEquals("3 0", placar(linha(rodada, "PALMEIRAS")));
        assertEquals("115 1 1 3-0", pendentes());
    }

    @Test
    public void palpitesReduzidos() {
        entrar("ana@exemplo.example", "senha123");
        // The same bolão row has a second button that opens the reduced list in place of the
        // per-round pager.
        abrirBolao(FAMILIA, R.id.c_meusboloes_btn_palpites_reduzidos);
        esperar(() -> telaAtual() instanceof PalpitesReduzidos);
        RecyclerView lista = activity.findViewById(R.id.listar_palpites_reduzido_lv_listar_palpites_reduzido);
        esperar(() -> lista.getAdapter() != null);
        // rodadas 1-3 ficaram para trás, a 7 é daqui a 40 dias
        List<String> rodadas = new ArrayList<>();
        // The round number is read from each laid-out row, so the list may repeat a round once per
        // game.
        for (View l : linhas(lista)) {
            rodadas.add(texto(l, R.id.c_palpites_reduzido_tv_rodada));
        }
        // Passing the collected rounds as the message shows which rounds appeared when the check
        // fails.
        assertFalse(rodadas.toString(), rodadas.contains("3") || rodadas.contains("7"));
        assertTrue(rodadas.toString(), rodadas.contains("4") && rodadas.contains("5") && rodadas.contains("6"));

        // Game 114 starts soon and is closed; it is found here by "home x away" because the
        // reduced list holds several rounds.
        assertFalse(linha(lista, "INTERNACIONAL x FLUMINENSE").findViewById(R.id.c_palpites_reduzido_btn_add_gol_timeA).isEnabled());
        // One + on SANTOS' home side leaves "2 0"; the pending row then names game 117 with the
        // same bolão and user.
        clicar(lista, "SANTOS", R.id.c_palpites_reduzido_btn_add_gol_timeA);
        assertEquals("2 0", placar(linha(lista, "SANTOS")));
        assertEquals("117 1 1 2-0", pendentes());

        // Saving from the reduced list sends the pending row and leaves the table empty.
        activity.findViewById(R.id.listar_palpites_reduzido_btn_salvar).performClick();
        esperar(() -> SALVOS.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", pendentes());
    }

    @Test
    public void salvarPalpitesEReabrirBolao() {
        entrar("ana@exemplo.example", "senha123");
        RecyclerView rodada = abrirPalpites(FAMILIA);
        // With nothing edited, the toast is already there after the click, with no wait.
        activity.findViewById(R.id.palpites_btn_salvar).performClick();
        assertEquals("Sem Palpites para enviar.", ShadowToast.getTextOfLatestToast());

        Switch replicar = activity.findViewById(R.id.listar_palpites_swt_replicar_palpites);
        // Switching replication off shows its toast at once. The + that follows turns PALMEIRAS
        // 2-1 into 3-1 for Família only.
        replicar.setChecked(false);
        assertEquals("Replicar palpites desativado.", ShadowToast.getTextOfLatestToast());
        clicar(rodada, "PALMEIRAS", R.id.c_palpites_btn_add_gol_timeA);
        activity.findViewById(R.id.palpites_btn_salvar).performClick();
        esperar(() -> SALVOS.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", pendentes());

        // Leaving the screen also checks that no round fragment outlives it in the fragment
        // manager.
        voltar();
        // as páginas das rodadas saem com a tela de palpites
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ListaJogosFragment));
        // Reopening Família reads the saved 3 1 back.
        assertEquals("3 1", placar(linha(abrirPalpites(FAMILIA), "PALMEIRAS")));
        // sem replicar: a Liga, do mesmo campeonato, guarda o palpite antigo
        voltar();
        assertEquals("2 1", placar(linha(abrirPalpites(LIGA), "PALMEIRAS")));
    }

    @Test
    public void replicarParaOutrosBoloesDoCampeonato() {
        entrar("ana@exemplo.example", "senha123");
        RecyclerView rodada = abrirPalpites(FAMILIA);
        // replicar vem ligado de início; o aviso é só de quem o liga, não de abrir a tela
        assertTrue(((Switch) activity.findViewById(R.id.listar_palpites_swt_replicar_palpites)).isChecked());
        // An empty title means no AlertDialog is showing after the screen opened.
        assertEquals("", tituloDialogo());
        // With replication left on, this save should also reach Liga, which was never edited here
        // and afterwards shows "1 2".
        clicar(rodada, "SAO PAULO", R.id.c_palpites_btn_add_gol_timeB);
        activity.findViewById(R.id.palpites_btn_salvar).performClick();
        esperar(() -> SALVOS.equals(ShadowToast.getTextOfLatestToast()));

        voltar();
        assertEquals("1 2", placar(linha(abrirPalpites(LIGA), "SAO PAULO")));
    }

    @Test
    public void palpiteDoMesmoJogoEmDoisBoloes() {
        entrar("ana@exemplo.example", "senha123");
        // Família's + makes PALMEIRAS 3-1 and leaves it pending; leaving the screen then brings up
        // the unsaved-palpites dialog.
        clicar(abrirPalpites(FAMILIA), "PALMEIRAS", R.id.c_palpites_btn_add_gol_timeA);
        voltar();
        esperar(() -> "Palpites não salvos".equals(tituloDialogo()));
        // Dismissing neither saves nor discards, so the Família row stays. Liga's − then turns its
        // own 2-1 into 1-1 under bolão 3.
        ShadowDialog.getLatestDialog().dismiss();
        clicar(abrirPalpites(LIGA), "PALMEIRAS", R.id.c_palpites_btn_min_gol_timeA);
        // um pendente por bolão: o da Liga não apaga o da Família
        assertEquals("115 1 1 3-1\n115 3 1 1-1", pendentes());
    }

    /** Uma linha reaproveitada para um jogo sem data não guarda o dia nem os botões do jogo anterior. */
    @Test
    public void linhaReaproveitadaParaJogoSemData() {
        entrar("ana@exemplo.example", "senha123");
        abrirPalpites(FAMILIA);
        // Game 116 is picked from bolão "1", round 4; the loop keeps the last match and leaves
        // null if there is none.
        Jogo aberto = null;
        for (Jogo j : new JogoDao(activity).listarJogosPorBolaoRodadaEspecifica("1", "4")) {
            aberto = j.getJgs_id() == 116 ? j : aberto;
        }
        // A Gson round trip gives a separate copy, so clearing its date leaves aberto as it was.
        Jogo semData = new Gson().fromJson(new Gson().toJson(aberto), Jogo.class);
        semData.setJgs_data(null);
        ArrayList<Jogo> jogos = new ArrayList<>(Arrays.asList(aberto, semData));
        Bolao familia = null;
        for (Bolao b : new BolaoDao(activity).listarBoloes()) {
            familia = b.getBlo_nome().equals(FAMILIA) ? b : familia;
        }
        Usuario ana = new SessaoLocal(activity).recuperarSessao();
        RecyclerView pai = new RecyclerView(activity);
        pai.setLayoutManager(new LinearLayoutManager(activity));
        // pai only serves as the parent for inflation. The friend-palpites adapter has no goal
        // buttons, so it passes 0 to skip that check.
        assertReaproveitada(new AdapterListaJogosRecycleSections(activity, jogos, familia, ana), pai,
                R.id.c_palpites_tv_data_jogo, R.id.c_palpites_tv_dia_semana, R.id.c_palpites_btn_add_gol_timeA);
        assertReaproveitada(new AdapterListaJogosReduzidoRecycle(activity, jogos, familia, ana), pai,
                R.id.c_palpites_reduzido_tv_data_jogo, R.id.c_palpites_reduzido_tv_dia_semana,
                R.id.c_palpites_reduzido_btn_add_gol_timeA);
        assertReaproveitada(new AdapterListaPalpitesAmigoRecycle(activity, jogos, familia, ana), pai,
                R.id.c_palpites_amigo_tv_data_jogo, R.id.c_palpites_amigo_tv_dia_semana, 0);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void assertReaproveitada(RecyclerView.Adapter adapter, RecyclerView pai, int data, int dia, int botao) {
        // One holder is bound to position 0, a dated open game, and then rebound to position 1.
        // The checks after the second bind fail if binding keeps the earlier day text or enabled
        // button.
        RecyclerView.ViewHolder h = adapter.onCreateViewHolder(pai, 0);
        adapter.onBindViewHolder(h, 0);
        assertFalse(texto(h.itemView, dia).isEmpty());
        assertTrue(botao == 0 || h.itemView.findViewById(botao).isEnabled());
        adapter.onBindViewHolder(h, 1);
        // A game without a date shows "A definir", with an empty weekday and a disabled button.
        assertEquals("A definir", texto(h.itemView, data));
        assertEquals("", texto(h.itemView, dia));
        assertTrue(botao == 0 || !h.itemView.findViewById(botao).isEnabled());
    }

    /** O aparelho gira enquanto os jogos carregam: a tela volta montada e nenhum "Aguarde" fica aberto. */
    @Test
    public void girarEnquantoOsJogosCarregam() throws Exception {
        entrar("ana@exemplo.example", "senha123");
        // The click is not followed by ocioso. The 1.5 s real-time pause comes before recreate, so
        // the activity is rebuilt while the load the click started may still be running.
        for (View l : dispor(activity.findViewById(R.id.meus_boloes_lv_listar_boloes))) {
            if (texto(l, R.id.c_meusboloes_tv_nome_bolao).equals(FAMILIA)) {
                l.findViewById(R.id.c_meusboloes_btn_palpites).performClick();
            }
        }
        Thread.sleep(1500);
        controller.recreate();
        // recreate replaces the activity instance; without reassigning it, the lookups below would
        // search the old, destroyed one.
        activity = controller.get();
        RecyclerView rodada = paginaAtual();
        assertEquals(4, rodada.getAdapter().getItemCount());
        // No dialog may still be showing, including a progress dialog opened by the interrupted
        // load.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void falhaAoSalvarMantemPalpites() {
        entrar("ana@exemplo.example", "senha123");
        abrirPalpites(FAMILIA);
        // palpite alterado quando o jogo 114 ainda estava aberto; agora começa em 10 minutos
        Palpite p = new Palpite();
        p.setPlt_jgs_id(114);
        p.setPlt_usr_id(1);
        p.setPlt_blo_id(1);
        p.setPlt_gol_casa(2);
        p.setPlt_gol_visi(2);
        new PalpiteDao(activity).inserir(p);

        activity.findViewById(R.id.palpites_btn_salvar).performClick();
        // The save is refused with a message naming the closed game, and the 2-2 row stays
        // pending.
        esperar(() -> textoDialogo().startsWith("Palpites não salvos: os palpites fecham 15 minutos antes"));
        assertTrue(textoDialogo().contains("INTERNACIONAL x FLUMINENSE"));
        assertEquals("114 1 1 2-2", pendentes());
    }

    @Test
    public void alertaPalpitesNaoSalvos() {
        entrar("ana@exemplo.example", "senha123");
        clicar(abrirPalpites(FAMILIA), "PALMEIRAS", R.id.c_palpites_btn_add_gol_timeA);
        voltar();
        esperar(() -> "Palpites não salvos".equals(tituloDialogo()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> SALVOS.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", pendentes());
        assertEquals("3 1", placar(linha(abrirPalpites(FAMILIA), "PALMEIRAS")));

        // Cancelar alterações descarta o pendente
        clicar(linha(paginaAtual(), "PALMEIRAS"), R.id.c_palpites_btn_add_gol_timeA);
        voltar();
        esperar(() -> "Palpites não salvos".equals(tituloDialogo()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ocioso();
        assertEquals("", pendentes());
        assertEquals("3 1", placar(linha(abrirPalpites(FAMILIA), "PALMEIRAS")));
    }

    // ---- ajudantes ----------------------------------------------------------------------------

    private void abrirBolao(String nome, int botao) {
        // The wait ends once the adapter has rows. Only rows within the 6000 px layout are
        // searched, and a missing name fails with the bolão named.
        ListView lv = activity.findViewById(R.id.meus_boloes_lv_listar_boloes);
        esperar(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        for (View l : dispor(lv)) {
            if (texto(l, R.id.c_meusboloes_tv_nome_bolao).equals(nome)) {
                l.findViewById(botao).performClick();
                ocioso();
                return;
            }
        }
        throw new AssertionError("bolão ausente: " + nome);
    }

    private RecyclerView abrirPalpites(String nome) {
        abrirBolao(nome, R.id.c_meusboloes_btn_palpites);
        esperar(() -> telaAtual() instanceof Palpites);
        return paginaAtual();
    }

    /** A lista de jogos da página que o ViewPager mostra (as páginas são do adapter). */
    private RecyclerView paginaAtual() {
        ViewPager pager = activity.findViewById(R.id.palpites_view_pager);
        // The current page is only read once the pager is visible, so a still-loading screen is
        // not inspected.
        esperar(() -> pager.getVisibility() == View.VISIBLE);
        // getView() on the returned fragment is non-null only when getItem hands back the page
        // already attached, not a new one.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
                .findViewById(R.id.lista_jogos_fragment_rv);
    }

    private void voltar() {
        // Back must reach MeusBoloes even with palpites pending; the tests then wait for the
        // dialog there.
        activity.onBackPressed();
        esperar(() -> telaAtual() instanceof MeusBoloes);
    }

    /** Mede a lista numa altura que cabe todas as linhas e as devolve. */
    private static List<View> dispor(android.view.ViewGroup lista) {
        // 6000 px is twice the height MeusBoloesTest uses, room for a long game list; rows past it
        // would not be created or found.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 6000);
        List<View> linhas = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            linhas.add(lista.getChildAt(i));
        }
        return linhas;
    }

    /**
     * The RecyclerView gets the same measure-and-collect treatment as the bolão list.
     */
    private static List<View> linhas(RecyclerView lista) {
        return dispor(lista);
    }

    /** A linha do jogo: "mandante" (o primeiro da lista) ou "mandante x visitante". */
    private static View linha(RecyclerView lista, String jogo) {
        for (View l : dispor(lista)) {
            // Full-layout ids are tried first and reduced-layout ids second; a row with neither
            // set throws a NullPointerException at getText.
            TextView a = l.findViewById(R.id.c_palpites_tv_nome_timeA);
            TextView b = l.findViewById(R.id.c_palpites_tv_nome_timeB);
            a = a != null ? a : l.findViewById(R.id.c_palpites_reduzido_tv_nome_timeA);
            b = b != null ? b : l.findViewById(R.id.c_palpites_reduzido_tv_nome_timeB);
            // "PALMEIRAS" matches the home name alone and "INTERNACIONAL x FLUMINENSE" matches the
            // pair; the first matching row wins.
            if (a.getText().toString().equals(jogo) || (a.getText() + " x " + b.getText()).equals(jogo)) {
                return l;
            }
        }
        throw new AssertionError("jogo ausente: " + jogo);
    }

    private void clicar(RecyclerView lista, String casa, int botao) {
        clicar(linha(lista, casa), botao);
    }

    private void clicar(View linha, int botao) {
        View b = linha.findViewById(botao);
        // Requiring the button to be enabled makes a closed game fail here, not through a click
        // that changes nothing.
        assertTrue(b.isEnabled());
        b.performClick();
        ocioso();
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** O palpite mostrado na linha: "casa visitante". */
    private static String placar(View l) {
        // Which layout the row uses is decided by whether the full-layout goal view exists in it.
        if (l.findViewById(R.id.c_palpites_tv_gols_TimeA) != null) {
            return texto(l, R.id.c_palpites_tv_gols_TimeA) + " " + texto(l, R.id.c_palpites_tv_gols_TimeB);
        }
        return texto(l, R.id.c_palpites_reduzido_tv_gols_TimeA) + " " + texto(l, R.id.c_palpites_reduzido_tv_gols_TimeB);
    }

    /** O plt001: "jogo bolão usuário casa-visitante", um por linha. */
    private String pendentes() {
        StringBuilder sb = new StringBuilder();
        // Lines follow listPalpites' order. The separator is only added between lines, so an empty
        // table gives "".
        for (Palpite p : new PalpiteDao(activity).listarPalpites()) {
            sb.append(sb.length() == 0 ? "" : "\n").append(p.getPlt_jgs_id()).append(' ').append(p.getPlt_blo_id())
                    .append(' ').append(p.getPlt_usr_id()).append(' ').append(p.getPlt_gol_casa()).append('-')
                    .append(p.getPlt_gol_visi());
        }
        return sb.toString();
    }

    private static String tituloDialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Anything but a showing AlertDialog yields "". That keeps the conditions given to esperar
        // false instead of throwing.
        if (!(d instanceof AlertDialog) || !d.isShowing()) {
            return "";
        }
        TextView t = d.findViewById(androidx.appcompat.R.id.alertTitle);
        return t == null ? "" : t.getText().toString();
    }

    private static String textoDialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof AlertDialog) || !d.isShowing()) {
            return "";
        }
        // android.R.id.message is the AlertDialog's body text, which holds the refusal reason and
        // the names of the games.
        TextView t = d.findViewById(android.R.id.message);
        return t == null ? "" : t.getText().toString();
    }

    private static String diaSemana(LocalDate d) {
        String[] nomes = {"Segunda-Feira", "Terça-Feira", "Quarta-Feira", "Quinta-Feira", "Sexta-Feira", "Sábado", "Domingo"};
        // getValue() runs from 1 for Monday to 7 for Sunday, so subtracting 1 indexes the array;
        // Sunday, 7, gives "Domingo".
        return nomes[d.getDayOfWeek().getValue() - 1];
    }
}
