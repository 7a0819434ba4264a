/*
 * Binds each game of a shared list to a compact guess cell showing kickoff date, time and weekday,
 * both team crests and names, the round, and the user's guessed score for each side. The four
 * plus/minus buttons are enabled only while the current time plus 15 minutes is still before
 * kickoff. Each click changes the score text and writes it back into the same Jogo in the list. It
 * then redraws the list and, once both score fields hold text, saves the guess through PalpiteDao.
 * The list, pool and user are given once to the constructor and read again on every bind and
 * click.
 */
package br.com.nordelio.bolaotop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.dao.CampeonatoDao;
import br.com.nordelio.bolaotop.dao.JogoDao;
import br.com.nordelio.bolaotop.dao.PalpiteDao;
import br.com.nordelio.bolaotop.dao.TimeDao;
import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Campeonato;
import br.com.nordelio.bolaotop.model.Jogo;
import br.com.nordelio.bolaotop.model.Palpite;
import br.com.nordelio.bolaotop.model.Time;
import br.com.nordelio.bolaotop.model.Usuario;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Keeps the caller's list by reference, not as a copy, so score changes made by the buttons are
 * seen by whoever passed the list in and survive rebinding of recycled cells.
 */
public class AdapterListaJogosReduzidoRecycle extends RecyclerView.Adapter<AdapterListaJogosReduzidoRecycle.MyViewHolder> {

    private ArrayList<Jogo> dados;
    /**
     * Pool whose id is stored in every saved guess and whose championship id is used to flag
     * missing crests.
     */
    private Bolao bolao;
    /**
     * User whose id, parsed as an integer, goes into every saved guess.
     */
    private Usuario usuario;
    private Context context;
    private LayoutInflater mLayoutInflater;

