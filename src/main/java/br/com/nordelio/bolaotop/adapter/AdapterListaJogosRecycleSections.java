/*
 * Shows a list of games as cards where the user sets a score guess for each team with plus and
 * minus buttons, and saves that guess to local storage. onBindViewHolder fills each card from the
 * shared dados list: it opens or closes the buttons by comparing the kickoff with the current
 * time, and looks up team crests through TimeDao. The click handlers in MyViewHolder write the new
 * goal values back into the same Jogo objects, redraw the list, and call atualizarTabelaPalpite
 * once both goal fields show text. bolao and usuario supply the ids stored with every guess.
 */
package br.com.nordelio.bolaotop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
 * The click handlers change the Jogo objects inside dados, so the next bind shows the edited
 * guesses and the caller's list sees them too.
 */
public class AdapterListaJogosRecycleSections extends RecyclerView.Adapter<AdapterListaJogosRecycleSections.MyViewHolder>
{
    /**
     * Used to build the DAOs, to find drawable resources by name and to get the layout inflater.
     */
    private Context          context;
    private LayoutInflater   mLayoutInflater;
    /**
     * Holds the caller's list itself, because the constructor assigns the reference without
     * copying it.
     */
    private ArrayList<Jogo>  dados;
    /**
     * Supplies the pool id saved on each guess and the championship id marked "Erro" when a crest
     * name is missing.
     */
    private Bolao            bolao;
    /**
     * Supplies the user id saved on each guess.
     */
    private Usuario          usuario;

    /**
     * The class is inner, not static, so its click handlers can reach dados, soma1, subtrai1 and
     * atualizarTabelaPalpite on the adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView  tv_data_jogo;
        public TextView  tv_hora_jogo;
        public TextView  tv_dia_semana_jogo;

        public TextView  tv_nome_timeA;
        public TextView  tv_nome_timeB;
        public ImageView iv_timeA;
        public ImageView iv_timeB;

        public Button    btn_min_gol_timeA;
        public Button    btn_add_gol_timeA;

        public TextView  tv_gols_TimeA;
        public Button    btn_min_gol_timeB;
        public Button    btn_add_gol_timeB;
        public TextView  tv_gols_TimeB;
        public TextView  tv_resultado_TimeA;
        public TextView  tv_resultado_TimeB;

        public TextView  tv_pontos;

        public MyViewHolder( View itemView )
        {
            super( itemView );
            tv_data_jogo   = itemView.findViewById( R.id.c_palpites_tv_data_jogo    );
            tv_hora_jogo   = itemView.findViewById( R.id.c_palpites_tv_hora_jogo    );
            tv_dia_semana_jogo = itemView.findViewById( R.id.c_palpites_tv_dia_semana );

            tv_nome_timeA  = itemView.findViewById( R.id.c_palpites_tv_nome_timeA );
            tv_nome_timeB  = itemView.findViewById( R.id.c_palpites_tv_nome_timeB );
            iv_timeA       = itemView.findViewById( R.id.c_palpites_iv_timeA      );
            iv_timeB       = itemView.findViewById( R.id.c_palpites_iv_timeB      );

            btn_min_gol_timeA  = itemView.findViewById( R.id.c_palpites_btn_min_gol_timeA  );
            btn_add_gol_timeA  = itemView.findViewById( R.id.c_palpites_btn_add_gol_timeA  );

            tv_gols_TimeA      = itemView.findViewById( R.id.c_palpites_tv_gols_TimeA      );
            btn_min_gol_timeB  = itemView.findViewById( R.id.c_palpites_btn_min_gol_timeB  );
            btn_add_gol_timeB  = itemView.findViewById( R.id.c_palpites_btn_add_gol_timeB  );
            tv_gols_TimeB      = itemView.findViewById( R.id.c_palpites_tv_gols_TimeB      );

            tv_resultado_TimeA = itemView.findViewById( R.id.c_palpites_tv_resultado_TimeA );
            tv_resultado_TimeB = itemView.findViewById( R.id.c_palpites_tv_resultado_TimeB );
            tv_pontos          = itemView.findViewById( R.id.c_palpites_tv_pontos          );

            // Each of the four handlers works the same way: it computes the new value from the
            // text on screen, writes it to the view and to the Jogo at getAdapterPosition, redraws
            // the list, and saves only when both goal fields have text.
            btn_add_gol_timeA.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // An empty field becomes "0" on the first tap, not "1". For example, ""
                    // becomes "0" and "2" becomes "3".
                    String act = soma1( tv_gols_TimeA.getText().toString() );
                    int i = getAdapterPosition();
                    tv_gols_TimeA.setText(act);
                    dados.get(i).setJgs_gol_pltusr_tme_casa(act);
                    // Rebinds every row, so the goal views are filled again from dados and take
                    // the value just stored there.
                    notifyDataSetChanged();

                    // For example, with home "1" and away "", nothing is saved; after the away
                    // field is tapped to "0", the guess 1-0 is stored.
                    if( tv_gols_TimeA.getText().toString().length() != 0 && tv_gols_TimeB.getText().toString().length() != 0 )
                    {
                        atualizarTabelaPalpite(dados.get(i));
                    }

                }
            } );

            btn_add_gol_timeB.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // Same steps as the home plus button, but for the visiting team's field.
                    String act = soma1( tv_gols_TimeB.getText().toString() );
                    tv_gols_TimeB.setText(act);
                    int i=getAdapterPosition();
                    dados.get(i).setJgs_gol_pltusr_tme_visi(act);
                    notifyDataSetChanged();

                    if( tv_gols_TimeA.getText().toString().length() != 0 && tv_gols_TimeB.getText().toString().length() != 0 )
                    {
                        atualizarTabelaPalpite(dados.get(i));
                    }
                }
            } );


            btn_min_gol_timeA.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // subtrai1 never goes below zero, so "0" stays "0" and an empty field becomes
                    // "0".
                    String act = subtrai1( tv_gols_TimeA.getText().toString() );
                    tv_gols_TimeA.setText(act);
                    int i = getAdapterPosition();
                    dados.get(i).setJgs_gol_pltusr_tme_casa(act);
                    notifyDataSetChanged();

                    if( tv_gols_TimeA.getText().toString().length() != 0 && tv_gols_TimeB.getText().toString().length() != 0 )
                    {
                        atualizarTabelaPalpite(dados.get(i));
                    }

                }
            } );

            btn_min_gol_timeB.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // Same steps as the home minus button, but for the visiting team's field.
                    String act = subtrai1( tv_gols_TimeB.getText().toString() );
                    tv_gols_TimeB.setText(act);
                    int i=getAdapterPosition();
                    dados.get(i).setJgs_gol_pltusr_tme_visi(act);
                    notifyDataSetChanged();

                    if( tv_gols_TimeA.getText().toString().length() != 0 && tv_gols_TimeB.getText().toString().length() != 0 )
                    {
                        atualizarTabelaPalpite(dados.get(i));
                    }
                }
            } );

        }

        @Override
        protected void finalize() throws Throwable
        {
            super.finalize();
        }

    }

    /**
     * Gets the inflater from the context's system service once, so onCreateViewHolder can reuse
     * it.
     */
    public AdapterListaJogosRecycleSections ( Context context, ArrayList<Jogo> lista_de_jogos,Bolao bolao, Usuario usuario )
    {
        this.dados = lista_de_jogos;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        this.bolao           = bolao;
        this.usuario         = usuario;
        this.context         = context;
    }

