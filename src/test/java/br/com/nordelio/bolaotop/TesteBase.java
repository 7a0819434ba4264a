/*
 * Base for the Robolectric tests. Before each test it gets the server from ServidorStub.iniciar,
 * resets its data and registers Picasso's content provider. Its helpers start MainActivity, log in
 * through the Login screen and wait for asynchronous work. Waiting alternates idling the main
 * looper with short real sleeps, so background threads get wall-clock time while main-thread
 * callbacks still run. telaAtual, the fragment in principal_frame_conteudo, is what subclasses
 * query for the screen being shown.
 */
package br.com.nordelio.bolaotop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.nordelio.bolaotop.view.MainActivity;
import br.com.nordelio.bolaotop.view.bolao.MeusBoloes;

import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import servidorstub.ServidorStub;

/** Base dos testes: o servidor stand-in no ar, o app iniciado como o usuario o inicia. */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

    protected ServidorStub servidor;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void prepararServidor() {
        // The reset runs before every test, so joins, removals and rejections made in one test do
        // not carry over to the next.
        servidor = ServidorStub.iniciar();
        servidor.reiniciarDados();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    protected MainActivity iniciarApp() {
        // setup() moves the activity through create, start, resume and visible, as a normal launch
        // would.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ocioso();
        return activity;
    }

    /** Inicia o app e entra pela tela de Login, como faz quem o usa. */
    protected void entrar(String email, String senha) {
        iniciarApp();
        logar(email, senha);
    }

    /** Digita e-mail e senha no Login, toca em Entrar e espera Meus Boloes com a lista montada. */
    protected void logar(String email, String senha) {
        ((EditText) activity.findViewById(R.id.login_et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.login_et_senha)).setText(senha);
        activity.findViewById(R.id.login_btn_entrar).performClick();
        // The wait ends when Meus Bolões is the current fragment and its ListView has an adapter
        // that is either empty or has laid out a row. An empty adapter also ends it, so a user
        // without pools does not time out.
        esperar(() -> {
            View tela = telaAtual() instanceof MeusBoloes ? telaAtual().getView() : null;
            ListView lista = tela == null ? null : (ListView) tela.findViewById(R.id.meus_boloes_lv_listar_boloes);
            return lista != null && lista.getAdapter() != null && (lista.getAdapter().isEmpty() || lista.getChildCount() > 0);
        });
    }

    /** Deixa a fila principal andar, dando tempo as tarefas em segundo plano. */
    protected void ocioso() {
        // Five rounds of idle plus a 20 ms sleep take about 100 ms. The final idle runs callbacks
        // posted during the last sleep.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dormir(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Espera ate a condicao valer (ate 20 s), andando a fila principal. */
    protected void esperar(Callable<Boolean> condicao) {
        // The deadline is 20000 ms of wall-clock time. It is checked only after the condition
        // fails, so one slow condition call can overrun it.
        long limite = System.currentTimeMillis() + 20000;
        try {
            while (!condicao.call()) {
                if (System.currentTimeMillis() > limite) {
                    throw new AssertionError("condicao nao atingida");
                }
                shadowOf(Looper.getMainLooper()).idle();
                dormir(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // A last ocioso after success lets work started by the same event finish before the test
        // reads the screen.
        ocioso();
    }

    protected void esperarTexto(final String texto) {
        // A match is a substring of any visible text, not an exact match.
        esperar(() -> textosVisiveis().stream().anyMatch(t -> t.contains(texto)));
    }

    protected Fragment telaAtual() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.principal_frame_conteudo);
    }

    protected List<String> textosVisiveis() {
        List<String> textos = new ArrayList<>();
        juntarTextos(activity.getWindow().getDecorView(), textos);
        return textos;
    }

    private static void juntarTextos(View v, List<String> textos) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            textos.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                juntarTextos(((ViewGroup) v).getChildAt(i), textos);
            }
        }
    }

    private static void dormir(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is restored rather than lost, and the caller's loop keeps going.
            Thread.currentThread().interrupt();
        }
    }
}
