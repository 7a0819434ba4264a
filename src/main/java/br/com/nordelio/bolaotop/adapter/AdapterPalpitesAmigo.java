/*
 * Supplies Jogo items to an AdapterView, inflating the layout resource passed as estilo for each
 * row and reusing recycled rows when the view hands one back. The constructor also stores a
 * Usuario alongside the list, and row ids come from each game's jgs_id.
 */
package br.com.nordelio.bolaotop.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.model.Jogo;
import br.com.nordelio.bolaotop.model.Usuario;

import java.util.ArrayList;

public class AdapterPalpitesAmigo extends BaseAdapter {

    private ArrayList<Jogo> dados;
    private Context context;
    private int estilo;
    private Usuario usuario;

    public AdapterPalpitesAmigo(Context _context, int _estilo, ArrayList<Jogo> _dados, Usuario _usuario) {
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
        Jogo item = dados.get(position);
        // The id goes through a string and back, so jgs_id 42 becomes "42" and then 42L; a value
        // that does not parse as a long throws NumberFormatException.
        return Long.parseLong(String.valueOf(item.getJgs_id()));
    }

    /**
     * Lint requires callers of this method to run on API 23 or later.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Jogo jogo = dados.get(position);

        // convertView is null only when no row is available for reuse; inflating with parent and
        // false applies layout params without attaching the view.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(estilo, parent, false);
        }

        TextView tv_pontos = convertView.findViewById(R.id.c_ranking_tv_pontos);
        LinearLayout ll_borda = convertView.findViewById(R.id.c_ranking_ll_borda);

        return convertView;
    }
}
