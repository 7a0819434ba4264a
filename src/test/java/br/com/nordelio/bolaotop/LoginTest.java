/*
 * Drives MainActivity through login, registration, clearing the cache and logging out, the way a
 * user would: fields are typed, buttons clicked and drawer items tapped. Login and registration
 * replies come from the server, while pools, games and teams are also checked in the local tables
 * through the DAOs. Each test starts with iniciarApp, and the helpers run ocioso after clicks so
 * that posted work finishes before the next assertion.
 */
package br.com.nordelio.bolaotop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.nordelio.bolaotop.dao.BolaoDao;
import br.com.nordelio.bolaotop.dao.JogoDao;
import br.com.nordelio.bolaotop.dao.TimeDao;
import br.com.nordelio.bolaotop.model.Jogo;
import br.com.nordelio.bolaotop.model.Time;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.util.Funcoes;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.view.bolao.MeusBoloes;
import br.com.nordelio.bolaotop.view.cadastro.CadastroP0;
import br.com.nordelio.bolaotop.view.cadastro.CadastroP1;
import br.com.nordelio.bolaotop.view.cadastro.CadastroP2;
import br.com.nordelio.bolaotop.view.cadastro.Login;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Login, cadastro com a senha de util.Funcoes, limpar cache e sair: do
 * MainActivity, contra o servidor stand-in, como o usuario faz.
 */
public class LoginTest extends TesteBase {

    /**
     * Only this user's pools are listed, so another user's pool is missing, and the session holds
     * this user's id and name.
     */
    @Test
    public void loginMostraBoloesDoUsuarioEMenu() {
        iniciarApp();
        preencherLogin("ana@exemplo.example", "senha123");
        esperar(() -> telaAtual() instanceof MeusBoloes);
        esperarTexto("Bolão da Família");
        esperarTexto("Liga Oficial do Brasileiro");
        assertFalse(textosVisiveis().contains("Bolão da Firma"));
        assertNotNull(activity.navigationDrawerLeft);
        assertEquals("1", sessao().getUsr_id());
        assertEquals("Ana Souza", sessao().getUsr_nome());
        // time.php: o time alterado depois da ultima sincronizacao chega a tabela local.
        esperar(() -> new TimeDao(activity).obterByID(150).getTme_id() == 150);
    }

