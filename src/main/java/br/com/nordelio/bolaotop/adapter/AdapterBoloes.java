/*
 * Turns a list of Bolao pools into rows for an adapter-backed list, each showing the pool's name,
 * tournament name, id and logo. The logo is loaded over HTTP with Picasso, or a built-in ball
 * image is used for the "p.jpg" marker. Taps on the logo and on four buttons are passed to
 * optional listener interfaces, with the row's Bolao and the one Usuario given to the constructor.
 * Listeners can be set at any time because each click reads its delegate field then.
 */
package br.com.nordelio.bolaotop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.interfaces.iBolaoSelecionado;
import br.com.nordelio.bolaotop.interfaces.iBolaoSelecionadoPalpitesReduzidos;
import br.com.nordelio.bolaotop.interfaces.iClicouAlterarFotoBolao;
import br.com.nordelio.bolaotop.interfaces.iDetalhesSelecionado;
import br.com.nordelio.bolaotop.interfaces.iRankingSelecionado;
import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Usuario;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterBoloes extends BaseAdapter {
    private Context context;
    private int estilo;
    /**
     * Held by reference, so changes made by the caller to this list show up here after the list is
     * redrawn.
     */
    private ArrayList<Bolao> dados;
    private iBolaoSelecionado delegate;
    private iBolaoSelecionadoPalpitesReduzidos delegatePalpiteReduzido;
    private iClicouAlterarFotoBolao delegateFoto;
    private iRankingSelecionado delegateRanking;
    private iDetalhesSelecionado delegateDetalhes;
    /**
     * The same user is passed to every callback for every row.
     */
    private Usuario usuario;

    public void setOnClicouAlterarFotoBolao(iClicouAlterarFotoBolao del){
        this.delegateFoto = del;
    }

    public void setOnBolaoSelecionadoListener(iBolaoSelecionado del){
        this.delegate = del;
    }

    public void setOnBolaoSelecionadoPalpitesReduzidosListener(iBolaoSelecionadoPalpitesReduzidos del){
        this.delegatePalpiteReduzido = del;
    }

    public void setOnRankingSelecionadoListener(iRankingSelecionado del){
        this.delegateRanking = del;
    }

    public void setOnDetalhesBolaoSelecionadoListener(iDetalhesSelecionado del){
        this.delegateDetalhes = del;
    }

    public ArrayList<Bolao> getDados() {
        return dados;
    }

    /**
     * Only swaps the reference; the list is redrawn only after notifyDataSetChanged is called.
     */
    public void setDados(ArrayList<Bolao> dados) {
        this.dados = dados;
    }

    /**
     * estilo is the layout resource inflated for each new row, and it must contain every
     * c_meusboloes_* view looked up in getView.
     */
    public AdapterBoloes(Context context, int estilo, ArrayList<Bolao> dados, Usuario usuario) {
        this.context = context;
        this.estilo = estilo;
        this.dados = dados;
        this.usuario = usuario;

    }

    @Override
    public int getCount() {
        // dados must not be null, since every adapter method reads it directly.
        return dados.size();
    }

    @Override
    public Object getItem(int position) {
        return dados.get(position);
    }

    @Override
    public long getItemId(int position) {
        Bolao item = dados.get(position);

        // Going through String.valueOf lets the id be parsed whatever its type; a non-numeric id
        // would throw NumberFormatException.
        return Long.parseLong(String.valueOf(item.getBlo_id()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Bolao bolao = dados.get(position);

        // Views are reused, so everything below must be set again for every position, or a reused
        // row would keep another pool's data.
        if( convertView == null ){
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(estilo, parent, false);
        }
        CircleImageView iv_logo_bolao   = convertView.findViewById(R.id.c_meusboloes_iv_logo_bolao);
        TextView tv_nome_bolao          = convertView.findViewById(R.id.c_meusboloes_tv_nome_bolao);
        TextView tv_nome_torneio        = convertView.findViewById(R.id.c_meusboloes_tv_nome_torneio);
        Button btn_palpites             = convertView.findViewById(R.id.c_meusboloes_btn_palpites);
        Button btn_palpites_reduzidos   = convertView.findViewById(R.id.c_meusboloes_btn_palpites_reduzidos);
        Button btn_ranking              = convertView.findViewById(R.id.c_meusboloes_btn_ranking);
        Button btn_detalhes             = convertView.findViewById(R.id.c_meusboloes_btn_detalhes);
        TextView tv_id_bolao            = convertView.findViewById(R.id.c_meusboloes_tv_id_bolao);

        tv_nome_bolao.setText (bolao.getBlo_nome());
        tv_nome_torneio.setText (bolao.getCmp_nome());
        tv_id_bolao.setText (bolao.getBlo_id());

        // "p.jpg" marks a pool without its own picture
        if (bolao.getBlo_img().trim().equals("p.jpg")){
            // A reused row may still have a Picasso load pending for an earlier pool, and that
            // load would later overwrite the default image.
            Picasso.get().cancelRequest(iv_logo_bolao);
            iv_logo_bolao.setImageResource(R.drawable.a_img_ball);
        } else {
            // Shows a loading placeholder, falls back to the ball image if the download fails, and
            // scales the image to 200 by 200 pixels without fading it in.
            Picasso.get().load("http://www.futebol.example/picbola/"+bolao.getBlo_img())
                    .placeholder(R.drawable.a_load)
                    .error(R.drawable.a_img_ball)
                    .resize(200, 200)
                    .noFade()
                    .into(iv_logo_bolao);
        }
        // Listeners are set again on each bind so they hold this position's final bolao rather
        // than the one a reused view last showed.
        iv_logo_bolao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (delegateFoto!=null)
                {
                    delegateFoto.clicouAlterarFotoBolao(bolao, usuario);
                }
            }
        });

        btn_palpites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate!=null)
                {
                    delegate.bolaoSelecionado(bolao, usuario);
                }
            }
        });
        // The reduced-guesses button uses its own delegate, so it can lead somewhere other than
        // the normal guesses button.
        btn_palpites_reduzidos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegatePalpiteReduzido!=null)
                {
                    delegatePalpiteReduzido.bolaoSelecionado(bolao, usuario);
                }
            }
        });
        btn_ranking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegateRanking!=null)
                {
                    delegateRanking.rankingSelecionado(bolao, usuario);
                }
            }
        });
        btn_detalhes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegateDetalhes!=null)
                {
                    delegateDetalhes.detalhesSelecionado(bolao, usuario);
                }
            }
        });

        return convertView;
    }
}
