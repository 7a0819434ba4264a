/*
 * Lists the logged-in user's pending requests and lets them approve or reject each one. When the
 * view is created, the fragment reads the user from SessaoLocal and starts BuscarPendencias, which
 * parses the reply into listarPendenciasJSON and builds the adapter over its pending list. The
 * adapter's approve and reject callbacks each open a confirmation dialog. Confirming builds an
 * AcaoPendenciasJSON in a shared field and runs AcaoPendencia. On a success reply, AcaoPendencia
 * removes that item from listarPendenciasJSON's list and refreshes the adapter, so both tasks work
 * through these fields rather than through return values.
 */
package br.com.nordelio.bolaotop.view.perfil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.adapter.AdapterListarPendenciasRecycle;
import br.com.nordelio.bolaotop.interfaces.iAprovarPendencia;
import br.com.nordelio.bolaotop.interfaces.iReprovarPendencia;
import br.com.nordelio.bolaotop.model.Pendencia;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.transmissao.AcaoPendenciasJSON;
import br.com.nordelio.bolaotop.transmissao.ListarPendenciasJSON;
import br.com.nordelio.bolaotop.transmissao.UsuarioJSON;
import br.com.nordelio.bolaotop.util.PopUp;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.util.ToolBox;
import br.com.nordelio.bolaotop.view.inicioestrutura.FragmentoBase;

import com.google.gson.Gson;

public class ListarPendencias extends FragmentoBase {