    @Test
    public void loginRecusado() {
        iniciarApp();
        // Either empty field gives the same toast, read right after the click with no waiting.
        preencherLogin("", "senha123");
        assertEquals("Preencher e-mail e senha.", ShadowToast.getTextOfLatestToast());
        preencherLogin("ana@exemplo.example", "");
        assertEquals("Preencher e-mail e senha.", ShadowToast.getTextOfLatestToast());
        // A wrong password for an existing e-mail keeps Login, leaves the session empty and builds
        // no drawer.
        preencherLogin("ana@exemplo.example", "senha456");
        esperar(() -> "E-mail ou senha invalido.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(telaAtual() instanceof Login);
        assertNull(sessao().getUsr_id());
        assertNull(activity.navigationDrawerLeft);

        // This e-mail makes a debug text field visible. It shows the request URL and the server
        // reply, with 3 written right after the reply text.
        preencherLogin("debug@palpites.example", "qualquer1");
        TextView debug = activity.findViewById(R.id.login_et_debug);
        esperar(() -> debug.getText().toString().contains("Retorno: E-mail ou senha invalido.3"));
        assertEquals(View.VISIBLE, debug.getVisibility());
        assertTrue(debug.getText().toString().startsWith("Url: https://www.palpites.example/json/login.php"));

        // tablet só com wifi, e o wifi desligado: o login avisa que não há conexão
        ConnectivityManager rede = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi is reported DISCONNECTED and the mobile network is removed, so the app sees no
        // connected network.
        shadowOf(rede).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        shadowOf(rede).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        preencherLogin("ana@exemplo.example", "senha123");
        esperar(() -> "Conexão com a internet nula ou limitada, verifique e tente novamente."
                .equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(telaAtual() instanceof Login);
    }

    @Test
    public void cadastroEntraEASenhaDoCadastroLogaDepois() {
        iniciarApp();
        abrirCadastroP2("elisa@exemplo.example");
        // The name typed in the first registration step is carried to the second.
        assertEquals("Elisa Martins", ((TextView) activity.findViewById(R.id.cadastrop2_tv_nome)).getText().toString());
        preencherP2("elisa2024", "elisa2024");
        clicar(R.id.cadastrop2_btn_salvar);
        esperar(() -> telaAtual() instanceof MeusBoloes);
        assertNotNull(activity.navigationDrawerLeft);
        // The new account gets id 5 and is logged in straight away.
        assertEquals("5", sessao().getUsr_id());
        assertEquals("Elisa Martins", sessao().getUsr_nome());
        // The stored session accepts only the password used at registration, and a near miss
        // fails.
        assertTrue(Funcoes.compararComSenhaSharedPref("elisa2024", sessao()));
        assertFalse(Funcoes.compararComSenhaSharedPref("elisa2025", sessao()));

        // Item 10 is Sair; logging in again with the same password proves the server stored it.
        menu(10);
        preencherLogin("elisa@exemplo.example", "elisa2024");
        esperar(() -> telaAtual() instanceof MeusBoloes);
        assertEquals("5", sessao().getUsr_id());
        assertTrue(Funcoes.compararComSenhaSharedPref("elisa2024", sessao()));
        assertFalse(Funcoes.compararComSenhaSharedPref("elisa2025", sessao()));
    }

    @Test
    public void cadastroValidaCancelaEVolta() {
        iniciarApp();
        clicar(R.id.login_btn_cadastro);
        clicar(R.id.cadastrop0_btn_cadastro);
        // The name has only 3 characters, under the minimum of 5, and the e-mails differ, so both
        // messages come in one dialog, separated by a newline.
        preencherP1("Eli", "elisa@exemplo.example", "elisa@exemplo.com");
        // The digits typed one at a time come out as 21/04/1992, so the field inserts the slashes
        // as characters arrive.
        assertEquals("21/04/1992", ((TextView) activity.findViewById(R.id.cadastrop1_et_dtnasc)).getText().toString());
        clicar(R.id.cadastrop1_btn_salvar);
        esperarDialogo("Preencha o nome com no minimo 5 caracteres.\nE-mail e confirmação divergentes.");
        preencherP1("Elisa Martins", "elisa", "elisa");
        clicar(R.id.cadastrop1_btn_salvar);
        // "elisa" is neither a valid e-mail nor 15 characters long.
        esperarDialogo("O campo usuário DEVE ter 15 caracteres, ou informe um e-mail válido.");
        assertTrue(telaAtual() instanceof CadastroP1);

        // An e-mail that is already registered passes step one; the duplicate is reported only
        // when step two is saved.
        preencherP1("Elisa Martins", "ana@exemplo.example", "ana@exemplo.example");
        clicar(R.id.cadastrop1_btn_salvar);
        Spinner times = activity.findViewById(R.id.cadastrop2_sp_time);
        // The team spinner holds 80 teams, and ABC comes first.
        assertEquals(80, times.getAdapter().getCount());
        assertEquals("ABC", ((Time) times.getAdapter().getItem(0)).getTme_nome());
        preencherP2("abc", "abc");
        clicar(R.id.cadastrop2_btn_salvar);
        // "abc" has 3 characters, under the minimum of 6.
        esperarDialogo("Senha tem o tamanho minimo de 6.");
        preencherP2("elisa2024", "elisa2025");
        clicar(R.id.cadastrop2_btn_salvar);
        esperarDialogo("Senha e confirmação divergentes.");
        preencherP2("elisa2024", "elisa2024");
        clicar(R.id.cadastrop2_btn_salvar);
        esperarDialogo("E-mail já cadastrado, entre com sua senha ou use outro e-mail.");
        assertTrue(telaAtual() instanceof CadastroP2);
        // A refused registration stores no session.
        assertNull(sessao().getUsr_id());

        // Each back press goes one step back: P2 to P1, P1 to P0, then P0 to Login.
        voltar();
        assertTrue(telaAtual() instanceof CadastroP1);
        voltar();
        assertTrue(telaAtual() instanceof CadastroP0);
        voltar();
        assertTrue(telaAtual() instanceof Login);

        clicar(R.id.login_btn_cadastro);
        clicar(R.id.cadastrop0_btn_cadastro);
        // Cancel in step one or step two goes straight back to Login.
        clicar(R.id.cadastrop1_btn_cancelar);
        assertTrue(telaAtual() instanceof Login);
        abrirCadastroP2("elisa@exemplo.example");
        clicar(R.id.cadastrop2_btn_cancelar);
        assertTrue(telaAtual() instanceof Login);
    }

    @Test
    public void limparCacheESair() {
        iniciarApp();
        preencherLogin("ana@exemplo.example", "senha123");
        esperarTexto("Bolão da Família");
        // O cache guarda um jogo e perde um bolao: so o limpar cache traz o bolao de volta do servidor.
        new JogoDao(activity).inserirListaJogos(new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "{jgs_id:101,jgs_cmp_id:1,jgs_rodada:1,jgs_tme_id_casa:1,jgs_tme_id_visi:7,"
                        + "jgs_nome_tme_casa:'SANTOS',jgs_nome_tme_visi:'CORINTHIANS',jgs_data:'2024-05-01',jgs_hora:'16:00:00'}", Jogo.class))), "1");
        // One game is now cached for pool 1.
        assertEquals(1, new JogoDao(activity).listarJogosPorBolao("1").size());
        // Pool 1 is deleted from the local table; menu item 1 rebuilds the list from that cache,
        // so the pool is missing.
        new BolaoDao(activity).apagarBolaoListaLocal(1);
        menu(1);
        esperarTexto("Liga Oficial do Brasileiro");
        assertFalse(textosVisiveis().contains("Bolão da Família"));

