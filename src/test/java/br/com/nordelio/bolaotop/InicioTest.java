/*
 * Checks which screen MainActivity opens at start. Without a stored session it shows Login and
 * builds no side drawer. With a user written to SessaoLocal before start, it opens MeusBoloes and
 * a drawer with ten named items in a fixed order.
 */
package br.com.nordelio.bolaotop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.view.bolao.MeusBoloes;
import br.com.nordelio.bolaotop.view.cadastro.Login;

import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class InicioTest extends TesteBase {

    @Test
    public void semSessaoMostraLogin() {
        iniciarApp();
        assertTrue(telaAtual() instanceof Login);
        assertTrue(activity.navigationDrawerLeft == null);
    }

    @Test
    public void comSessaoMostraMeusBoloesEMenu() {
        Usuario ana = new Usuario();
        ana.setUsr_id("1");
        ana.setUsr_nome("Ana Souza");
        ana.setUsr_email("ana@exemplo.example");
        ana.setUsr_foto("p.jpg");
        // The session is written before iniciarApp, because the start decides from it which screen
        // to show.
        new SessaoLocal(RuntimeEnvironment.getApplication()).gravarSessao(ana);

        iniciarApp();
        assertTrue(telaAtual() instanceof MeusBoloes);
        List<String> itens = new ArrayList<>();
        for (Object item : activity.navigationDrawerLeft.getDrawerItems()) {
            itens.add(((Nameable<?>) item).getName().getText().toString());
        }
        // Item names are read through Nameable and compared in drawer order.
        assertEquals(Arrays.asList("Meus Bolões", "Pesquisar Bolão", "Ligas do site", "Pendências", "Alterar foto",
                "Sistema de pontuação", "Políticas de privacidade", "Notificações", "Limpar cache", "Sair"), itens);
    }
}
