/*
 * Robolectric tests, after Ana logs in, of the drawer's web pages and of the daily game reminder.
 * The first test selects drawer items 6 and 7 and checks the screen, the title and the asset URL
 * each WebView loaded. The second test reads the scheduled alarm through ShadowAlarmManager and
 * fires it twice: once before any games are stored, and again after opening palpites stores them.
 * It then flips the drawer's notification switch, found by interruptor, and checks that the alarm
 * is cancelled, that the choice persists across a restart, and that turning it back on restores
 * the alarm.
 */
package br.com.nordelio.bolaotop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.nordelio.bolaotop.dao.JogoDao;
import br.com.nordelio.bolaotop.view.bolao.MeusBoloes;
import br.com.nordelio.bolaotop.view.webview.PoliticasPrivacidade;
import br.com.nordelio.bolaotop.view.webview.Pontuacao;

import com.mikepenz.materialdrawer.model.SwitchDrawerItem;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Páginas de pontuação e privacidade, e notificações ligadas e desligadas. */
public class PaginasENotificacoesTest extends TesteBase {

    @Test
    public void pontuacaoEPoliticasDoMenu() throws Exception {
        entrar("ana@exemplo.example", "senha123");

        // The true flag runs the drawer's click listener, so navigation happens as if item 6 were
        // tapped.
        activity.navigationDrawerLeft.setSelection(6, true);
        ocioso();
        assertTrue(telaAtual() instanceof Pontuacao);
        assertEquals("Sistema de pontuação", activity.getTitle().toString());
        assertPagina(R.id.pontuacao_wbv_pontuacao, "pontuacao.html");
        // Tags become spaces and runs of whitespace collapse to one. A table row like "<td>Acertou
        // o placar exato</td><td>10</td>" thus reads "Acertou o placar exato 10"; passing regra as
        // the message shows the flattened text on failure.
        String regra = asset("pontuacao.html").replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ");
        assertTrue(regra, regra.contains("Acertou o placar exato 10"));
        assertTrue(regra, regra.contains("Acertou o resultado (o vencedor ou o empate), mas não o placar exato 5"));
        assertTrue(regra, regra.contains("Qualquer outro caso 0"));

        // Back from Pontuação must land on MeusBoloes, so item 7 is selected from the list screen
        // and not stacked on the first page.
        activity.onBackPressed();
        ocioso();
        assertTrue(telaAtual() instanceof MeusBoloes);
        activity.navigationDrawerLeft.setSelection(7, true);
        ocioso();
        assertTrue(telaAtual() instanceof PoliticasPrivacidade);
        assertEquals("Políticas de Privacidade", activity.getTitle().toString());
        assertPagina(R.id.politicas_privacidade_wbv_politicas, "politica_privacidade.html");
        assertTrue(asset("politica_privacidade.html").contains("<h1>Política de privacidade do BolãoTOP</h1>"));
    }