    public AdapterListaJogosReduzidoRecycle(Context context, ArrayList<Jogo> lista_de_jogos, Bolao bolao, Usuario usuario) {
        this.dados = lista_de_jogos;
        this.bolao = bolao;
        this.usuario = usuario;
        this.context = context;
        // Fetched once here and reused for every cell created in onCreateViewHolder.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return this.dados.size();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public AdapterListaJogosReduzidoRecycle.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the cell itself; parent is passed only
        // so the cell's layout params are resolved.
        View v = mLayoutInflater.inflate(R.layout.celula_palpites_reduzido,parent,false);

        return new AdapterListaJogosReduzidoRecycle.MyViewHolder(v);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull AdapterListaJogosReduzidoRecycle.MyViewHolder holder, final int position) {

        //Atribuindo Data e Hora do Jogo
        try {
            // Game date and hour are joined with a space and any '-' becomes '/', so a yyyy-MM-dd
            // date plus HH:mm:ss hour fits this pattern; missing fields or another format make
            // parse throw and send control to the catch block.
            SimpleDateFormat dtformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            SimpleDateFormat dtsimples = new SimpleDateFormat("dd/MM");
            SimpleDateFormat hrsimples = new SimpleDateFormat("HH:mm");

            // The current time is formatted and parsed back with the same pattern, which drops its
            // milliseconds before the 15-minute margin is added.
            String dataCelular = dtformat.format(new Date(System.currentTimeMillis()));
            String dataJogoPalp = (this.dados.get(position).getJgs_data() + " " + this.dados.get(position).getJgs_hora()).replaceAll("-", "/");

            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(dtformat.parse(dataCelular));
            gc.add(Calendar.MINUTE, 15);
            Date dataAtual = gc.getTime();
            Date dataJogo = dtformat.parse(dataJogoPalp);

            // Guessing stays open only while now plus 15 minutes is strictly before kickoff; for a
            // 16:00 kickoff, at 15:44:59 the margin gives 15:59:59 and the buttons are enabled,
            // while from 15:45:00 the margin reaches 16:00:00 and they are disabled.
            if (dataAtual.before(dataJogo)) {
                holder.btn_min_gol_timeA.setEnabled(true);
                holder.btn_add_gol_timeA.setEnabled(true);
                holder.btn_min_gol_timeB.setEnabled(true);
                holder.btn_add_gol_timeB.setEnabled(true);
            }else{
                holder.btn_min_gol_timeA.setEnabled(false);
                holder.btn_add_gol_timeA.setEnabled(false);
                holder.btn_min_gol_timeB.setEnabled(false);
                holder.btn_add_gol_timeB.setEnabled(false);
            }

            // getTime() gives a millisecond long, which DateFormat.format accepts as a Number;
            // day/month and hour:minute are shown in the default time zone.
            holder.tv_data_jogo.setText(dtsimples.format(dataJogo.getTime()));
            holder.tv_hora_jogo.setText(hrsimples.format(dataJogo.getTime()));
            // Weekday name comes from the same parsed kickoff, so it always agrees with the day
            // shown.
            holder.tv_dia_semana_jogo.setText(this.getDiaSemana(dataJogo));

        } catch (Exception e) {
            // Date, time and weekday are reset, and guessing stays closed while the kickoff is
            // unknown, so nothing is left from the game this holder showed before.
            holder.tv_data_jogo.setText("A definir");
            holder.tv_hora_jogo.setText("");
            holder.tv_dia_semana_jogo.setText("");
            holder.btn_min_gol_timeA.setEnabled(false);
            holder.btn_add_gol_timeA.setEnabled(false);
            holder.btn_min_gol_timeB.setEnabled(false);
            holder.btn_add_gol_timeB.setEnabled(false);        }

        //Foto
        TimeDao timeDao = new TimeDao(context);
        // Each bind queries the home team by id through a new TimeDao; its crest name decides
        // below whether the image comes from the network or from bundled drawables.
        Time time = timeDao.obterByID(this.dados.get(position).getJgs_tme_id_casa());
        String foto = time.getTme_foto();

        // A team with no crest name falls back to the bundled drawable and marks the pool's
        // championship status as 'Erro' in the local store; this write repeats on every bind of
        // such a game.
        if (foto == null){
            foto = "a_escudo";
            CampeonatoDao campeonatoDao = new CampeonatoDao(context);
            Campeonato campeonato = new Campeonato();
            campeonato = campeonatoDao.obterByID(this.bolao.getBlo_cmp_id());
            campeonato.setCmp_status("Erro");
            campeonatoDao.atualizar(campeonato);
        }

        //Se tiver . -> pode ser uma imagem da internet
        if (foto.indexOf(".") > 0){

            //imagem da internet
            foto = "http://www.escudos-app.example/escudos/".concat(foto);

            // A crest name with a dot after its first character, such as 'x.png', is joined to the
            // crest server's base path and loaded by Picasso at 200x200, with a loading
            // placeholder and a ball image if the download fails; a name with no dot, or one
            // starting with a dot, takes the drawable branch.
            Picasso.get()
                    .load(foto)
                    .placeholder(R.drawable.a_load)
                    .error(R.drawable.a_img_ball)
                    .resize(200, 200)
                    .noFade()
                    .into(holder.iv_timeA);

        }else{
            //imagem do aplicativo (drawable)
            int id = this.context.getResources().getIdentifier(foto, "drawable", this.context.getPackageName());//Procura na pasta drawable o recurso com o nome que esta na variavel foto
            // Cancelling any pending Picasso request first keeps a download started for the game
            // this recycled holder showed before from later replacing the drawable set here.
            Picasso.get().cancelRequest(holder.iv_timeA);
            holder.iv_timeA.setImageResource(id);
        }

        // The away team goes through the same crest steps, reusing the same TimeDao.
        Time time2 = timeDao.obterByID(this.dados.get(position).getJgs_tme_id_visi());
        foto = time2.getTme_foto();

        if (foto == null){
            foto = "a_escudo";
            CampeonatoDao campeonatoDao = new CampeonatoDao(context);
            Campeonato campeonato = new Campeonato();
            campeonato = campeonatoDao.obterByID(this.bolao.getBlo_cmp_id());
            campeonato.setCmp_status("Erro");
            campeonatoDao.atualizar(campeonato);
        }

        //Se tiver . -> pode ser uma imagem da internet
        if (foto.indexOf(".") > 0){

            //imagem da internet
            foto = "http://www.escudos-app.example/escudos/".concat(foto);

            Picasso.get()
                    .load(foto)
                    .placeholder(R.drawable.a_load)
                    .error(R.drawable.a_img_ball)
                    .resize(200, 200)
                    .noFade()
                    .into(holder.iv_timeB);

        }else{
            //imagem do aplicativo (drawable)
            int id = this.context.getResources().getIdentifier(foto, "drawable", this.context.getPackageName());//Procura na pasta drawable o recurso com o nome que esta na variavel foto
            Picasso.get().cancelRequest(holder.iv_timeB);
            holder.iv_timeB.setImageResource(id);
        }

        holder.tv_nome_timeA.setText(this.dados.get(position).getJgs_nome_tme_casa());
        holder.tv_nome_timeB.setText(this.dados.get(position).getJgs_nome_tme_visi());

        // Score fields show the guess kept on the Jogo, which every button click updates, so the
        // rebind triggered by notifyDataSetChanged shows the clicked value.
        holder.tv_gols_TimeA.setText(this.dados.get(position).getJgs_gol_pltusr_tme_casa());
        holder.tv_gols_TimeB.setText(this.dados.get(position).getJgs_gol_pltusr_tme_visi());

        // Concatenating with an empty string turns the round into text; a bare int passed to
        // setText would be taken as a string resource id.
        holder.tv_rodada.setText(""+this.dados.get(position).getJgs_rodada());

    }

