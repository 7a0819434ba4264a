/*
 * Lists pool search results in an AdapterView, one row per Bolao, built from the layout resource
 * passed as estilo and reused when a recycled row is offered. getView fills the pool name,
 * tournament, id, admin, description, a type text and the logo, then wires a join button. The
 * button passes the row's Bolao and the Usuario given at construction to an iParticiparBolao
 * listener set through setOnParticiparBolaoSelecionadoListener.
 */
package br.com.nordelio.bolaotop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.interfaces.iParticiparBolao;
import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Usuario;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterPesquisarBoloes extends BaseAdapter {

    private ArrayList<Bolao> dados;
    private Context context;
    private int estilo;
    private Usuario usuario;
    /**
     * Null until the setter runs; the click handler checks it each time, so taps before
     * registration do nothing.
     */
    private iParticiparBolao delegate;

    public void setOnParticiparBolaoSelecionadoListener(iParticiparBolao delegate) {
        this.delegate = delegate;
    }

    public AdapterPesquisarBoloes(Context _context, int _estilo, ArrayList<Bolao> _dados, Usuario _usuario) {
        this.context = _context;
        this.estilo = _estilo;
        this.dados = _dados;
        this.usuario = _usuario;
    }

    @Override
    public int getCount() {
        return dados.size();
    }

    @Override
    public Object getItem(int position) {
        return dados.get(position);
    }

    @Override
    public long getItemId(int position) {
        Bolao item = dados.get(position);
        // blo_id is turned into text and parsed, so an id of 7 yields 7L; text that is not a
        // number throws NumberFormatException.
        return Long.parseLong(String.valueOf(item.getBlo_id()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Bolao bolao = dados.get(position);

        // Rows are inflated only when the view has none to recycle, so every field below must be
        // overwritten on each call to avoid showing another pool's data.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(estilo, parent, false);
        }

        ImageView iv_logo_bolao = convertView.findViewById(R.id.c_pesquisar_boloes_iv_logo_bolao);
        TextView tv_nome_bolao = convertView.findViewById(R.id.c_pesquisar_boloes_tv_nome_bolao);
        TextView tv_nome_torneio = convertView.findViewById(R.id.c_pesquisar_boloes_tv_nome_torneio);
        Button btn_participar = convertView.findViewById(R.id.c_pesquisar_boloes_btn_participar);
        TextView tv_id_bolao = convertView.findViewById(R.id.c_pesquisar_boloes_tv_id_bolao);
        TextView tv_admin = convertView.findViewById(R.id.c_pesquisar_boloes_tv_nome_adm_bolao);
        TextView tv_descricao = convertView.findViewById(R.id.c_pesquisar_boloes_tv_descricao);
        TextView tv_tipo = convertView.findViewById(R.id.c_pesquisar_boloes_tv_tipo);

        tv_nome_bolao.setText(bolao.getBlo_nome());
        tv_nome_torneio.setText(bolao.getCmp_nome());
        tv_id_bolao.setText(bolao.getBlo_id());
        tv_admin.setText(bolao.getUsr_nome());
        tv_descricao.setText(bolao.getBlo_descricao());

        // Only the exact code "L" gets the open-membership text; every other value, including an
        // empty code, gets the private text.
        String tipo = "";
        if(bolao.getBlo_tipo().equals("L")){
            tipo = "Livre (qualquer pessoa pode participar, sem aprovação)";
        }else{
            tipo = "Privado (liberado apenas para usuários aprovados pelo administrador do Bolão)";
        }tv_tipo.setText(tipo);

        // The name is trimmed first, so " p.jpg" also gets the bundled drawable; unlike the load
        // below, this comparison is outside the try block.
        if (bolao.getBlo_img().trim().equals("p.jpg")) {
            Picasso.get().cancelRequest(iv_logo_bolao);
            iv_logo_bolao.setImageResource(R.drawable.a_img_ball);
        } else {
            try {
                // The URL is a fixed host prefix plus the file name; the logo shows a_load while
                // loading, a_img_ball on error, and is decoded at 200x200 without fading.
                Picasso.get().load("http://www.pool-images.example/picbola/".concat(bolao.getBlo_img())).
                        placeholder(R.drawable.a_load). //carregando
                        error(R.drawable.a_img_ball).   //erro
                        resize(200, 200). //tamanho mm da imagem a ser carregada
                        noFade().into(iv_logo_bolao);
            }catch (Exception e){
                Picasso.get().cancelRequest(iv_logo_bolao);
                iv_logo_bolao.setImageResource(R.drawable.a_img_ball);
            }
        }

        // A new listener is attached on every call, so a reused row reports the pool now bound to
        // it, not the one it showed before.
        btn_participar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(delegate != null){
                    delegate.participarBolaoSelecionado(bolao, usuario);
                }
            }
        });

        return convertView;
    }
}
