/*
 * Exercises the Ranking screen opened from Meus Bolões for one pool. It covers the rows with
 * position, points, change and arrow, and the caller's own row marked by its border. It also
 * covers the ten-minute cache held in ClassificacaoDao and stamped through AtuDao, a tap on a name
 * that opens PalpitesAmigo and comes back, and the creator removing a member after typing his own
 * password. The class extends TesteBase directly, logs in with entrar, and reaches the screen by
 * tapping the pool's Ranking button. Rows are read only from laid-out children, so they must fit
 * the screen size set with @Config.
 */
package br.com.nordelio.bolaotop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.nordelio.bolaotop.dao.AtuDao;
import br.com.nordelio.bolaotop.dao.ClassificacaoDao;
import br.com.nordelio.bolaotop.model.Atualizacao;
import br.com.nordelio.bolaotop.model.Classificacao;
import br.com.nordelio.bolaotop.view.bolao.MeusBoloes;
import br.com.nordelio.bolaotop.view.ranking.PalpitesAmigo;
import br.com.nordelio.bolaotop.view.ranking.Ranking;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pool's ranking, a friend's guesses, removing a member. */
@Config(qualifiers = "w411dp-h891dp")
public class RankingTest extends TesteBase {

    @Test
    public void rankingMostraPosicoesPontosVariacaoEPropriaLinha() {
        entrar("ana@exemplo.example", "senha123");
        abrirRanking();
        // Ana 55 (was 2nd before round 4), Bruno 50 (was 1st), Carla 40 (stays 3rd).
        assertEquals(Arrays.asList("1 Ana Souza 55 1 a_arrow_up voce", "2 Bruno Lima 50 -1 a_arrow_down",
                "3 Carla Dias 40 0 a_minus_2"), linhasRanking());
        // ranking_tv_sua_posicao holds the logged-in user's own position: "1" here and "2" for the
        // member in the last test.
        assertEquals("1", texto(R.id.ranking_tv_sua_posicao));
        assertEquals("Bolão da Família", texto(R.id.ranking_tv_nome_bolao));
        assertEquals("Campeonato Brasileiro", texto(R.id.ranking_tv_nome_torneio));
        // The admin hint is VISIBLE for the pool's creator. For a member who did not create the
        // pool it is GONE, as the last test checks.
        assertEquals(View.VISIBLE, telaAtual().getView().findViewById(R.id.listar_ranking_tv_adm_info).getVisibility());
        assertEquals("Ranking", activity.getTitle().toString());
        // The fetched ranking is saved in ClassificacaoDao under pool id 1, and its first entry
        // holds the leader's 55 points.
        List<Classificacao> cache = new ClassificacaoDao(activity).obterClassificacaoPorBolaoID(1);
        assertEquals(3, cache.size());
        assertEquals(55, cache.get(0).getCla_total_pontos());
    }

    @Test
    public void rankingSoVoltaAoServidorDepoisDe10Minutos() {
        entrar("ana@exemplo.example", "senha123");
        abrirRanking();
        voltar();
        // Ana's cached points are made stale: within 10 minutes the cache is shown as it is.
        ClassificacaoDao dao = new ClassificacaoDao(activity);
        Classificacao ana = dao.obterClassificacaoPorBolaoID(1).get(0);
        ana.setCla_total_pontos(7);
        dao.atualizar(ana);
        // Five minutes is under the limit, so reopening must show the edited 7 taken from the
        // cache.
        datarCache(5);
        abrirRanking();
        // esperar stops as soon as its condition holds, but this fixed wait gives a refetch time
        // to land. The 7 still showing therefore proves that no refetch replaced it.
        dormirEOcioso();
        assertEquals("1 Ana Souza 7 1 a_arrow_up voce", linhasRanking().get(0));
        voltar();
        // Eleven minutes is past the limit, so the screen refetches. The wait ends only when the
        // server's 55 replaces the edited row.
        datarCache(11);
        abrirRanking();
        esperar(() -> linhasRanking().get(0).equals("1 Ana Souza 55 1 a_arrow_up voce"));
        // The refetch rewrote the cached row as well, not just what the screen shows.
        assertEquals(55, dao.obterClassificacaoPorBolaoID(1).get(0).getCla_total_pontos());
    }

