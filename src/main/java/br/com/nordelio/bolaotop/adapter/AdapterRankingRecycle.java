/*
 * Drives the pool ranking RecyclerView: each celula_ranking row shows a photo, position, name,
 * points and an oscillation number with an up, flat or down icon, and rows of the logged-in user
 * get a distinct border. Tapping the photo always notifies one listener, and only when the
 * logged-in user owns the pool it toggles a hidden area with a password field and a remove button.
 * The remove button checks the typed password through Funcoes before calling a second listener,
 * and tapping the name calls a third. setDados swaps the list, ordenarPosicoes renumbers it by
 * order, and getPosicaoUsuario looks up a user's 1-based place; none of them notifies the
 * RecyclerView.
 */
package br.com.nordelio.bolaotop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.interfaces.iClicouAreaExcluirUsuarioBolao;
import br.com.nordelio.bolaotop.interfaces.iClicouBotaoExcluirUsuarioBolao;
import br.com.nordelio.bolaotop.interfaces.iClicouRankingAmigo;
import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Classificacao;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.util.Funcoes;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterRankingRecycle extends RecyclerView.Adapter<AdapterRankingRecycle.MyViewHolder> {

    private Context context;
    private ArrayList<Classificacao> dados; //será instanciado no construtor
    /**
     * Logged-in user; its usr_id must be numeric text because each bind parses it with
     * Integer.parseInt to find the user's own row.
     */
    private Usuario usuario;
    /**
     * Supplies blo_usr_id, the owner id compared with the logged-in user to decide who may open
     * the remove area.
     */
    private Bolao bolao;
    private LayoutInflater mLayoutInflater; //será instanciado no construtor
    private iClicouRankingAmigo delegate;
    private iClicouAreaExcluirUsuarioBolao delegateAreaExcluir;
    private iClicouBotaoExcluirUsuarioBolao delegateBotaoExcluir;

    public AdapterRankingRecycle(Context _context, ArrayList<Classificacao> _dados, Usuario _usuario, Bolao _bolao) {
        this.context = _context;
        this.dados = _dados;
        this.usuario = _usuario;
        this.bolao = _bolao;
        mLayoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnClicouRankingAmigo(iClicouRankingAmigo delegate) {
        this.delegate = delegate;
    }
    public void setOnClicouAreaExcluirUsuarioBolao(iClicouAreaExcluirUsuarioBolao delegateAreaExcluir) {
        this.delegateAreaExcluir = delegateAreaExcluir;
    }
    public void setOnClicouBotaoExcluirUsuarioBolao(iClicouBotaoExcluirUsuarioBolao delegateBotaoExcluir) {
        this.delegateBotaoExcluir = delegateBotaoExcluir;
    }

    //_setters
    public void setDados(ArrayList<Classificacao> _dados) {
        // Only swaps the reference; the caller must call a notify method for rows to refresh.
        this.dados = _dados;
    }

    /**
     * Overrides RecyclerView.Adapter.getItemId with the row's user id, so cla_usr_id 15 gives 15L.
     */
    public long getItemId(int position) {
        Classificacao item = dados.get(position);
        return Long.parseLong(String.valueOf(item.getCla_usr_id()));
    }

    @Override
    public int getItemCount() {
        return dados.size();
    }

    //responsável por instaciar o layout da celula
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.celula_ranking, parent, false);
        return new MyViewHolder(v);
    }

    //Responsável por referenciar os componentes do layout a cada uma de sua respectiva posição
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Click handlers read dados.get(pos) at click time, so if the list is replaced or
        // reordered without a rebind, a tap reports whatever item now sits at that index.
        final int pos = position;

        // setando a imagem do usuario no CicleImageView, exibindo a imagem com PICASSO
        if(!dados.get(position).getCla_foto().trim().equals("p.jpg")) {
            try {
                // Same image host as the other adapters but decoded at 70x70 for the round avatar;
                // an exception falls back to the default drawable.
                Picasso.get().load("http://www.pool-images.example/picuser/".concat(dados.get(position).getCla_foto())).
                        placeholder(R.drawable.a_load). //carregando
                        error(R.drawable.a_img_ball).   //erro
                        resize(70, 70). //tamanho mm da imagem a ser carregada
                        noFade().into(holder.iv_foto);
            }catch (Exception e){
                Picasso.get().cancelRequest(holder.iv_foto);
                holder.iv_foto.setImageResource(R.drawable.a_img_ball);
            }
        }else{
            Picasso.get().cancelRequest(holder.iv_foto);
            holder.iv_foto.setImageResource(R.drawable.a_img_ball);
        }
        // Shows the stored cla_posicao, not the adapter index; ordenarPosicoes is what makes the
        // two agree.
        holder.tv_posicao.setText(String.valueOf(dados.get(position).getCla_posicao()));
        holder.tv_nome.setText(dados.get(position).getCla_nome());
        holder.tv_pontos.setText(String.valueOf(dados.get(position).getCla_total_pontos()));
        holder.tv_ocilacao.setText(String.valueOf(dados.get(position).getCla_ocilacao()));

        //seta a borda azul para o usuario da pessoa logada
        if(dados.get(position).getCla_usr_id() == Integer.parseInt(usuario.getUsr_id())){
            holder.ll_borda.setBackgroundResource(R.drawable.shp_ranking_voce);
        } else{
            holder.ll_borda.setBackgroundResource(R.drawable.shp_bolao);
        }

        //menipulando a área de excluir usuario
        if(holder.ll_area_excluir_usuario.getVisibility() == View.VISIBLE){
            holder.ll_area_excluir_usuario.setVisibility(View.GONE);
            holder.et_senha.setText("");
        }

        //setando o listener mostrar/esconder area de remover usuario
        holder.iv_foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener fires for every user, before and regardless of the owner check
                // below.
                if(delegateAreaExcluir != null){
                    delegateAreaExcluir.clicouAreaExcluirUsuarioBolao(dados.get(pos));
                }
                //Controla a visibuliade da area para só mostrar para o administrador do bolao
                if(usuario.getUsr_id().equals(bolao.getBlo_usr_id())){
                    if(holder.ll_area_excluir_usuario.getVisibility() == View.VISIBLE){
                        holder.ll_area_excluir_usuario.setVisibility(View.GONE);
                    }else{
                        holder.ll_area_excluir_usuario.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        //setando o listener do click do botao excluir usuario do bolao
        holder.btn_excluir_usuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //verifica se a senha digitada é compatível com o usuário atual, chegando a senha do login do usuário salvo na sharedPrefences
                if(Funcoes.compararComSenhaSharedPref(holder.et_senha.getText().toString(), usuario)){
                    if(delegateBotaoExcluir != null){
                        delegateBotaoExcluir.clicouBotaoExcluirUsuarioBolao(dados.get(pos));
                    }
                }else{
                    Toast.makeText(context, "Preencha o campo senha corretamente", Toast.LENGTH_SHORT).show();
                }
                //fechando teclado virtual
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(holder.et_senha.getWindowToken(), 0);
            }
        });

        // Tapping the name reports the row's Classificacao, for example to open that participant's
        // picks.
        holder.tv_nome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(delegate != null){
                    delegate.clicouRankingAmigo(dados.get(pos));
                }
            }
        });

        // Positive oscillation shows an up arrow, zero a dash and negative a down arrow; for
        // example -2 gets a_arrow_down.
        if(dados.get(position).getCla_ocilacao() > 0){
            holder.iv_ocilacao.setImageResource(R.drawable.a_arrow_up);
        }else if(dados.get(position).getCla_ocilacao() == 0) {
            holder.iv_ocilacao.setImageResource(R.drawable.a_minus_2);
        }else{
            holder.iv_ocilacao.setImageResource(R.drawable.a_arrow_down);
        }
    }

    //essa classe é responsável por referenciar os componentes do layout da célula
    // mantem a visualização dos componentes visuais nos layouts sendo eles recicláveis import necessário para ganhar performance
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Package-private so onBindViewHolder can set them directly; each is looked up once per
         * inflated cell.
         */
        TextView tv_posicao, tv_nome, tv_pontos, tv_ocilacao;
        CircleImageView iv_foto;
        ImageView iv_ocilacao;
        LinearLayout ll_borda, ll_area_excluir_usuario;
        EditText et_senha;
        Button btn_excluir_usuario;

        public MyViewHolder(View convertView) {
            super(convertView);
            tv_posicao = convertView.findViewById(R.id.c_ranking_tv_posicao); //obtenha a referencia do compoinente na view da celula
            iv_foto = convertView.findViewById(R.id.c_ranking_img_foto);
            tv_nome = convertView.findViewById(R.id.c_ranking_tv_nome);
            tv_pontos = convertView.findViewById(R.id.c_ranking_tv_pontos);
            tv_ocilacao = convertView.findViewById(R.id.c_ranking_tv_ocilacao);
            iv_ocilacao = convertView.findViewById(R.id.c_ranking_img_ocilacao);
            ll_borda = convertView.findViewById(R.id.c_ranking_ll_borda);
            ll_area_excluir_usuario = convertView.findViewById(R.id.c_ranking_ll_excluir_usuario);
            et_senha = convertView.findViewById(R.id.c_ranking_et_senha);
            btn_excluir_usuario = convertView.findViewById(R.id.c_ranking_btn_excluir);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    //metodo que retorna a posição do usuario que participou do bolao no Recicle Ranking
    public String getPosicaoUsuario(String usr_id) {
        // Scans every row and keeps the last match, returning the 1-based index as text, such as
        // "1" for index 0, or an empty string when usr_id is absent.
        String posicao = "";
        for (int i = 0; i <= dados.size() - 1; i++) {
            if (String.valueOf(dados.get(i).getCla_usr_id()).equals(usr_id)) {
                posicao = String.valueOf(i + 1);
            }
        }
        return posicao;
    }

    /**
     * Writes index plus one into each item, so the current list order becomes the displayed rank;
     * rows refresh only after a notify.
     */
    public void ordenarPosicoes(){
        for (int i = 0; i <= dados.size() - 1; i++) {
            dados.get(i).setCla_posicao(i + 1);
        }
    }
}
