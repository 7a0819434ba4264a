/*
 * Binds each game of a list to a cell with no edit controls that shows kickoff date, time and
 * weekday with the round number. It also shows both team crests as bundled drawables, team names,
 * the guessed score for each side and the points. Guessed scores and points are read from fields
 * already set on each Jogo. TimeDao is queried on every bind only for crest names, and nothing is
 * written back to the list or the store.
 */
package br.com.nordelio.bolaotop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.dao.TimeDao;
import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Jogo;
import br.com.nordelio.bolaotop.model.Time;
import br.com.nordelio.bolaotop.model.Usuario;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Holds the caller's list by reference; nothing in this class changes it.
 */
public class AdapterListaPalpitesAmigoRecycle extends RecyclerView.Adapter<AdapterListaPalpitesAmigoRecycle.MyViewHolder> {

    private ArrayList<Jogo> dados;

    private final Class<R.drawable> imgs = R.drawable.class;
    private LayoutInflater mLayoutInflater;
    private Bolao bolao;
    private Usuario usuario;

    private Context context;

    public AdapterListaPalpitesAmigoRecycle(Context context, ArrayList<Jogo> lista_de_jogos, Bolao bolao, Usuario usuario) {
        this.dados = lista_de_jogos;
        // Fetched once here and reused for every cell created in onCreateViewHolder.
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.bolao = bolao;
        this.usuario = usuario;
        this.context = context;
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
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the cell itself; parent only supplies
        // layout params.
        View v = mLayoutInflater.inflate(R.layout.celula_palpites_amigo,parent,false);

        return new AdapterListaPalpitesAmigoRecycle.MyViewHolder(v);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull AdapterListaPalpitesAmigoRecycle.MyViewHolder holder, final int position) {

        //Atribuindo Data e Hora do Jogo
        try {
            // Game date and hour are joined with a space and '-' becomes '/' to fit this pattern;
            // any parse failure goes to the catch block.
            SimpleDateFormat dtformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            SimpleDateFormat dtsimples = new SimpleDateFormat("dd/MM");
            SimpleDateFormat hrsimples = new SimpleDateFormat("HH:mm");

            String dataCelular = dtformat.format(new Date(System.currentTimeMillis()));
            String dataJogoPalp = (this.dados.get(position).getJgs_data() + " " + this.dados.get(position).getJgs_hora()).replaceAll("-", "/");

            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(dtformat.parse(dataCelular));
            gc.add(Calendar.MINUTE, 15);
            // Only the parsed kickoff is shown; it is formatted as day/month and hour:minute in
            // the default time zone.
            Date dataJogo = dtformat.parse(dataJogoPalp);

            holder.tv_data_jogo.setText(dtsimples.format(dataJogo.getTime()));
            holder.tv_hora_jogo.setText(hrsimples.format(dataJogo.getTime()));
            // The weekday carries the round in parentheses, so a Sunday game of round 5 reads
            // 'Domingo (Rodada 5)'.
            holder.tv_dia_semana_jogo.setText(this.getDiaSemana(dataJogo) + " (Rodada " + this.dados.get(position).getJgs_rodada() + ")");

        } catch (Exception e) {
            // Resetting all three fields keeps text from the game this recycled holder showed
            // before from remaining; in this case the round is not shown anywhere in the cell.
            holder.tv_data_jogo.setText("A definir");
            holder.tv_hora_jogo.setText("");
            holder.tv_dia_semana_jogo.setText("");        }

        //Foto
        TimeDao timeDao = new TimeDao(context);
        Time time = timeDao.obterByID(this.dados.get(position).getJgs_tme_id_casa());
        String foto = time.getTme_foto();

        // The crest name is used only as a drawable name, with no network branch; getIdentifier
        // returns 0 when no drawable has that name.
        int id = this.context.getResources().getIdentifier(foto, "drawable", this.context.getPackageName());//Procura na pasta drawable o recurso com o nome que esta na variavel foto
        holder.iv_timeA.setImageResource(id);

        // The away crest repeats the same lookup with the same TimeDao.
        Time time2 = timeDao.obterByID(this.dados.get(position).getJgs_tme_id_visi());
        foto = time2.getTme_foto();

        id = this.context.getResources().getIdentifier(foto, "drawable", this.context.getPackageName());//Procura na pasta drawable o recurso com o nome que esta na variavel foto
        holder.iv_timeB.setImageResource(id);

        holder.tv_nome_timeA.setText(this.dados.get(position).getJgs_nome_tme_casa());
        holder.tv_nome_timeB.setText(this.dados.get(position).getJgs_nome_tme_visi());
        holder.tv_gols_TimeA.setText(this.dados.get(position).getJgs_gol_pltusr_tme_casa());   //aqui pega do Jogo, pois ele vem com o palpite as informações se tiver
        holder.tv_gols_TimeB.setText(this.dados.get(position).getJgs_gol_pltusr_tme_visi());    //aqui pega do Jogo, pois ele vem com o palpite as informações se tiver

        holder.tv_pontos.setText(this.dados.get(position).getJgs_pontos());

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

        public TextView tv_gols_TimeA;
        public TextView tv_gols_TimeB;

        public TextView tv_pontos;

        /**
         * Looks up the cell's views once; no listeners are set, so the cell only displays data.
         */
        public MyViewHolder(View itemView) {

            super(itemView);

            this.tv_data_jogo = itemView.findViewById(R.id.c_palpites_amigo_tv_data_jogo);
            this.tv_hora_jogo = itemView.findViewById(R.id.c_palpites_amigo_tv_hora_jogo);
            this.tv_dia_semana_jogo = itemView.findViewById(R.id.c_palpites_amigo_tv_dia_semana);
            this.tv_nome_timeA = itemView.findViewById(R.id.c_palpites_amigo_tv_nome_timeA);
            this.tv_nome_timeB = itemView.findViewById(R.id.c_palpites_amigo_tv_nome_timeB);
            this.iv_timeA = itemView.findViewById(R.id.c_palpites_amigo_iv_timeA);
            this.iv_timeB = itemView.findViewById(R.id.c_palpites_amigo_iv_timeB);
            this.tv_gols_TimeA = itemView.findViewById(R.id.c_palpites_amigo_tv_gols_TimeA);
            this.tv_gols_TimeB = itemView.findViewById(R.id.c_palpites_amigo_tv_gols_TimeB);
            this.tv_pontos = itemView.findViewById(R.id.c_palpites_amigo_tv_pontos);

        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * Calendar.getInstance uses the same default time zone as the parse, so the weekday matches
     * the day/month shown.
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