        // Item 9, clearing the cache, refills both pools from the server and removes the cached
        // game.
        menu(9);
        esperarTexto("Bolão da Família");
        esperarTexto("Liga Oficial do Brasileiro");
        assertEquals(2, new BolaoDao(activity).listarBoloes().size());
        assertEquals(0, new JogoDao(activity).listarJogosPorBolao("1").size());

        // Logging out clears the session and the local pools, while the 80 teams stay available to
        // the registration spinner.
        menu(10);
        assertTrue(telaAtual() instanceof Login);
        assertNull(sessao().getUsr_id());
        assertEquals(0, new BolaoDao(activity).listarBoloes().size());
        abrirCadastroP2("elisa@exemplo.example");
        assertEquals(80, ((Spinner) activity.findViewById(R.id.cadastrop2_sp_time)).getAdapter().getCount());

        // A full teardown and a new start land on Login, because no session survived the logout.
        controller.pause().stop().destroy();
        iniciarApp();
        assertTrue(telaAtual() instanceof Login);
    }

    // ---- ajudantes ----

    private void preencherP1(String nome, String email, String confirmacao) {
        digitar(R.id.cadastrop1_et_nome, nome);
        digitar(R.id.cadastrop1_et_email, email);
        digitar(R.id.cadastrop1_et_email_conf, confirmacao);
        EditText nascimento = activity.findViewById(R.id.cadastrop1_et_dtnasc);
        // The field is cleared first, then the digits are appended one by one, so the date
        // formatting runs on each change as it does for typing.
        nascimento.setText("");
        for (char c : "21041992".toCharArray()) {
            nascimento.append(String.valueOf(c));
        }
        ((Spinner) activity.findViewById(R.id.cadastrop1_sp_sexo)).setSelection(1);
        digitar(R.id.cadastrop1_et_cidade, "Salvador");
    }

    /** Do Login ate o CadastroP2, com dados validos. */
    private void abrirCadastroP2(String email) {
        // Starts from Login, and asserts that valid data reaches CadastroP2.
        clicar(R.id.login_btn_cadastro);
        clicar(R.id.cadastrop0_btn_cadastro);
        preencherP1("Elisa Martins", email, email);
        clicar(R.id.cadastrop1_btn_salvar);
        assertTrue(telaAtual() instanceof CadastroP2);
    }

    private void preencherP2(String senha, String confirmacao) {
        digitar(R.id.cadastrop2_et_senha, senha);
        digitar(R.id.cadastrop2_et_confirmacao_senha, confirmacao);
        digitar(R.id.cadastrop2_et_resposta, "bolinha");
        ((Spinner) activity.findViewById(R.id.cadastrop2_sp_time)).setSelection(14);
        ((Spinner) activity.findViewById(R.id.cadastrop2_sp_uf)).setSelection(4);
    }

    /** Espera o dialogo com a mensagem e o fecha. */
    private void esperarDialogo(String mensagem) {
        esperar(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a dialog still showing counts, so a dismissed dialog with the same text cannot
            // satisfy a later wait.
            TextView texto = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return texto != null && mensagem.equals(texto.getText().toString());
        });
        // Dismisses the dialog so the next click and the next wait start without it.
        ShadowDialog.getLatestDialog().dismiss();
        ocioso();
    }

    /** A tecla voltar, como o aparelho a entrega a janela. */
    private void voltar() {
        // Sends both the down and the up event, since an Activity handles back on the up event
        // after a tracked down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ocioso();
    }

    /** Toca um item do menu lateral. */
    private void menu(long item) {
        activity.navigationDrawerLeft.openDrawer();
        ocioso();
        // The drawer list is measured and laid out by hand at 600x3000, so every row has a view
        // holder; unbound positions return null.
        RecyclerView lista = activity.navigationDrawerLeft.getRecyclerView();
        lista.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 600, 3000);
        // getPosition turns the item identifier into its adapter position before the click.
        lista.findViewHolderForAdapterPosition(activity.navigationDrawerLeft.getPosition(item)).itemView.performClick();
        ocioso();
    }

    private void preencherLogin(String email, String senha) {
        digitar(R.id.login_et_email, email);
        digitar(R.id.login_et_senha, senha);
        clicar(R.id.login_btn_entrar);
    }

    private void digitar(int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }

    private void clicar(int id) {
        // ocioso after each click lets posted work finish before the next step.
        activity.findViewById(id).performClick();
        ocioso();
    }

    private Usuario sessao() {
        // Each call reads the session stored at that moment.
        return new SessaoLocal(RuntimeEnvironment.getApplication()).recuperarSessao();
    }
}
