/*
 * Tests how pool logos and user photos are chosen and uploaded, running under Robolectric with
 * native graphics. Camera and gallery are simulated the same way each time: the test takes the
 * intent the activity started for a result, writes a solid-colour bitmap file, and returns
 * RESULT_OK. Gallery lookups are answered by the nested Galeria provider, which is registered on
 * the MediaStore authority. Its static caminho is set just before each pick. Results are checked
 * by the size and centre colour of the ImageView's bitmap, and after saving by asking the server
 * for the uploaded file's content type.
 */
package br.com.nordelio.bolaotop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.view.bolao.MeusBoloes;
import br.com.nordelio.bolaotop.view.camera.ImagemBolao;
import br.com.nordelio.bolaotop.view.camera.ImagemUsuario;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Foto do bolão e foto do usuário: galeria e câmera como o aparelho as entrega. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FotosTest extends TesteBase {

    /**
     * All three permissions are granted or denied together in every test, so the camera and
     * gallery screens either open pickers or only ask for access.
     */
    private static final String[] PERMISSOES = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The toast both photo screens show when save is tapped before any new picture was taken or
     * picked.
     */
    private static final String SEM_FOTO = "Tire uma nova foto antes de salvar!";

    @Test
    public void fotoDoBolaoPelaGaleria() throws Exception {
        // Permissions are granted before logging in, so the photo screen finds them when it opens
        // and starts the picker instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSOES);
        entrar("ana@exemplo.example", "senha123");

        // The logo of a pool this user created opens ImagemBolao; the no-permission test shows
        // that another pool's logo leaves MeusBoloes in place.
        logoDoBolao("Bolão da Família").performClick();
        ocioso();
        assertTrue(telaAtual() instanceof ImagemBolao);
        // No button is clicked first: escolherNaGaleria asserts the next started intent is
        // ACTION_PICK, so the screen must launch the gallery by itself on opening.
        escolherNaGaleria(Color.RED);
        // The 300x200 file picked from the gallery comes back as a 180x180 bitmap on this screen.
        assertFoto(telaAtual().getView().findViewById(R.id.fragment_imagem_bolao_civ_foto), 180, 180, Color.RED);

        telaAtual().getView().findViewById(R.id.fragment_imagem_bolao_btn_salvar_foto).performClick();
        // The condition needs both the return to the list and the logo reloaded in red; each
        // corDaFoto call also moves the main looper clock forward by 250 ms.
        esperar(() -> telaAtual() instanceof MeusBoloes && corDaFoto(logoDoBolao("Bolão da Família")) == Color.RED);
        assertEquals("Imagem atualizada.", ShadowToast.getTextOfLatestToast());
        // The side drawer still has its 10 items after the save.
        assertEquals(10, activity.navigationDrawerLeft.getDrawerItems().size());
        Bolao familia = bolaoDaLista("Bolão da Família");
        // The server stores the file under a name starting with bolao1_, read from the pool as the
        // refreshed list now holds it.
        assertTrue(familia.getBlo_img().startsWith("bolao1_"));
        // The gallery file was written as PNG, yet the server serves the stored logo as
        // image/jpeg.
        assertEquals("image/jpeg", tipoServido("http://www.futebol.example/picbola/" + familia.getBlo_img()));
    }

    @Test
    public void fotoDoUsuarioPelaCameraEPelaGaleria() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSOES);
        entrar("bruno@exemplo.example", "senha456");

        // Drawer item 5 is selected with its click fired, which opens ImagemUsuario.
        activity.navigationDrawerLeft.setSelection(5, true);
        ocioso();
        assertTrue(telaAtual() instanceof ImagemUsuario);
        View tela = telaAtual().getView();
        // A câmera abre sozinha: o app da câmera grava a foto no arquivo pedido.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test writes through saida.getPath(), so the Uri the screen put in EXTRA_OUTPUT must
        // name a plain file path.
        Uri saida = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        gravarImagem(new File(saida.getPath()), 300, 200, Color.BLUE, Bitmap.CompressFormat.JPEG);
        // The result carries no data Intent, so the screen has to read the picture from the file
        // it named in EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ocioso();
        // On this screen a 300x200 camera picture shows as 100x100, while gallery pictures show as
        // 180x180.
        assertFoto(tela.findViewById(R.id.fragment_camera_civ_foto), 100, 100, Color.BLUE);

        // a galeria sem o caminho do arquivo (coluna DATA vazia) não muda a foto
        tela.findViewById(R.id.fragment_camera_btn_galeria).performClick();
        // Colour 0 makes Galeria answer with a null path, so the screen has no file to load and
        // keeps the blue 100x100 camera picture.
        escolherNaGaleria(0);
        assertFoto(tela.findViewById(R.id.fragment_camera_civ_foto), 100, 100, Color.BLUE);

        tela.findViewById(R.id.fragment_camera_btn_galeria).performClick();
        escolherNaGaleria(Color.RED);
        // A real gallery path replaces the camera picture, and the size switches to the gallery's
        // 180x180.
        assertFoto(tela.findViewById(R.id.fragment_camera_civ_foto), 180, 180, Color.RED);

        tela.findViewById(R.id.fragment_camera_btn_salvar_foto).performClick();
        // Saving the user photo ends in an AlertDialog rather than the toast and return used for a
        // pool logo.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Imagem atualizada, clique em voltar. Ou tire uma nova foto ;)", ((TextView) ShadowDialog
                .getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The stored session is updated with the uploaded file name, whose prefix is usuario2_.
        String foto = new SessaoLocal(activity).recuperarSessao().getUsr_foto();
        assertTrue(foto.startsWith("usuario2_"));
        ImageView fotoMenu = activity.navigationDrawerLeft.getHeader()
                .findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_current);
        // The drawer header's current-account image loads the new photo later, so the colour is
        // polled while corDaFoto advances the looper.
        esperar(() -> corDaFoto(fotoMenu) == Color.RED);
        // User photos are read from a different host and path than pool logos.
        assertEquals("image/jpeg", tipoServido("http://www.pool-images.example/picuser/" + foto));
    }

    @Test
    public void semFotoSemPermissaoOuSemSerCriador() {
        // Permissions are denied, so every picture action below should end in a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSOES);
        entrar("ana@exemplo.example", "senha123");

        // This pool was not created by the logged-in user: tapping its logo keeps MeusBoloes on
        // screen.
        logoDoBolao("Liga Oficial do Brasileiro").performClick();
        ocioso();
        assertTrue(telaAtual() instanceof MeusBoloes);

        logoDoBolao("Bolão da Família").performClick();
        ocioso();
        assertTrue(telaAtual() instanceof ImagemBolao);
        // Opening the screen queues only permission requests, and the toast explains why the
        // picker did not open.
        assertSoPedidoDePermissao();
        assertEquals("Você deve liberar o acesso para conseguir efetuar upload de uma imagem para seu Bolão",
                ShadowToast.getTextOfLatestToast());
        // With no picture chosen, save only shows the toast and uploads nothing.
        telaAtual().getView().findViewById(R.id.fragment_imagem_bolao_btn_salvar_foto).performClick();
        assertEquals(SEM_FOTO, ShadowToast.getTextOfLatestToast());

        activity.navigationDrawerLeft.setSelection(5, true);
        ocioso();
        assertTrue(telaAtual() instanceof ImagemUsuario);
        assertSoPedidoDePermissao();
        assertEquals("Você deve liberar o acesso para conseguir mudar sua foto.", ShadowToast.getTextOfLatestToast());
        // The gallery button asks for permission again and shows a message about the profile
        // instead of the pool.
        telaAtual().getView().findViewById(R.id.fragment_camera_btn_galeria).performClick();
        assertSoPedidoDePermissao();
        assertEquals("Você deve liberar o acesso para conseguir efetuar upload de uma imagem para seu Perfil",
                ShadowToast.getTextOfLatestToast());
        telaAtual().getView().findViewById(R.id.fragment_camera_btn_salvar_foto).performClick();
        assertEquals(SEM_FOTO, ShadowToast.getTextOfLatestToast());
    }

    /** O aparelho gira enquanto a foto sobe: a sessão fica com a foto nova e a tela volta. */
    @Test
    public void girarDuranteOEnvioDaFoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSOES);
        entrar("bruno@exemplo.example", "senha456");
        activity.navigationDrawerLeft.setSelection(5, true);
        ocioso();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri saida = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        gravarImagem(new File(saida.getPath()), 300, 200, Color.BLUE, Bitmap.CompressFormat.JPEG);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ocioso();
        telaAtual().getView().findViewById(R.id.fragment_camera_btn_salvar_foto).performClick();
        // Real time passes rather than looper time, so the upload started by the click is under
        // way when the activity is recreated.
        Thread.sleep(1500);
        // recreate replaces the activity instance; the field must point to the new one, or later
        // lookups would hit the destroyed activity.
        controller.recreate();
        activity = controller.get();
        // The upload still updates the session after the rotation, and the recreated activity
        // shows ImagemUsuario again.
        esperar(() -> new SessaoLocal(activity).recuperarSessao().getUsr_foto().startsWith("usuario2_"));
        assertTrue(telaAtual() instanceof ImagemUsuario);
    }

    // ---- ajuda --------------------------------------------------------------------------------

    /** Sem permissão o app só as pede: nem câmera nem galeria abrem. */
    private void assertSoPedidoDePermissao() {
        ShadowActivity.IntentForResult aberto;
        // Drains every queued for-result intent and fails on any that is not a permission request;
        // an empty queue also passes.
        while ((aberto = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, aberto.intent.getAction());
        }
    }

    private ListView listaDeBoloes() {
        // Only valid while MeusBoloes is the current screen, since the id is looked up in its
        // view.
        return telaAtual().getView().findViewById(R.id.meus_boloes_lv_listar_boloes);
    }

    private Bolao bolaoDaLista(String nome) {
        ListView lista = listaDeBoloes();
        // Walks adapter items rather than child views, so pools not laid out are found too; a
        // missing name fails the test.
        for (int i = 0; i < lista.getCount(); i++) {
            Bolao b = (Bolao) lista.getItemAtPosition(i);
            if (b.getBlo_nome().equals(nome)) {
                return b;
            }
        }
        throw new AssertionError("bolão fora da lista: " + nome);
    }

    private ImageView logoDoBolao(String nome) {
        ListView lista = listaDeBoloes();
        // Walks only the laid-out child rows, because it needs the row's own views; a row not
        // created yet is reported as missing.
        for (int i = 0; i < lista.getChildCount(); i++) {
            View linha = lista.getChildAt(i);
            if (((TextView) linha.findViewById(R.id.c_meusboloes_tv_nome_bolao)).getText().toString().equals(nome)) {
                return linha.findViewById(R.id.c_meusboloes_iv_logo_bolao);
            }
        }
        throw new AssertionError("bolão fora da lista: " + nome);
    }

    /** A galeria do aparelho: o app pede ACTION_PICK e lê a coluna DATA pelo content resolver (cor 0: DATA vazia). */
    private void escolherNaGaleria(int cor) throws Exception {
        // Consumes the next queued intent, so each pick must follow exactly one launch of the
        // gallery.
        ShadowActivity.IntentForResult pedido = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pedido.intent.getAction());
        // One file per colour, for example galeria_-65536.png for Color.RED, so a later pick never
        // overwrites an earlier picture.
        File arquivo = new File(activity.getCacheDir(), "galeria_" + cor + ".png");
        gravarImagem(arquivo, 300, 200, cor, Bitmap.CompressFormat.PNG);
        // Colour 0 still writes a file but hides its path, which simulates a gallery row with an
        // empty DATA column.
        Galeria.caminho = cor == 0 ? null : arquivo.getAbsolutePath();
        // Registering under MediaStore.AUTHORITY makes the app's content-resolver query for the
        // returned Uri reach Galeria instead of the platform provider.
        Robolectric.setupContentProvider(Galeria.class, MediaStore.AUTHORITY);
        // Galeria.query ignores the Uri, so the appended row id only has to form a valid content
        // Uri.
        Uri imagem = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(activity).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().setData(imagem));
        ocioso();
    }

    private static void gravarImagem(File arquivo, int largura, int altura, int cor, Bitmap.CompressFormat formato)
            throws Exception {
        // A solid ARGB_8888 bitmap; colour 0 erases it to fully transparent.
        Bitmap bitmap = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(cor);
        try (OutputStream saida = new FileOutputStream(arquivo)) {
            // Quality 100 keeps JPEG colour drift small enough for corDaFoto's per-channel
            // rounding.
            bitmap.compress(formato, 100, saida);
        }
    }

    private static void assertFoto(ImageView foto, int largura, int altura, int cor) {
        // Needs a BitmapDrawable in the view; size and colour are checked on that bitmap, so a
        // blank view fails here.
        Bitmap bitmap = ((BitmapDrawable) foto.getDrawable()).getBitmap();
        assertEquals(largura, bitmap.getWidth());
        assertEquals(altura, bitmap.getHeight());
        assertEquals(cor, corDaFoto(foto));
    }

    /** Picasso entrega o resultado em lotes depois de 200 ms do relógio do Android: o relógio anda. */
    private static int corDaFoto(ImageView foto) {
        // Each call advances the clock by 250 ms, so calling it inside esperar moves time on for
        // every poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Drawable d = foto.getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Samples the centre, for example (90, 90) on a 180x180 photo. A JPEG red of (250, 3, 0)
        // rounds to (255, 0, 0), which equals Color.RED. The result is always opaque, so only a
        // view with no BitmapDrawable yields 0.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // JPEG muda um pouco a cor: arredonda cada canal para 0 ou 255.
        return Color.rgb(Color.red(c) > 127 ? 255 : 0, Color.green(c) > 127 ? 255 : 0, Color.blue(c) > 127 ? 255 : 0);
    }

    private static String tipoServido(String endereco) throws Exception {
        // Opens a real HTTP request to the given address and fails unless the status is 200; the
        // content type is returned exactly as sent.
        HttpURLConnection con = (HttpURLConnection) new URL(endereco).openConnection();
        assertEquals(200, con.getResponseCode());
        return con.getContentType();
    }

    /**
     * Public and static, so Robolectric can construct it in setupContentProvider.
     */
    public static class Galeria extends ContentProvider {
        /**
         * Shared static state set by escolherNaGaleria before each registration and never reset
         * afterwards.
         */
        static String caminho;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] colunas, String selecao, String[] args, String ordem) {
            // Builds one row with the requested projection and puts caminho in its first column,
            // so the app's first requested column receives the path.
            MatrixCursor cursor = new MatrixCursor(colunas);
            cursor.addRow(new Object[]{caminho});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports image/png, whatever file caminho names.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues valores) {
            // Writes are not needed by the app's gallery read, so insert, delete and update do
            // nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selecao, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues valores, String selecao, String[] args) {
            return 0;
        }
    }
}

