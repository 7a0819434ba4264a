/*
 * Checks that a pool administrator sees one pending join request in ListarPendencias, approves it
 * through the confirmation alert, and gets the server's empty-list message when the screen is
 * reopened. It then switches to the requester, who now finds the pool in his own list. The
 * navigation, waiting and row-reading helpers come from TesteBolaoLogado.
 */
package br.com.nordelio.bolaotop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.nordelio.bolaotop.view.perfil.ListarPendencias;

import java.util.Arrays;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/** O administrador aprova ou reprova os pedidos para participar. */
public class PendenciasTest extends TesteBolaoLogado {

    /**
     * Reads the text of a TextView inside a row. An id that belongs to another widget type fails
     * with ClassCastException.
     */
    private String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    @Test
    public void aprovarPedido() {
        entrar("ana@exemplo.example", "senha123");
        abrirMenu(4, ListarPendencias.class);
        esperar(() -> pendencias().getAdapter() != null);
        assertEquals(1, pendencias().getAdapter().getItemCount());
        // linhaPendencia builds row 0 through the adapter's own onCreateViewHolder and
        // onBindViewHolder calls. This works even when the RecyclerView has laid out no children.
        View davi = linhaPendencia(0);
        assertEquals("Davi Rocha", texto(davi, R.id.c_listar_pendencias_tv_nome_usuario_solicitante));
        assertEquals("davi@exemplo.example", texto(davi, R.id.c_listar_pendencias_tv_email));
        assertEquals("Bolão da Família", texto(davi, R.id.c_listar_pendencias_tv_nome_bolao));
        ImageView foto = davi.findViewById(R.id.c_listar_pendencias_iv_foto_usuario_solicitante);
        // getCreatedFromResId comes from Robolectric's drawable shadow. The assertion shows the
        // row's picture was built from the a_img_ball resource.
        assertEquals(R.drawable.a_img_ball, shadowOf(foto.getDrawable()).getCreatedFromResId());

        assertEquals("Ação Aprovado efetuada com sucesso.", responderPendencia(R.id.c_listar_pendencias_btn_aprovar));
        assertEquals(0, pendencias().getAdapter().getItemCount());

        // sem pedidos, a mensagem do servidor
        abrirMenu(4, ListarPendencias.class);
        // The message only appears after the reload answers, so the test waits for it to become
        // VISIBLE instead of checking right away.
        esperar(() -> activity.findViewById(R.id.listar_pendencias_tv_mensagem).getVisibility() == View.VISIBLE);
        assertTrue(texto(activity.findViewById(android.R.id.content), R.id.listar_pendencias_tv_mensagem)
                .startsWith("Nenhuma pendência"));

        // Davi agora participa do bolao
        trocarUsuario("davi@exemplo.example", "senha000");
        assertEquals(Arrays.asList("Bolão da Família", "Liga Oficial do Brasileiro"),
                nomesNaLista(R.id.meus_boloes_lv_listar_boloes, R.id.c_meusboloes_tv_nome_bolao));
    }
}
