/*
 * Robolectric tests of the bolão list screen, both starting with Ana logged in through entrar. The
 * first test reads the list rows through linhas and checks them against what BolaoDao stores. It
 * then edits the stored copy, rebuilds the app and checks that the new screen shows the edited
 * name. The second test reopens the list from drawer item 1 and watches, with avaliacaoAberta, for
 * the rating dialog to appear.
 */
package br.com.nordelio.bolaotop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.nordelio.bolaotop.dao.BolaoDao;
import br.com.nordelio.bolaotop.dao.TimeDao;
import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.view.bolao.MeusBoloes;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Meus Bolões: a lista do servidor guardada no blo001, a sincronização de times e a avaliação. */
public class MeusBoloesTest extends TesteBase {

    @Test
    public void boloesDoServidorGuardadosParaOProximoInicio() {
        // Each row reads "name | tournament | icon"; both bolões come from the server on this
        // first login.
        entrar("ana@exemplo.example", "senha123");
        assertEquals("[Bolão da Família | Campeonato Brasileiro | bola, Liga Oficial do Brasileiro | Campeonato Brasileiro | bola]",
                linhas().toString());
        List<String> locais = new ArrayList<>();
        for (Bolao b : new BolaoDao(activity).listarBoloes()) {
            locais.add(b.getBlo_nome());
        }
        assertEquals("[Bolão da Família, Liga Oficial do Brasileiro]", locais.toString());
        // time.php: o time que o servidor tem além dos semeados
        esperar(() -> "NOVO HORIZONTE".equals(new TimeDao(activity).obterByID(150).getTme_nome()));

        // no próximo início a lista vem do blo001 (o servidor só é consultado depois de 60 minutos)
        BolaoDao bolaoDao = new BolaoDao(activity);
        // Index 0 is "Bolão da Família", the order asserted just above. Renaming only the local
        // row shows where the next launch reads from: a server fetch would bring back "Bolão da
        // Família".
        Bolao familia = bolaoDao.listarBoloes().get(0);
        familia.setBlo_nome("Família (guardado)");
        bolaoDao.atualizar(familia);
        // The old activity is taken through pause, stop and destroy before iniciarApp, so the
        // restart runs as a new launch and not over the live screen.
        controller.pause().stop().destroy();
        iniciarApp();
        assertTrue(telaAtual() instanceof MeusBoloes);
        assertEquals("Família (guardado) | Campeonato Brasileiro | bola", linhas().get(0));
    }

    @Test
    public void avaliacaoDepoisDeQuinzeAberturas() {
        entrar("ana@exemplo.example", "senha123");
        // i runs from 2 to 15, giving 14 reopenings; with the opening that entrar makes, the last
        // pass is the fifteenth. The dialog must stay closed before each of them.
        for (int i = 2; i <= 15; i++) {
            assertFalse(avaliacaoAberta());
            // The second argument fires the drawer's click handling, as a user tap would. The wait
            // for two rows keeps the next pass from starting before the list is loaded again.
            activity.navigationDrawerLeft.setSelection(1, true);
            ocioso();
            esperar(() -> telaAtual() instanceof MeusBoloes && linhas().size() == 2);
        }
        assertTrue(avaliacaoAberta());
    }

    /** Cada bolão da lista: "nome | campeonato | bola" (ou "logo" quando não é a bola padrão). */
    private List<String> linhas() {
        // Without a list or adapter the result is an empty list, so linhas().get(0) would then
        // fail with an index error.
        ListView lv = activity.findViewById(R.id.meus_boloes_lv_listar_boloes);
        List<String> linhas = new ArrayList<>();
        if (lv == null || lv.getAdapter() == null) {
            return linhas;
        }
        // ListView only creates its child rows during layout, so it is laid out at 1080×3000 px;
        // rows below that height are not read.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 3000);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View l = lv.getChildAt(i);
            ImageView logo = l.findViewById(R.id.c_meusboloes_iv_logo_bolao);
            // The icon counts as "bola" only when its drawable was inflated from a_img_ball; a
            // null drawable or any other image gives "logo".
            boolean bola = logo.getDrawable() != null
                    && shadowOf(logo.getDrawable()).getCreatedFromResId() == R.drawable.a_img_ball;
            linhas.add(((TextView) l.findViewById(R.id.c_meusboloes_tv_nome_bolao)).getText() + " | "
                    + ((TextView) l.findViewById(R.id.c_meusboloes_tv_nome_torneio)).getText() + " | "
                    + (bola ? "bola" : "logo"));
        }
        return linhas;
    }

    private static boolean avaliacaoAberta() {
        // Every dialog shown during the test is scanned. Dismissed ones are skipped through
        // isShowing, and the match is on the AlertDialog title text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(androidx.appcompat.R.id.alertTitle);
            if (d instanceof AlertDialog && d.isShowing() && t != null
                    && t.getText().toString().equals("NOS AJUDE AVALIANDO O APP")) {
                return true;
            }
        }
        return false;
    }
}
