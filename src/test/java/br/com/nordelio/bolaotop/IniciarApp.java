package br.com.nordelio.bolaotop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import br.com.nordelio.bolaotop.view.cadastro.Login;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Inicia o app (MainActivity sob o Robolectric, com o servidor stand-in no ar), imprime o que a
 * primeira tela mostra e grava uma imagem dela em target/tela-inicial.png. Com -Demail e -Dsenha,
 * entra antes com esse usuario. Veja o README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IniciarApp extends TesteBase {

    @Test
    public void iniciar() throws Exception {
        iniciarApp();
        String email = System.getProperty("email");
        if (email != null) {
            // Entra como o usuario faria: digita e-mail e senha e toca em Entrar.
            ((EditText) activity.findViewById(R.id.login_et_email)).setText(email);
            ((EditText) activity.findViewById(R.id.login_et_senha)).setText(System.getProperty("senha", ""));
            activity.findViewById(R.id.login_btn_entrar).performClick();
            esperar(() -> !(telaAtual() instanceof Login) || ShadowToast.getTextOfLatestToast() != null);
            esperar(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("Aviso: " + ShadowToast.getTextOfLatestToast());
            }
        }
        System.out.println("== " + activity.getTitle());
        for (String texto : textosVisiveis()) {
            System.out.println(texto);
        }
        View tela = activity.getWindow().getDecorView();
        Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(imagem));
        try (OutputStream saida = new FileOutputStream("target/tela-inicial.png")) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("Imagem da tela: target/tela-inicial.png");
    }
}
