/*
 * Robolectric tests of the bolão details screen with a logged-in user. The first test follows
 * Carla through the details, the invite, the rules and leaving a bolão, then clears the cache and
 * checks the list again. The second checks Bruno's short and wrong passwords and the refusal when
 * the administrator tries to leave.
 */
package br.com.nordelio.bolaotop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.nordelio.bolaotop.view.bolao.DetalhesBolao;
import br.com.nordelio.bolaotop.view.bolao.MeusBoloes;
import br.com.nordelio.bolaotop.view.bolao.MudarRegras;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Detalhes do bolao, convite, regras e sair do bolao. */
public class DetalhesBolaoTest extends TesteBolaoLogado {

    /**
     * The list view and the name field in each row, used to find a row by bolão name.
     */
    private static final int LISTA = R.id.meus_boloes_lv_listar_boloes;
    private static final int NOME = R.id.c_meusboloes_tv_nome_bolao;

    /**
     * Taps the details button in the row named bolao and waits until DetalhesBolao is the current
     * screen.
     */
    private void abrirDetalhes(String bolao) {
        tocarNaLinha(LISTA, NOME, bolao, R.id.c_meusboloes_btn_detalhes);
        esperar(() -> telaAtual() instanceof DetalhesBolao);
    }

    @Test
    public void detalhesConviteRegrasESairDoBolao() {
        entrar("carla@exemplo.example", "senha789");
        // Carla belongs to two bolões, listed in this order.
        assertEquals(Arrays.asList("Bolão da Família", "Bolão da Firma"), nomesNaLista(LISTA, NOME));
        abrirDetalhes("Bolão da Firma");
        // Firma has id 2, which the invite text below also carries as b=2.
        assertEquals("2", texto(R.id.detalhes_bolao_tv_id_bolao));
        assertEquals("Bolão da Firma", texto(R.id.detalhes_bolao_tv_nome_bolao));
        assertEquals("Bolão livre dos colegas de trabalho.", texto(R.id.detalhes_bolao_tv_descricao));
        assertEquals("Campeonato Brasileiro", texto(R.id.detalhes_bolao_tv_nome_campeonato));
        assertEquals("Bruno Lima", texto(R.id.detalhes_bolao_tv_nome_adm_bolao));
        assertTrue(texto(R.id.detalhes_bolao_tv_tipo_bolao).startsWith("Livre"));

        // Convidar: o seletor de compartilhamento com o texto do convite
        activity.findViewById(R.id.detalhes_bolao_btn_convidar).performClick();
        // The invite is a chooser wrapping an ACTION_SEND whose text names the bolão and carries
        // its id.
        Intent seletor = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, seletor.getAction());
        Intent convite = seletor.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, convite.getAction());
        String textoConvite = convite.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(textoConvite, textoConvite.contains("Bolão nome: Bolão da Firma") && textoConvite.contains("b=2"));

        // Regras: MudarRegras, os radios ligam e desligam a parte avancada
        activity.findViewById(R.id.detalhes_bolao_btn_ver_regras).performClick();
        Intent abrirRegras = shadowOf(activity).getNextStartedActivity();
        // The rules button starts MudarRegras as an activity, built here from that same intent so
        // its radios can be checked.
        assertEquals(MudarRegras.class.getName(), abrirRegras.getComponent().getClassName());
        MudarRegras regras = Robolectric.buildActivity(MudarRegras.class, abrirRegras).setup().get();
        View avancada = regras.findViewById(R.id.mudar_regra_layout_variavel);
        RadioButton simples = regras.findViewById(R.id.mudar_regra_rdo_btn_simples);
        RadioButton avancado = regras.findViewById(R.id.mudar_regra_rdo_btn_avancado);
        // The advanced part starts hidden; choosing avançado shows it and unchecks simples, and
        // choosing simples hides it again.
        assertEquals(View.GONE, avancada.getVisibility());
        avancado.performClick();
        assertEquals(View.VISIBLE, avancada.getVisibility());
        assertFalse(simples.isChecked());
        simples.performClick();
        assertEquals(View.GONE, avancada.getVisibility());
        assertFalse(avancado.isChecked());

        // Sair: marcar, o aviso e o campo de senha aparecem; senha certa; confirmar
        ((CheckBox) activity.findViewById(R.id.detalhes_bolao_chk_sair)).performClick();
        // Checking the box first shows a warning alert and reveals the password field.
        assertTrue(lerAlerta().startsWith("ATENÇÃO TODOS OS (SEUS) PALPITES"));
        TextView senha = activity.findViewById(R.id.detalhes_bolao_et_senha);
        assertEquals(View.VISIBLE, senha.getVisibility());
        senha.setText("senha789");
        activity.findViewById(R.id.detalhes_bolao_btn_sair).performClick();
        confirmar();
        // After confirmation the screen returns to MeusBoloes with a message, and Firma is gone
        // from the list.
        esperar(() -> telaAtual() instanceof MeusBoloes && lista(LISTA) != null);
        assertEquals("Você saiu do Bolão Bolão da Firma", mensagem(alerta()));
        assertEquals(Collections.singletonList("Bolão da Família"), nomesNaLista(LISTA, NOME));

        // O servidor tirou a Carla do bolao: sem o cache, a lista vem dele e nao o traz
        activity.navigationDrawerLeft.setSelection(9, true);
        esperar(() -> telaAtual() instanceof MeusBoloes && lista(LISTA) != null);
        assertEquals(Collections.singletonList("Bolão da Família"), nomesNaLista(LISTA, NOME));
    }

    @Test
    public void sairComSenhaCurtaErradaOuSendoOAdministrador() {
        entrar("bruno@exemplo.example", "senha456");
        abrirDetalhes("Bolão da Família");
        // Família shows as private for Bruno; Firma is then used for the leave attempts.
        assertTrue(texto(R.id.detalhes_bolao_tv_tipo_bolao).startsWith("Privado"));
        activity.onBackPressed();
        esperar(() -> telaAtual() instanceof MeusBoloes);
        abrirDetalhes("Bolão da Firma");
        ((CheckBox) activity.findViewById(R.id.detalhes_bolao_chk_sair)).performClick();
        lerAlerta();
        TextView senha = activity.findViewById(R.id.detalhes_bolao_et_senha);
        // A short entry padded with spaces gets the prompt to type the password, not the
        // wrong-password message.
        senha.setText("  sen  ");
        activity.findViewById(R.id.detalhes_bolao_btn_sair).performClick();
        assertEquals("Digite sua senha", ShadowToast.getTextOfLatestToast());
        senha.setText("senha123");
        activity.findViewById(R.id.detalhes_bolao_btn_sair).performClick();
        assertEquals("Senha incorreta", ShadowToast.getTextOfLatestToast());
        // A wrong password stops before any confirmation dialog appears.
        assertNull(alerta());

        // senha certa, mas Bruno administra o Bolao da Firma: o servidor recusa e nada muda
        senha.setText("senha456");
        activity.findViewById(R.id.detalhes_bolao_btn_sair).performClick();
        // With the right password the request reaches the server, which refuses because Bruno
        // administers Firma; the screen and the list stay as they were.
        confirmar();
        assertEquals("O administrador não pode sair do próprio Bolão.", lerAlerta());
        assertTrue(telaAtual() instanceof DetalhesBolao);
        activity.onBackPressed();
        esperar(() -> telaAtual() instanceof MeusBoloes);
        assertEquals(Arrays.asList("Bolão da Família", "Bolão da Firma"), nomesNaLista(LISTA, NOME));
    }
}