    private TextView tv_mensagem;
    private Context context;
    private Usuario usuario;
    private SessaoLocal sessaoLocal;
    /**
     * Holds the action built by the most recently confirmed dialog; AcaoPendencia reads this
     * field, not its task argument, when its reply arrives to know which item to remove.
     */
    private AcaoPendenciasJSON acaoPendenciasJSON;
    /**
     * Starts empty and is replaced by the parsed reply in BuscarPendencias; its getPendencia list
     * is the one handed to the adapter.
     */
    private ListarPendenciasJSON listarPendenciasJSON;
    private LinearLayoutManager llm;
    private RecyclerView lv_pendencias;
    /**
     * Stays null until BuscarPendencias parses a reply successfully.
     */
    private AdapterListarPendenciasRecycle adapterListarPendencias;
    private LinearLayout ll_container;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listar_pendencias, container, false);
        // The fetch is started from here, so a new request is made each time the view is created.
        inicializarVariaveis(view);
        return view;
    }

    private void inicializarVariaveis(View view) {
        // The host activity serves as context for the dialogs, the adapter and
        // ToolBox.comunicacao.
        context = getActivity();
        sessaoLocal = new SessaoLocal(context);
        usuario = sessaoLocal.recuperarSessao();
        listarPendenciasJSON = new ListarPendenciasJSON();
        lv_pendencias = view.findViewById(R.id.listar_pendencias_lv_listar_pendencias);
        llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        lv_pendencias.setHasFixedSize(true);
        lv_pendencias.setLayoutManager(llm);
        tv_mensagem = view.findViewById(R.id.listar_pendencias_tv_mensagem);

        // Subscribers get 20 px top and 10 px bottom padding around the list.
        if (sessaoLocal.validarAssinante()) {
            lv_pendencias.setPadding(0, 20, 0, 10);
        }

        ll_container = view.findViewById(R.id.listar_pendencias_ll_container);
        // absorbs clicks so they do not reach the views underneath
        ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        getActivity().setTitle("Pendências");
        // Started last because onPostExecute uses lv_pendencias and tv_mensagem, which must
        // already be bound.
        new BuscarPendencias().execute(usuario);
    }

    private class AcaoPendencia extends AsyncTask<AcaoPendenciasJSON, Pendencia, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Modal dialog shown on the UI thread before the request; onPostExecute dismisses it.
            dialog = ProgressDialog.show(context, "Aguarde", "Regularizando pendencia.");
        }

        @Override
        protected String doInBackground(AcaoPendenciasJSON... acaoPendenciasJSONS) {
            Gson gson = new Gson();
            // Gson serializes the whole varargs array, so the body is a JSON array holding the
            // single action, such as [{...}], not a bare object.
            return ToolBox.comunicacao("https://www.sample-pool.example/json/pendenciaacao.php", gson.toJson(acaoPendenciasJSONS), context);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // Only the exact replies "Aprovado" and "Reprovado" count as success. Any other text
            // is appended to the error popup.
            if (s.equals("Aprovado") || s.equals("Reprovado")) {
                // List.remove(Object) matches the Pendencia by equals. notifyDataSetChanged then
                // redraws every row, and the toast reads, for example, "Ação Aprovado efetuada com
                // sucesso."
                listarPendenciasJSON.getPendencia().remove(acaoPendenciasJSON.getPendencia());
                adapterListarPendencias.notifyDataSetChanged();

                Toast.makeText(context, "Ação " + s + " efetuada com sucesso.", Toast.LENGTH_SHORT).show();
            } else {
                PopUp.exibirMensagem(context, "Erro", "Serviço indisponível, tente novamente mais tarde: \n" + s);
            }

        }
    }

    private class BuscarPendencias extends AsyncTask<Usuario, ListarPendenciasJSON, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(context, "Aguarde", "Buscando bolões que você é cadastrado");
        }

        @Nullable
        @Override
        protected String doInBackground(Usuario... usuario) {
            Gson gson = new Gson();
            // Only the first vararg is used, wrapped in UsuarioJSON, so this body is a single JSON
            // object.
            UsuarioJSON usuarioJSON = new UsuarioJSON(usuario[0]);
            return ToolBox.comunicacao("https://www.sample-pool.example/json/pendencialistar.php", gson.toJson(usuarioJSON), context);
        }

        @Override
        protected void onPostExecute(String retorno_web_service) {
            super.onPostExecute(retorno_web_service);

            try {
                Gson gson = new Gson();
                // If parsing or any adapter setup below throws, control goes to the catch, which
                // shows the raw reply instead of the list.
                listarPendenciasJSON = gson.fromJson(retorno_web_service, ListarPendenciasJSON.class);
                adapterListarPendencias = new AdapterListarPendenciasRecycle(context, listarPendenciasJSON.getPendencia());

                // Both listeners are registered before setAdapter, so every row can trigger them.
                adapterListarPendencias.setOnAprovarPendenciaListener(new iAprovarPendencia() {
                    @Override
                    public void aprovarPendencia(Pendencia p, Usuario u) {
                        AlertDialog.Builder alerta = new AlertDialog.Builder(context);

                        alerta.setTitle("Aprovar pedido");
                        alerta.setMessage("Deseja realmente APROVAR o pedido?");

                        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Built from the row's user and item, with action "a" for approve;
                                // stored in the field before execute so onPostExecute can find the
                                // item.
                                acaoPendenciasJSON = new AcaoPendenciasJSON(u, p);
                                acaoPendenciasJSON.setAcao("a");

                                new AcaoPendencia().execute(acaoPendenciasJSON);

                            }
                        });

                        // A null listener means Cancelar only closes the dialog, and no request is
                        // sent.
                        alerta.setNegativeButton("Cancelar", null);
                        alerta.show();
                    }
                });

                adapterListarPendencias.setOnReprovarPendenciaListener(new iReprovarPendencia() {
                    @Override
                    public void reprovarPendencia(Pendencia p, Usuario u) {
                        AlertDialog.Builder alerta = new AlertDialog.Builder(context);

                        alerta.setTitle("Reprovar pedido");
                        alerta.setMessage("Deseja realmente REPROVAR o pedido?");

                        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                acaoPendenciasJSON = new AcaoPendenciasJSON(u, p);
                                // Same as the approve path, but with action "r".
                                acaoPendenciasJSON.setAcao("r");

                                new AcaoPendencia().execute(acaoPendenciasJSON);

                            }
                        });

                        alerta.setNegativeButton("Cancelar", null);
                        alerta.show();
                    }
                });

                lv_pendencias.setAdapter(adapterListarPendencias);
                // The progress dialog is dismissed on both the success path and the catch path.
                dialog.dismiss();

            } catch (Exception e) {
                dialog.dismiss();
                tv_mensagem.setVisibility(View.VISIBLE);
                // Shows the raw reply text.
                tv_mensagem.setText(retorno_web_service.toString());
            }
        }
    }
}