    @Test
    public void nomeAbrePalpitesDoAmigoEVoltaAoRanking() {
        entrar("ana@exemplo.example", "senha123");
        abrirRanking();
        // Tapping the name view opens the friend's guesses. Tapping the photo instead opens the
        // removal area, as the tests below do.
        linha("Bruno Lima").findViewById(R.id.c_ranking_tv_nome).performClick();
        // The test waits for the fragment and for at least one laid-out row, because the guesses
        // arrive asynchronously.
        esperar(() -> telaAtual() instanceof PalpitesAmigo && lista(R.id.listar_palpites_amigo_rlv_palpites).getChildCount() > 0);
        assertEquals("Bolão da Família", texto(R.id.listar_palpites_amigo_tv_nome_bolao));
        assertEquals("Bruno Lima", texto(R.id.listar_palpites_amigo_tv_nome));
        // Rounds 3 and 4, the last two that have started (8 games); his guesses with their points.
        RecyclerView rv = lista(R.id.listar_palpites_amigo_rlv_palpites);
        assertEquals(8, rv.getAdapter().getItemCount());
        // The row splits as round 3, home team, guess 2 x 0, away team, then 0 points.
        assertEquals("(Rodada 3) SANTOS 2 x 0 INTERNACIONAL 0", linhasPalpites().get(0));
        assertEquals("(Rodada 3) PALMEIRAS 1 x 0 GREMIO 5", linhasPalpites().get(1));
        // Only laid-out rows are read, so scrolling to the last of the 8 items brings the round-4
        // rows on screen before linhasPalpites runs again.
        rv.scrollToPosition(7);
        ocioso();
        // 113 has been played (1-1); 114 starts in 10 minutes, so its guess is not shown yet.
        assertTrue(linhasPalpites().contains("(Rodada 4) GREMIO 2 x 0 SANTOS 0"));
        // The double spaces and the trailing space come from empty goal and points texts joined by
        // linhasPalpites.
        assertTrue(linhasPalpites().contains("(Rodada 4) INTERNACIONAL  x  FLUMINENSE "));
        setinhaVoltar();
        assertTrue(telaAtual() instanceof Ranking);
        assertEquals("Ranking", activity.getTitle().toString());
        // While Ranking is shown the toggle's drawer indicator stays off, so the toolbar button is
        // still the back arrow.
        assertFalse(activity.navigationDrawerLeft.getActionBarDrawerToggle().isDrawerIndicatorEnabled());
        setinhaVoltar();
        assertTrue(telaAtual() instanceof MeusBoloes);
        // Back on the first screen the toolbar shows the menu button again, and it opens the drawer.
        assertNotNull(((Toolbar) activity.findViewById(R.id.principal_toolbar)).getNavigationIcon());
        // On the first screen the same toolbar button is the menu button, so this tap opens the
        // drawer.
        setinhaVoltar();
        // Robolectric draws nothing, so the drawer's slide is stepped here as drawing would.
        for (int i = 0; i < 20 && !activity.navigationDrawerLeft.isDrawerOpen(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.navigationDrawerLeft.getDrawerLayout().computeScroll();
        }
        assertTrue(activity.navigationDrawerLeft.isDrawerOpen());
    }

    @Test
    public void criadorRemoveParticipanteComSuaSenha() {
        entrar("ana@exemplo.example", "senha123");
        abrirRanking();
        View bruno = linha("Bruno Lima");
        // For the creator the photo tap reveals the removal area. The password typed next is the
        // creator's own.
        bruno.findViewById(R.id.c_ranking_img_foto).performClick();
        assertEquals(View.VISIBLE, bruno.findViewById(R.id.c_ranking_ll_excluir_usuario).getVisibility());
        ((EditText) bruno.findViewById(R.id.c_ranking_et_senha)).setText("senha123");
        // A correct password leads to an AlertDialog. Its positive button sends the removal, and
        // the server's reply arrives as a toast.
        bruno.findViewById(R.id.c_ranking_btn_excluir).performClick();
        ocioso();
        AlertDialog alerta = (AlertDialog) ShadowDialog.getLatestDialog();
        alerta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> "Removido com sucesso.".equals(ShadowToast.getTextOfLatestToast()));
        // The removal shifts the remaining member up to position 2, while the change and arrow of
        // that row stay as they were.
        assertEquals(Arrays.asList("1 Ana Souza 55 1 a_arrow_up voce", "2 Carla Dias 40 0 a_minus_2"), linhasRanking());
        assertEquals("1", texto(R.id.ranking_tv_sua_posicao));

        // reaberto do cache (menos de 10 minutos), Bruno não volta
        voltar();
        // The test waits for laid-out Meus Bolões rows because abrirRanking taps only laid-out
        // rows and would find none in an empty list.
        esperar(() -> telaAtual() instanceof MeusBoloes
                && ((ListView) activity.findViewById(R.id.meus_boloes_lv_listar_boloes)).getChildCount() > 0);
        abrirRanking();
        assertEquals(Arrays.asList("1 Ana Souza 55 1 a_arrow_up voce", "2 Carla Dias 40 0 a_minus_2"), linhasRanking());
    }