    @Test
    public void lembreteDeDiaDeJogoLigaEDesliga() {
        AlarmManager alarmes = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager sombra = shadowOf(alarmes);
        entrar("ana@exemplo.example", "senha123");

        // O primeiro início liga o lembrete: todo dia às 9 h, na próxima vez que chegar.
        assertTrue(interruptor().isChecked());
        // peek returns the earliest pending alarm without removing it, so the same alarm can be
        // fired afterwards.
        ScheduledAlarm lembrete = sombra.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, lembrete.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, lembrete.getIntervalMs());
        Calendar quando = Calendar.getInstance();
        quando.setTimeInMillis(lembrete.getTriggerAtMs());
        assertEquals(9, quando.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, quando.get(Calendar.MINUTE));
        // The trigger must be after now and within one day of it. At 10:00 the next 9:00 is
        // tomorrow; at 8:00 it is today.
        assertTrue(lembrete.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(lembrete.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);

        // Sem jogos guardados no aparelho o lembrete não avisa nada.
        sombra.fireAlarm(lembrete);
        // ocioso runs before the notifications are read, so anything the alarm posted to the main
        // looper has been handled.
        ocioso();
        assertTrue(notificacoes().isEmpty());

        // Abrir os palpites guarda os jogos do bolão; um deles é hoje.
        ListView lista = telaAtual().getView().findViewById(R.id.meus_boloes_lv_listar_boloes);
        // Row 0 is the first bolão; pressing its palpites button is what stores that bolão's
        // games.
        lista.getChildAt(0).findViewById(R.id.c_meusboloes_btn_palpites).performClick();
        // Bolão "1" counting at least one stored game is the sign that the load finished and the
        // next firing has games to check.
        esperar(() -> new JogoDao(activity).totalJogosBolao("1") > 0);
        // The reminder is fired again, now that the games are stored.
        sombra.fireAlarm(sombra.peekNextScheduledAlarm());
        ocioso();
        assertEquals(1, notificacoes().size());
        Notification aviso = notificacoes().get(0).getNotification();
        assertEquals("Hoje tem jogo!", aviso.extras.getString(Notification.EXTRA_TITLE));

        // Desligar no menu cancela o lembrete; o menu, aberto de novo, mostra a escolha guardada.
        interruptor().performClick();
        // After the switch is turned off, no alarm may be pending at all.
        ocioso();
        assertNull(sombra.peekNextScheduledAlarm());
        // Rebuilding the app checks two things: the off choice is read back into the switch, and
        // the launch itself does not schedule the reminder again.
        controller.pause().stop().destroy();
        iniciarApp();
        assertFalse(interruptor().isChecked());
        assertNull(sombra.peekNextScheduledAlarm());

        interruptor().performClick();
        ocioso();
        // Re-enabling must give the same trigger as the first start, so it computes the same next
        // 9:00 and does not, for example, fire at once.
        assertEquals(lembrete.getTriggerAtMs(), sombra.peekNextScheduledAlarm().getTriggerAtMs());
    }

    // ---- ajuda --------------------------------------------------------------------------------

    private void assertPagina(int idWebView, String arquivo) {
        WebView pagina = telaAtual().getView().findViewById(idWebView);
        assertEquals("file:///android_asset/" + arquivo, shadowOf(pagina).getLastLoadedUrl());
    }

    private String asset(String arquivo) throws Exception {
        // The whole asset is read as UTF-8, so accented text such as "Políticas" compares
        // correctly. try-with-resources closes the stream.
        try (InputStream in = activity.getAssets().open(arquivo)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** O interruptor "Notificações" do menu lateral, com o menu aberto. */
    private CompoundButton interruptor() {
        // The drawer opens without animation, and ocioso lets its views settle before they are
        // looked up.
        activity.navigationDrawerLeft.getDrawerLayout().openDrawer(activity.navigationDrawerLeft.getSlider(), false);
        ocioso();
        RecyclerView itens = activity.navigationDrawerLeft.getRecyclerView();
        // getPosition maps drawer identifier 8 to its adapter row. The instanceof check makes a
        // reordered menu fail here instead of clicking some other row.
        int posicao = activity.navigationDrawerLeft.getPosition(8);
        assertTrue(activity.navigationDrawerLeft.getDrawerItem(8) instanceof SwitchDrawerItem);
        // Scrolling to the row and idling makes RecyclerView bind it. Without that,
        // findViewHolderForAdapterPosition could return null and the next line would throw.
        itens.scrollToPosition(posicao);
        ocioso();
        View linha = itens.findViewHolderForAdapterPosition(posicao).itemView;
        return linha.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_switch);
    }

    private java.util.List<android.service.notification.StatusBarNotification> notificacoes() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notifications the shadow reports as active are returned as a list, so tests can
        // check size and read entries.
        return java.util.Arrays.asList(shadowOf(nm).getActiveNotifications());
    }
}