    /**
     * Builds a guess from the game's two score strings, the pool id and the user id, all parsed
     * with Integer.parseInt, with zero points and the device time as text. It looks up the stored
     * guess by game and pool only, and updates when that result has a user id above zero,
     * otherwise it inserts. An empty or non-numeric score makes parseInt throw, so callers first
     * check that both score fields have text.
     */
    private void atualizarTabelaPalpite(Jogo j){

        Palpite p = new Palpite();
        Palpite paux = new Palpite();

        p.setPlt_blo_id(Integer.parseInt(this.bolao.getBlo_id()));
        p.setPlt_data_serv(new Date().toString());
        p.setPlt_gol_casa(Integer.parseInt(j.getJgs_gol_pltusr_tme_casa()));
        p.setPlt_gol_visi(Integer.parseInt(j.getJgs_gol_pltusr_tme_visi()));
        p.setPlt_jgs_id(j.getJgs_id());
        p.setPlt_pontos(0);
        p.setPlt_usr_id(Integer.parseInt(usuario.getUsr_id()));

        PalpiteDao pd = new PalpiteDao(context);
        paux = pd.obterPalpitePeloId(p.getPlt_jgs_id(), Integer.parseInt(this.bolao.getBlo_id()));

        JogoDao jd = new JogoDao(context);

        if (paux.getPlt_usr_id() > 0){
            pd.atualizar(p);
        }else{
            pd.inserir(p);
        }

    }

    /**
     * Adds one to a score text, so '2' gives '3'; empty text gives '0' rather than '1', so the
     * first click on an empty score only sets it to zero.
     */
    private String soma1(String valor){

        String novoValor;

        if(valor.equals("") || valor == null){
            novoValor = "0";
        }else{
             novoValor = String.valueOf(Integer.parseInt(valor)+1);
        }

        return novoValor;

    }

    /**
     * Subtracts one but never goes below zero: '3' gives '2', '0' gives '0', and empty text also
     * gives '0'.
     */
    private String subtrai1(String valor){

        String novoValor;

        if(valor.equals("") || valor == null){
            novoValor = "0";
        }else{
            int v = Integer.parseInt(valor)-1;
            if(v<0){
                novoValor = "0";
            }else{
                novoValor = String.valueOf(v);
            }

        }

        return novoValor;

    }

// gera a classe que ira fazer referencia aos item do layout

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_data_jogo;
        public TextView tv_hora_jogo;
        public TextView tv_dia_semana_jogo;

        public TextView tv_nome_timeA;
        public TextView tv_nome_timeB;

        public ImageView iv_timeA;
        public ImageView iv_timeB;

        public Button btn_min_gol_timeA;
        public Button btn_add_gol_timeA;
        public TextView tv_gols_TimeA;
        public Button btn_min_gol_timeB;
        public Button btn_add_gol_timeB;
        public TextView tv_gols_TimeB;

        public TextView tv_rodada;

