/*
 * Supplies Campeonato rows to an adapter-backed view by inflating the given layout and filling in
 * each championship's id and name. The id is written into its view but then hidden, so users see
 * only the name.
 */
package br.com.nordelio.bolaotop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.model.Campeonato;

import java.util.ArrayList;

public class AdapterCampeonatos extends BaseAdapter {
    private Context context;
    /**
     * Layout resource for each row; it must contain both c_campeonato_spn views.
     */
    private int estilo;
    private ArrayList<Campeonato> dados;

    public AdapterCampeonatos(Context context, int estilo, ArrayList<Campeonato> dados) {
        this.context = context;
        this.estilo = estilo;
        this.dados = dados;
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
        Campeonato item = dados.get(position);

        // Returns the championship id as the row id, so the id must be numeric.
        return Long.parseLong(String.valueOf(item.getCmp_id()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Campeonato campeonato = dados.get(position);

        // Reused rows are filled in again below, so they never show an earlier championship.
        if( convertView == null ){
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(estilo, parent, false);
        }
        TextView tv_cmp_id = convertView.findViewById(R.id.c_campeonato_spn_tv_cmp_id);
        TextView tv_cmp_nome = convertView.findViewById(R.id.c_campeonato_spn_tv_cmp_nome);

        tv_cmp_id.setText(campeonato.getCmp_id());
        tv_cmp_nome.setText(campeonato.getCmp_nome());
        // Applied on every bind, so reused rows stay hidden too.
        tv_cmp_id.setVisibility(View.GONE);

        return convertView;
    }
}
