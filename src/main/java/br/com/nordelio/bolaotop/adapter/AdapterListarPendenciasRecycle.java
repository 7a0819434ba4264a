/*
 * Feeds a RecyclerView with pending join requests (Pendencia), one celula_listar_pendencias cell
 * per item, showing the requester's name, e-mail, photo and the pool name. onCreateViewHolder
 * inflates the cell, and MyViewHolder looks up its views once so onBindViewHolder can fill them
 * for each position. Each bind also rereads the logged-in user from SessaoLocal. The approve and
 * reprove buttons hand the bound Pendencia and that user to listeners registered through the two
 * setters. The list is the caller's own ArrayList object, so the caller must notify the adapter
 * after changing it.
 */
package br.com.nordelio.bolaotop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.interfaces.iAprovarPendencia;
import br.com.nordelio.bolaotop.interfaces.iReprovarPendencia;
import br.com.nordelio.bolaotop.model.Pendencia;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.util.SessaoLocal;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterListarPendenciasRecycle extends RecyclerView.Adapter<AdapterListarPendenciasRecycle.MyViewHolder> {
    /**
     * Stays null until setOnAprovarPendenciaListener is called; the click handler reads this field
     * at click time, so a listener set after binding still receives taps.
     */
    private iAprovarPendencia delegateAprovar;
    private iReprovarPendencia delegateReprovar;
    private Context context;
    private LayoutInflater mLayoutInflater; //será instanciado no construtor
    private ArrayList<Pendencia> dados; //será instanciado no construtor

     /**
      * Can be called before or after the list is shown, because the buttons look up the listener
      * only when tapped.
      */
     public void setOnAprovarPendenciaListener(iAprovarPendencia delegate) {
        this.delegateAprovar = delegate;
    }
    public void setOnReprovarPendenciaListener(iReprovarPendencia delegate) {
        this.delegateReprovar = delegate;
    }

    /**
     * The context is kept because every bind builds a SessaoLocal from it; the inflater is fetched
     * once here and reused for every cell.
     */
    public AdapterListarPendenciasRecycle(Context context, ArrayList<Pendencia> dados) {
        this.context = context;
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dados = dados;
    }

    @Override
    public int getItemCount() {
        // Follows the live size of the shared list, which must not be null.
        return dados.size();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    //responsável por instaciar o layout da celula
    @NonNull
    @Override
    public AdapterListarPendenciasRecycle.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself; passing parent
        // still lets the XML layout params resolve.
        View v = mLayoutInflater.inflate(R.layout.celula_listar_pendencias, parent, false);

        return new MyViewHolder(v);
    }

    //Responsável por referenciar os componentes do layout a cada uma de sua respectiva posição
    @Override
    public void onBindViewHolder(@NonNull AdapterListarPendenciasRecycle.MyViewHolder holder, int position) {
        //obtem o obj
        Usuario usuario = new SessaoLocal(context).recuperarSessao();
        // The user was just recovered from local session storage, so each click later sends the
        // session as it stood when this cell was bound; the item is captured as an object, not a
        // position.
        final Pendencia pendencia = dados.get(position);
        final Usuario finalUsuario = usuario; //final para permitir referenciar na implementação do click listener

        //referencia os coponentes visuais
        holder.tv_nome_usuario.setText(pendencia.getNomeUsuario());
        holder.tv_nome_bolao.setText(pendencia.getNomeBolao());
        holder.tv_email_usuario.setText(pendencia.getEmailUsuario());

        //obtem a imagem da internet, com carregamento e caso nao carregue exibe a logo propria
            try {
                // The name "p.jpg" skips the network and shows the bundled ball drawable;
                // cancelRequest comes first so a Picasso load started for this recycled holder's
                // previous item cannot later overwrite the image.
                if (pendencia.getImagemUsuario().equals("p.jpg")) {
                    Picasso.get().cancelRequest(holder.iv_foto_usuario_solicitante);
                    holder.iv_foto_usuario_solicitante.setImageResource(R.drawable.a_img_ball);
                } else {
                    // Builds the URL by appending the file name to a fixed host prefix, shows
                    // a_load while loading, falls back to a_img_ball on error, and decodes at
                    // 200x200 without a fade.
                    Picasso.get().load("http://www.pool-images.example/picuser/".concat(pendencia.getImagemUsuario())).
                            placeholder(R.drawable.a_load). //carregando
                            error(R.drawable.a_img_ball).   //erro
                            resize(200, 200). //tamanho mm da imagem a ser carregada
                            noFade().into(holder.iv_foto_usuario_solicitante);
                }
            }catch (Exception e){
                // Any exception in the block, such as a null image name failing at equals, ends in
                // the same default image as "p.jpg".
                Picasso.get().cancelRequest(holder.iv_foto_usuario_solicitante);
                holder.iv_foto_usuario_solicitante.setImageResource(R.drawable.a_img_ball);
            }

        //implementa os bontoes
        holder.btn_aprovar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered the tap is ignored rather than failing.
                if (delegateAprovar != null) {
                    delegateAprovar.aprovarPendencia(pendencia, finalUsuario);
                }
            }
        });
        holder.btn_reprovar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegateReprovar != null) {
                    delegateReprovar.reprovarPendencia(pendencia, finalUsuario);
                }
            }
        });

    }

    //essa classe é responsável por referenciar os componentes do layout da célula
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView btn_reprovar;
        public TextView btn_aprovar;
        public TextView tv_nome_usuario;
        public TextView tv_nome_bolao;
        public TextView tv_email_usuario;
        public ImageView iv_foto_usuario_solicitante;

        public MyViewHolder(View itemView) {
            super(itemView);
            btn_reprovar = itemView.findViewById(R.id.c_listar_pendencias_btn_reprovar);
            btn_aprovar = itemView.findViewById(R.id.c_listar_pendencias_btn_aprovar);
            tv_nome_usuario = itemView.findViewById(R.id.c_listar_pendencias_tv_nome_usuario_solicitante);
            tv_nome_bolao = itemView.findViewById(R.id.c_listar_pendencias_tv_nome_bolao);
            tv_email_usuario = itemView.findViewById(R.id.c_listar_pendencias_tv_email);
            iv_foto_usuario_solicitante = itemView.findViewById(R.id.c_listar_pendencias_iv_foto_usuario_solicitante);
        }

    }

}