    @Test
    public void senhaErradaOuProprioCriadorNaoRemovem() {
        entrar("ana@exemplo.example", "senha123");
        abrirRanking();
        View carla = linha("Carla Dias");
        carla.findViewById(R.id.c_ranking_img_foto).performClick();
        ((EditText) carla.findViewById(R.id.c_ranking_et_senha)).setText("senha124");
        carla.findViewById(R.id.c_ranking_btn_excluir).performClick();
        ocioso();
        // senha124 differs from the creator's password by one digit. The app answers with a toast
        // and opens no confirmation dialog.
        assertEquals("Preencha o campo senha corretamente", ShadowToast.getTextOfLatestToast());
        // getLatestDialog may be null or some other dialog here, so the check only rules out a
        // confirmation AlertDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Tapping the creator's own photo is answered with a toast that refuses the removal.
        linha("Ana Souza").findViewById(R.id.c_ranking_img_foto).performClick();
        assertEquals("O administrador não pode ser removido através desta opção.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void participanteQueNaoCriouNaoVeAreaDeRemover() {
        entrar("bruno@exemplo.example", "senha456");
        abrirRanking();
        assertEquals("2", texto(R.id.ranking_tv_sua_posicao));
        // This member did not create the pool, so the admin hint is GONE. The photo tap below also
        // leaves the removal area GONE.
        assertEquals(View.GONE, telaAtual().getView().findViewById(R.id.listar_ranking_tv_adm_info).getVisibility());
        View carla = linha("Carla Dias");
        carla.findViewById(R.id.c_ranking_img_foto).performClick();
        assertEquals(View.GONE, carla.findViewById(R.id.c_ranking_ll_excluir_usuario).getVisibility());
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Taps the Ranking button of "Bolão da Família" in Meus Bolões and waits for the list. */
    private void abrirRanking() {
        // Only laid-out rows are scanned. If no row is named "Bolão da Família", nothing is tapped
        // and the wait below fails after 20 s.
        ListView boloes = activity.findViewById(R.id.meus_boloes_lv_listar_boloes);
        for (int i = 0; i < boloes.getChildCount(); i++) {
            View celula = boloes.getChildAt(i);
            if ("Bolão da Família".equals(((TextView) celula.findViewById(R.id.c_meusboloes_tv_nome_bolao)).getText().toString())) {
                celula.findViewById(R.id.c_meusboloes_btn_ranking).performClick();
            }
        }
        // The Ranking list must also have a laid-out row, because linha and linhasRanking read
        // getChildAt.
        esperar(() -> telaAtual() instanceof Ranking && lista(R.id.ranking_lv_classificacao).getChildCount() > 0);
    }

    private void voltar() {
        // Going back through the OnBackPressedDispatcher follows the same route a system back
        // press takes.
        activity.getOnBackPressedDispatcher().onBackPressed();
        ocioso();
    }

    /** The toolbar's navigation button: the back arrow, or the menu button on the first screen. */
    private void setinhaVoltar() {
        // Clicks each ImageButton that is a direct child of the toolbar. The navigation button is
        // one of them, and any other such button would be clicked too.
        Toolbar barra = activity.findViewById(R.id.principal_toolbar);
        for (int i = 0; i < barra.getChildCount(); i++) {
            if (barra.getChildAt(i) instanceof ImageButton) {
                barra.getChildAt(i).performClick();
            }
        }
        ocioso();
    }

    /** Stamps this pool's ranking cache as fetched some minutes ago. */
    private void datarCache(int minutosAtras) {
        // Writes the stamp for table CLA001, key "1" (pool id 1), as now minus the given minutes
        // in yyyy/MM/dd HH:mm:ss form. For 11 minutes that is now minus 660000 ms, which the test
        // above shows is old enough to trigger a refetch.
        Atualizacao atu = new Atualizacao();
        atu.setTabela("CLA001");
        atu.setIdOuChave("1");
        atu.setDataUltimaAtualizacao(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - minutosAtras * 60000L)));
        new AtuDao(activity).atualizar(atu);
    }