        /**
         * Looks up the cell's views once and wires the four score buttons; each listener reads the
         * adapter position at click time, so it follows the holder as it is reused for other
         * games.
         */
        public MyViewHolder(View itemView) {

            super(itemView);

            this.tv_data_jogo = itemView.findViewById(R.id.c_palpites_reduzido_tv_data_jogo);
            this.tv_hora_jogo = itemView.findViewById(R.id.c_palpites_reduzido_tv_hora_jogo);
            this.tv_dia_semana_jogo = itemView.findViewById(R.id.c_palpites_reduzido_tv_dia_semana);
            this.tv_nome_timeA = itemView.findViewById(R.id.c_palpites_reduzido_tv_nome_timeA);
            this.tv_nome_timeB = itemView.findViewById(R.id.c_palpites_reduzido_tv_nome_timeB);
            this.iv_timeA = itemView.findViewById(R.id.c_palpites_reduzido_iv_timeA);
            this.iv_timeB = itemView.findViewById(R.id.c_palpites_reduzido_iv_timeB);
            this.btn_min_gol_timeA = itemView.findViewById(R.id.c_palpites_reduzido_btn_min_gol_timeA);
            this.btn_add_gol_timeA = itemView.findViewById(R.id.c_palpites_reduzido_btn_add_gol_timeA);
            this.tv_gols_TimeA = itemView.findViewById(R.id.c_palpites_reduzido_tv_gols_TimeA);
            this.btn_min_gol_timeB = itemView.findViewById(R.id.c_palpites_reduzido_btn_min_gol_timeB);
            this.btn_add_gol_timeB = itemView.findViewById(R.id.c_palpites_reduzido_btn_add_gol_timeB);
            this.tv_gols_TimeB = itemView.findViewById(R.id.c_palpites_reduzido_tv_gols_TimeB);
            this.tv_rodada = itemView.findViewById(R.id.c_palpites_reduzido_tv_rodada);

            // Each handler computes the new value from the current text and shows it. It stores
            // the value on the Jogo at the clicked position so it survives rebinding, then
            // redraws. It saves only when both score fields have text, because the save parses
            // both as integers.
            btn_add_gol_timeA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String act = soma1(tv_gols_TimeA.getText().toString());
                    int i = getAdapterPosition();

                    tv_gols_TimeA.setText(act);
                    dados.get(i).setJgs_gol_pltusr_tme_casa(act);
                    // notifyDataSetChanged rebinds every visible cell, which rereads team rows and
                    // crests for each of them.
                    notifyDataSetChanged();

                    // If the away score is still empty, a home click keeps the guess only in
                    // memory; nothing is stored until the other side also has a number.
                    if (tv_gols_TimeA.getText().toString().length() != 0 && tv_gols_TimeB.getText().toString().length() != 0) {

                        atualizarTabelaPalpite(dados.get(i));

                    }

                }
            });

            // This button and the two minus buttons below repeat the same steps, using the away
            // score or subtrai1 instead.
            btn_add_gol_timeB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String act = soma1(tv_gols_TimeB.getText().toString());
                    tv_gols_TimeB.setText(act);
                    int i = getAdapterPosition();
                    dados.get(i).setJgs_gol_pltusr_tme_visi(act);
                    notifyDataSetChanged();

                    if (tv_gols_TimeA.getText().toString().length() != 0 && tv_gols_TimeB.getText().toString().length() != 0) {

                        atualizarTabelaPalpite(dados.get(i));

                    }
                }
            });

            btn_min_gol_timeA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String act = subtrai1(tv_gols_TimeA.getText().toString());
                    tv_gols_TimeA.setText(act);
                    int i = getAdapterPosition();
                    dados.get(i).setJgs_gol_pltusr_tme_casa(act);
                    notifyDataSetChanged();

                    if (tv_gols_TimeA.getText().toString().length() != 0 && tv_gols_TimeB.getText().toString().length() != 0) {

                        atualizarTabelaPalpite(dados.get(i));

                    }

                }
            });

            btn_min_gol_timeB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String act = subtrai1(tv_gols_TimeB.getText().toString());
                    tv_gols_TimeB.setText(act);
                    int i = getAdapterPosition();
                    dados.get(i).setJgs_gol_pltusr_tme_visi(act);
                    notifyDataSetChanged();

                    if (tv_gols_TimeA.getText().toString().length() != 0 && tv_gols_TimeB.getText().toString().length() != 0) {

                        atualizarTabelaPalpite(dados.get(i));

                    }
                }
            });
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * Calendar.getInstance uses the same default time zone that SimpleDateFormat used to parse the
     * kickoff, so the weekday name matches the day/month shown.
     */
    private String getDiaSemana(Date data) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(data);

        int day = cal.get(Calendar.DAY_OF_WEEK);
        String diasemana = "";

        switch (day) {

            case Calendar.SUNDAY:
                diasemana = "Domingo";
                break;
            case Calendar.MONDAY:
                diasemana = "Segunda-Feira";
                break;
            case Calendar.TUESDAY:
                diasemana = "Terça-Feira";
                break;
            case Calendar.WEDNESDAY:
                diasemana = "Quarta-Feira";
                break;
            case Calendar.THURSDAY:
                diasemana = "Quinta-Feira";
                break;
            case Calendar.FRIDAY:
                diasemana = "Sexta-Feira";
                break;
            case Calendar.SATURDAY:
                diasemana = "Sábado";
                break;

        }

        return diasemana;
    }


}