    @Override
    public int getItemCount( )
    {
        return dados.size( );
    }

    @Override
    public void onDetachedFromRecyclerView( RecyclerView recyclerView )
    {
        super.onDetachedFromRecyclerView( recyclerView );
    }

    @Override
    public MyViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        // Passes parent so the card gets its layout params, and uses false because RecyclerView
        // attaches the view itself.
        View v = mLayoutInflater.inflate( R.layout.celula_palpites_novo, parent, false );
        return new MyViewHolder( v );
    }

    /**
     * Fills a card in three steps: the date and time, together with whether the buttons are
     * enabled; the two team crests; then the names, guessed goals, real results and points from
     * dados.
     */
    @Override
    public void onBindViewHolder( MyViewHolder holder, int position )
    {

        int imgId;

        try
        {
            Date dataJogo;
            Date dataAtual;
            // The same pattern parses both the phone's current time and the game's date and time,
            // once the dashes in the latter become slashes.
            SimpleDateFormat dtformat   = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
            SimpleDateFormat dtsimples  = new SimpleDateFormat( "dd/MM" );
            SimpleDateFormat hrsimples  = new SimpleDateFormat( "HH:mm" );

            // Formatting and then parsing the current time drops the milliseconds, so it is
            // compared at whole seconds like the kickoff.
            String dataCelular          = dtformat.format( new Date( System.currentTimeMillis( ) ) );
            // Joins the date and time with a space. A date in "yyyy-MM-dd" form becomes
            // "yyyy/MM/dd" after the replace, which matches dtformat.
            String dataJogoPalp         = dados.get( position ).getJgs_data( ) + " " + dados.get( position ).getJgs_hora( );
                   dataJogoPalp         = dataJogoPalp.replaceAll( "-", "/" );

            GregorianCalendar gc = new GregorianCalendar( );
                              gc.setTime( dtformat.parse( dataCelular ) );
                              // Guessing stays open only while now plus 15 minutes is before
                              // kickoff. For a 16:00 kickoff, at 15:44 the cutoff is 15:59, so the
                              // buttons are enabled; at 15:45 it is 16:00, which is not before
                              // 16:00, so they are disabled.
                              gc.add( GregorianCalendar.MINUTE, 15 );

            dataAtual = gc.getTime( );
            dataJogo  = dtformat.parse( dataJogoPalp );

            if( dataAtual.before( dataJogo ) )
            {
                holder.btn_min_gol_timeA.setEnabled( true );
                holder.btn_add_gol_timeA.setEnabled( true );
                holder.btn_min_gol_timeB.setEnabled( true );
                holder.btn_add_gol_timeB.setEnabled( true );
            }

            else
            {
                holder.btn_min_gol_timeA.setEnabled( false );
                holder.btn_add_gol_timeA.setEnabled( false );
                holder.btn_min_gol_timeB.setEnabled( false );
                holder.btn_add_gol_timeB.setEnabled( false );
            }

            // Shows the kickoff as day/month and hours:minutes, plus the weekday name from
            // getDiaSemana.
            holder.tv_data_jogo.setText( dtsimples.format( dataJogo.getTime() ) );
            holder.tv_hora_jogo.setText( hrsimples.format( dataJogo.getTime() ) );
            holder.tv_dia_semana_jogo.setText( getDiaSemana( dataJogo ) );
        }
        catch( Exception e )
        {
            // Any failure above, such as an unparsable date or time, shows "A definir", clears the
            // weekday and keeps guessing closed while the kickoff is unknown.
            holder.tv_data_jogo.setText( "A definir" );
            holder.tv_hora_jogo.setText( "" );
            holder.tv_dia_semana_jogo.setText( "" );
            holder.btn_min_gol_timeA.setEnabled( false );
            holder.btn_add_gol_timeA.setEnabled( false );
            holder.btn_min_gol_timeB.setEnabled( false );
            holder.btn_add_gol_timeB.setEnabled( false );
        }

        // Each team's crest name comes from its tme_foto field, found by team id.
        TimeDao timeDao = new TimeDao( context );
        //
        //  pesquisa timeA
        //
        Time time = timeDao.obterByID( dados.get( position ).getJgs_tme_id_casa( ) );
        String foto=time.getTme_foto();

        // A missing crest name falls back to the drawable "a_escudo" and saves the status "Erro"
        // on the pool's championship. This write happens every time the card is bound.
        if(foto==null)
        {
            foto="a_escudo";

            // Erro
            CampeonatoDao campeonatoDao=new CampeonatoDao( context );
            Campeonato   campeonato=new Campeonato();
            campeonato     = campeonatoDao.obterByID( bolao.getBlo_cmp_id() );
            campeonato.setCmp_status("Erro");
            campeonatoDao.atualizar(campeonato);
        }

        // A name with a dot after its first character is a remote file: it is appended to the
        // crest URL and loaded with Picasso, shown at 200x200, with a loading image and an error
        // image. Names like "a_escudo", or ones starting with a dot, are looked up as drawables
        // instead.
        if(foto.indexOf( "." ) > 0)
        {
            foto="http://www.placar.example/escudos/".concat( foto );
            Picasso.get().load( foto ).placeholder( R.drawable.a_load ).error( R.drawable.a_img_ball ).resize( 200, 200 ).noFade().into( holder.iv_timeA);
        }
        else
        {
            // getIdentifier returns 0 when no drawable has that name. The pending Picasso request
            // is cancelled first, so a remote load started for a recycled card cannot later
            // replace this image.
            imgId = context.getResources().getIdentifier( foto, "drawable", context.getPackageName() );
            Picasso.get().cancelRequest( holder.iv_timeA );
            holder.iv_timeA.setImageResource( imgId );
        }

        //
        //  pesquisa timeB
        //
        time = timeDao.obterByID( dados.get( position ).getJgs_tme_id_visi( ) );
        foto=time.getTme_foto();

        if(foto==null)
        {
            foto="a_escudo";

            // Erro
            CampeonatoDao campeonatoDao=new CampeonatoDao( context );
            Campeonato   campeonato=new Campeonato();
            campeonato     = campeonatoDao.obterByID( bolao.getBlo_cmp_id() );
            campeonato.setCmp_status("Erro");
            campeonatoDao.atualizar(campeonato);
        }

        if(foto.indexOf( "." )>0)
        {
            foto="http://www.placar.example/escudos/".concat( foto );
            Picasso.get().load( foto ).placeholder( R.drawable.a_load ).error( R.drawable.a_img_ball ).resize( 200, 200 ).noFade().into( holder.iv_timeB);
        }
        else
        {
            imgId = context.getResources().getIdentifier( foto, "drawable", context.getPackageName() );
            Picasso.get().cancelRequest( holder.iv_timeB );
            holder.iv_timeB.setImageResource( imgId );
        }

        holder.tv_nome_timeA.setText( dados.get( position ).getJgs_nome_tme_casa( ) );
        holder.tv_nome_timeB.setText( dados.get( position ).getJgs_nome_tme_visi( ) );
        // The guessed goals come from dados, which the buttons update, while the result and points
        // fields only display the stored game data.
        holder.tv_gols_TimeA.setText( dados.get( position ).getJgs_gol_pltusr_tme_casa( ) );
        holder.tv_gols_TimeB.setText( dados.get( position ).getJgs_gol_pltusr_tme_visi( ) );
        holder.tv_resultado_TimeA.setText( dados.get( position ).getJgs_gol_tme_casa( ) );
        holder.tv_resultado_TimeB.setText( dados.get( position ).getJgs_gol_tme_visi( ) );
        holder.tv_pontos.setText( dados.get( position ).getJgs_pontos( ) );
    }

    /**
     * Builds a guess from the pool id, the user id and the two guessed goal strings, with points
     * set to 0 and the current Date's toString as its time. Integer.parseInt throws if either goal
     * string is not a number; the callers pass only values from soma1 or subtrai1.
     */
    private void atualizarTabelaPalpite( Jogo j )
    {

        Palpite p = new Palpite();
        Palpite paux = new Palpite();

        p.setPlt_blo_id        ( Integer.parseInt( bolao.getBlo_id() ) );
        p.setPlt_data_serv     ( ( ( new Date( ) ).toString() ) );
        p.setPlt_gol_casa      ( Integer.parseInt( j.getJgs_gol_pltusr_tme_casa() ) );
        p.setPlt_gol_visi      ( Integer.parseInt( j.getJgs_gol_pltusr_tme_visi() ) );
        p.setPlt_jgs_id        ( j.getJgs_id() );
        p.setPlt_pontos        ( 0L );
        p.setPlt_usr_id        ( Integer.parseInt( usuario.getUsr_id() ) );

        PalpiteDao pd = new PalpiteDao( context );
        // The existing guess is looked up by game and pool.
        paux  = pd.obterPalpitePeloId( p.getPlt_jgs_id(), Integer.parseInt( bolao.getBlo_id() ) );

        JogoDao jd = new JogoDao( context );

        // A user id above zero means a stored guess was found, so it is updated; otherwise a new
        // row is inserted.
        if( paux.getPlt_usr_id() > 0 )
        {
            pd.atualizar( p );
        }
        else
        {
            pd.inserir( p );
        }

    }

    /**
     * Returns "0" for empty text, otherwise the number plus one. Text that is not a number makes
     * Integer.parseInt throw NumberFormatException.
     */
    private String soma1( String valor )
    {
        if( ( valor.equals( "" ) || ( valor == null ) ) ) { return "0"; }
        return String.valueOf( Integer.parseInt( valor ) + 1 );
    }

    /**
     * Returns "0" for empty text; otherwise it subtracts one and clamps the result at zero, so "1"
     * and "0" both give "0".
     */
    private String subtrai1( String valor )
    {
        if( ( valor.equals( "" ) || ( valor == null ) ) ) { return "0"; }
        int v;
        v = Integer.parseInt( valor );
        v--;
        if( v < 0 ) { v = 0; }
        return String.valueOf( v );
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, in the default time zone, to the Portuguese weekday name.
     * diasemana stays empty if no case matches.
     */
    private String getDiaSemana( Date data )
    {
        int     day;
        String diasemana = "";

        Calendar cal = Calendar.getInstance( );
                 cal.setTime( data );

        day = cal.get( Calendar.DAY_OF_WEEK );
        switch( day )
        {
            case Calendar.SUNDAY    : diasemana = "Domingo"    ; break;
            case Calendar.MONDAY    : diasemana = "Segunda-Feira";break;
            case Calendar.TUESDAY   : diasemana = "Terça-Feira"  ; break;
            case Calendar.WEDNESDAY : diasemana = "Quarta-Feira"; break;
            case Calendar.THURSDAY  : diasemana = "Quinta-Feira" ; break;
            case Calendar.FRIDAY    : diasemana = "Sexta-Feira"  ; break;
            case Calendar.SATURDAY  : diasemana = "Sábado"     ; break;
        }
        return diasemana;
    }


}