    /**
     * 25 rounds of ocioso, each with five 20 ms sleeps, idle the main looper for about 2.5 s of
     * wall-clock time.
     */
    private void dormirEOcioso() {
        for (int i = 0; i < 25; i++) {
            ocioso();
        }
    }

    /**
     * Searches only the current fragment's view. Wait conditions check telaAtual first, because a
     * NullPointerException here would end esperar with a RuntimeException instead of retrying.
     */
    private RecyclerView lista(int id) {
        return telaAtual().getView().findViewById(id);
    }

    /**
     * Reads a TextView of the current fragment only.
     */
    private String texto(int id) {
        return ((TextView) telaAtual().getView().findViewById(id)).getText().toString();
    }

    /**
     * Finds a laid-out row by its name text and throws AssertionError when that row is not on
     * screen.
     */
    private View linha(String nome) {
        RecyclerView rv = lista(R.id.ranking_lv_classificacao);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (nome.equals(((TextView) rv.getChildAt(i).findViewById(R.id.c_ranking_tv_nome)).getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("sem linha " + nome);
    }

    /** "position name points change arrow [voce]" for each row shown. */
    private List<String> linhasRanking() {
        RecyclerView rv = lista(R.id.ranking_lv_classificacao);
        List<String> linhas = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            // The arrow and the border are identified by the drawable resource each was created
            // from, as recorded by Robolectric's drawable shadow.
            int seta = shadowOf(((ImageView) c.findViewById(R.id.c_ranking_img_ocilacao)).getDrawable()).getCreatedFromResId();
            int borda = shadowOf(c.findViewById(R.id.c_ranking_ll_borda).getBackground()).getCreatedFromResId();
            // Example: the leader's row gives "1 <name> 55 1 a_arrow_up voce". The arrow's
            // resource entry name is a_arrow_up, and " voce" is added because the border was built
            // from shp_ranking_voce.
            linhas.add(((TextView) c.findViewById(R.id.c_ranking_tv_posicao)).getText() + " "
                    + ((TextView) c.findViewById(R.id.c_ranking_tv_nome)).getText() + " "
                    + ((TextView) c.findViewById(R.id.c_ranking_tv_pontos)).getText() + " "
                    + ((TextView) c.findViewById(R.id.c_ranking_tv_ocilacao)).getText() + " "
                    + activity.getResources().getResourceEntryName(seta)
                    + (borda == R.drawable.shp_ranking_voce ? " voce" : ""));
        }
        return linhas;
    }

    /** "home guess x guess away points" for each game shown. */
    private List<String> linhasPalpites() {
        RecyclerView rv = lista(R.id.listar_palpites_amigo_rlv_palpites);
        List<String> linhas = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            String dia = ((TextView) c.findViewById(R.id.c_palpites_amigo_tv_dia_semana)).getText().toString();
            // The day text is kept from its first '(' on, such as "(Rodada 3)". A text without '('
            // makes indexOf return -1, and substring then throws.
            linhas.add(dia.substring(dia.indexOf('(')) + " "
                    + ((TextView) c.findViewById(R.id.c_palpites_amigo_tv_nome_timeA)).getText() + " "
                    + ((TextView) c.findViewById(R.id.c_palpites_amigo_tv_gols_TimeA)).getText() + " x "
                    + ((TextView) c.findViewById(R.id.c_palpites_amigo_tv_gols_TimeB)).getText() + " "
                    + ((TextView) c.findViewById(R.id.c_palpites_amigo_tv_nome_timeB)).getText() + " "
                    + ((TextView) c.findViewById(R.id.c_palpites_amigo_tv_pontos)).getText());
        }
        return linhas;
    }
}
