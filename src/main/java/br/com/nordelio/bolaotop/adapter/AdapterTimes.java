/*
 * Feeds team rows to an AdapterView from the layout resource passed as estilo, reusing recycled
 * rows. Each row shows a crest found by drawable name, the team name and a hidden id text.
 */
package br.com.nordelio.bolaotop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.model.Time;

import java.util.ArrayList;

public class AdapterTimes extends BaseAdapter {

    private ArrayList<Time> dados;
    private Context context;
    private int estilo;

    public AdapterTimes(Context _context, int _estilo, ArrayList<Time> _dados) {
        this.context = _context;
        this.estilo = _estilo;
        this.dados = _dados;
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
        Time item = dados.get(position);
        // tme_id is turned into text and parsed back, so id 3 gives 3L.
        return Long.parseLong(String.valueOf(item.getTme_id()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Time time = dados.get(position);

        // A new row is inflated only when no recycled one is passed in; all three fields below are
        // rewritten each time.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(estilo, parent, false);
        }
        ImageView iv_tme_escudo = convertView.findViewById(R.id.c_time_spn_iv_tme_escudo);
        TextView tv_tme_nome = convertView.findViewById(R.id.c_time_spn_tv_tme_nome);
        TextView tv_tme_id = convertView.findViewById(R.id.c_time_spn_tv_tme_id);

        String foto = time.getTme_foto(); //nome do drawable do escudo
        // tme_foto holds a drawable name that is resolved at runtime in this app's package;
        // getIdentifier returns 0 when no drawable has that name.
        int imgId = context.getResources().getIdentifier(foto, "drawable", context.getPackageName());

        iv_tme_escudo.setImageResource(imgId);
        // The id is written into the row but hidden with GONE, so code reading the row view can
        // get it while the user never sees it.
        tv_tme_id.setText(Integer.toString(time.getTme_id()));
        tv_tme_nome.setText(time.getTme_nome());
        tv_tme_id.setVisibility(View.GONE);


        return convertView;
    }
}
