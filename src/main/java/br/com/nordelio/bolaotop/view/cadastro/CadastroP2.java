/*
 * Runs the second and final registration step on top of the draft user that CadastroP1 left in
 * local preferences. It adds password with confirmation, security question and answer, state and
 * favourite team. Saving validates the form, copies the values into that user, replaces the
 * password with its Funcoes.md5 value and hands the user to CadastrarUsuario, which posts it as
 * JSON to the web service. On a usable reply the task stores a local session and then shows
 * MeusBoloes with the main menu; otherwise the raw reply is shown in a popup. Cancel clears the
 * draft and opens Login, and the back key opens CadastroP1.
 */
package br.com.nordelio.bolaotop.view.cadastro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.adapter.AdapterTimes;
import br.com.nordelio.bolaotop.dao.TimeDao;
import br.com.nordelio.bolaotop.model.Time;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.transmissao.UsuarioJSON;
import br.com.nordelio.bolaotop.util.Funcoes;
import br.com.nordelio.bolaotop.util.PopUp;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.util.ToolBox;
import br.com.nordelio.bolaotop.view.MainActivity;
import br.com.nordelio.bolaotop.view.bolao.MeusBoloes;

import com.google.gson.Gson;

import java.util.ArrayList;

public class CadastroP2 extends Fragment {

    /**
     * Draft user loaded from preferences when the views are bound; validation fills it, and it is
     * the object sent to the server.
     */
    private Usuario usuario;
    private EditText cadastro_et_senha;
    private EditText cadastro_et_confirmacao_senha;
    private TextView cadastro_tv_time;
    private Spinner cadastro_sp_time;
    private TextView cadastro_tv_nome;
    private TextView cadastro_tv_pergunta;
    private TextView cadastro_tv_resposta;
    private EditText cadastro_et_resposta;
    private Button cadastro_btn_salvar;
    private Button cadastro_btn_cancelar;
    /**
     * Same list and order as the team spinner's adapter, so a spinner position indexes it
     * directly.
     */
    private ArrayList<Time> dados;
    private Spinner cadastro_sp_pergunta;
    private Spinner cadastro_sp_uf;
    private Context context;
    /**
     * Kept from onCreateView only to pass to MainActivity.exibirMenuPrincipal after a successful
     * registration.
     */
    private Bundle savedInstanceState;
    /**
     * Hashed password as sent; the background task derives the locally stored password from it.
     */
    private String senha = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cadastrop2, container, false);
        this.savedInstanceState = savedInstanceState;
        iniciarVariaveis(view);
        iniciarAcao();

        /**
         * Adiciona título da tela
         */
        getActivity().setTitle("Cadastro");

        return view;
    }

    private void iniciarVariaveis(View view) {
        context = getContext();
        SessaoLocal s = new SessaoLocal(context);
        // Must be loaded before the name label below is filled from it.
        usuario = s.retornaPreferenciasCadastro();

        cadastro_tv_nome = view.findViewById(R.id.cadastrop2_tv_nome);
        // Shows the name entered on the previous step.
        cadastro_tv_nome.setText(usuario.getUsr_nome());
        cadastro_et_senha = view.findViewById(R.id.cadastrop2_et_senha);
        cadastro_et_confirmacao_senha = view.findViewById(R.id.cadastrop2_et_confirmacao_senha);
        cadastro_tv_time = view.findViewById(R.id.cadastrop2_tv_time);
        cadastro_tv_pergunta = view.findViewById(R.id.cadastrop2_tv_pergunta);
        cadastro_sp_pergunta = view.findViewById(R.id.cadastrop2_sp_pergunta);
        cadastro_tv_resposta = view.findViewById(R.id.cadastrop2_tv_resposta);
        cadastro_et_resposta = view.findViewById(R.id.cadastrop2_et_resposta);
        cadastro_sp_uf = view.findViewById(R.id.cadastrop2_sp_uf);
        cadastro_sp_time = view.findViewById(R.id.cadastrop2_sp_time);
        cadastro_btn_cancelar = view.findViewById(R.id.cadastrop2_btn_cancelar);
        cadastro_btn_salvar = view.findViewById(R.id.cadastrop2_btn_salvar);

        /**
         * Carrega dados do BD no spinner de times
         */
        TimeDao dao = new TimeDao(getContext());
        dados = dao.listarTimes();
        AdapterTimes adapterTime = new AdapterTimes(context, R.layout.celula_time_spn, dados);
        cadastro_sp_time.setAdapter(adapterTime);
    }

    private void iniciarAcao() {

        cadastro_btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * Limpa preferencias ja salvas e retorna para tela de Login
                 */
                SessaoLocal s = new SessaoLocal(getActivity().getBaseContext());
                // Discards the stored draft before going back to Login.
                s.limpaPreferenciasCadastro();

                FragmentManager fm;
                FragmentTransaction transaction;
                fm = getFragmentManager();
                transaction = fm.beginTransaction();

                Login login = new Login();
                transaction.replace(R.id.principal_frame_conteudo, login, "tagLogin");
                transaction.commit();
            }
        });

        cadastro_btn_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The validator also writes password, answer, question, team and state into
                // usuario.
                String CamposSemPreencher = validarCamposPreenchidos().toString();
                CamposSemPreencher = CamposSemPreencher.trim();

                /**
                 * Verifica se os campos foram preenchidos e envia o cadastro ao servidor
                 */
                if (CamposSemPreencher.trim().length() == 0) {
                    // The plain password set by the validator is replaced with its Funcoes.md5
                    // value before sending, and that value is also kept in senha for the
                    // background task.
                    String senhaTemp = Funcoes.md5(usuario.getUsr_senha().toString().trim());
                    usuario.setUsr_senha(senhaTemp);
                    senha = senhaTemp;

                    CadastrarUsuario cadastrarUsuario = new CadastrarUsuario();
                    // doInBackground runs off the UI thread, while onPreExecute and onPostExecute
                    // run on it.
                    cadastrarUsuario.execute(usuario);
                } else {
                    AlertDialog.Builder alerta = new AlertDialog.Builder(getContext());
                    alerta.setTitle("Complete o cadastro");
                    alerta.setMessage(CamposSemPreencher);
                    alerta.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    alerta.show();
                }
            }
        });
    }

    private String validarCamposPreenchidos() {
        /**
         * Verifica se os todos os campos necessarios ao cadastro do usuário, antes de enviá-lo ao servidor para registro.
         */
        String erro_campo = "";

        // At least six characters after trimming: "abc12" fails and "abc123" passes; only a
        // passing password is copied into usuario.
        if (cadastro_et_senha.getText().toString().trim().length() <= 5) {
            erro_campo = erro_campo.concat("Senha tem o tamanho minimo de 6.\n");
        } else {
            usuario.setUsr_senha(cadastro_et_senha.getText().toString().trim());
        }

        String senha = cadastro_et_senha.getText().toString().trim();
        String cSenha = cadastro_et_confirmacao_senha.getText().toString().trim();

        // Both values are trimmed, so trailing spaces never cause a mismatch; a short password
        // that matches its confirmation yields only the length message.
        if (!senha.equals(cSenha.toString())) {
            erro_campo = erro_campo.concat("Senha e confirmação divergentes.\n");
        }

        // A visible answer needs at least 5 characters; a hidden field skips the check.
        if ((cadastro_et_resposta.getVisibility() == View.VISIBLE) && (cadastro_et_resposta.getText().toString().trim().length() < 5)) {
            erro_campo = erro_campo.concat("Resposta deve ter ao menos 5 caracteres.\n");
        } else {
            usuario.setUsr_resposta(cadastro_et_resposta.getText().toString().trim());
            // Questions are stored 1-based, so the third entry (position 2) is saved as "3".
            usuario.setUsr_pergunta(String.valueOf(cadastro_sp_pergunta.getSelectedItemPosition() + 1));
        }

        // The position indexes dados because the adapter was built from it; the team's id, not its
        // name, goes into usuario.
        Time time = dados.get(cadastro_sp_time.getSelectedItemPosition());
        usuario.setUsr_tme_id(String.valueOf(time.getTme_id()));
        // Set again outside the branch, so the question is recorded even when the answer check
        // fails.
        usuario.setUsr_pergunta(String.valueOf(cadastro_sp_pergunta.getSelectedItemPosition() + 1));
        // Stores the text of the selected UF entry.
        usuario.setUsr_uf(cadastro_sp_uf.getSelectedItem().toString());

        return erro_campo;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    @Override
    public void onResume() {
        super.onResume();

        cadastro_et_senha.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cadastro_et_senha.clearFocus();
                }
                return false;
            }
        });

        cadastro_et_confirmacao_senha.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cadastro_et_confirmacao_senha.clearFocus();
                }
                return false;
            }
        });

        cadastro_et_resposta.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cadastro_et_resposta.clearFocus();
                }
                return false;
            }
        });

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Back on the focused root view, on key release, opens CadastroP1 and consumes the event.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        voltarTelaP1();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void voltarTelaP1() {
        FragmentManager fm;
        FragmentTransaction transaction;
        fm = getFragmentManager();
        transaction = fm.beginTransaction();

        CadastroP1 cadastro = new CadastroP1();
        transaction.replace(R.id.principal_frame_conteudo, cadastro, "tagCadastroP0");

        getActivity().setTitle("BolãoTOP - Cadastro");
        transaction.commit();
    }

    /**
     * Posts the user to the registration service and turns the reply into a local session. Its
     * result is empty on success; otherwise it is the server reply, shown as the error.
     */
    private class CadastrarUsuario extends AsyncTask<Usuario, Void, String> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute, so it covers the whole request.
         */
        ProgressDialog dialog;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in that
         * order.
         */
        Usuario usuarioLocal;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(context, "Aguarde", "Enviando dados para o servidor.");
        }

        @Nullable
        @Override
        protected String doInBackground(Usuario... usuario) {

            final Gson gson = new Gson();
            // The varargs parameter is an array, so Gson sends a JSON array holding the one user
            // rather than a bare object.
            String retorno_web_service = ToolBox.comunicacao("https://www.app.example/json/cadastro.php", gson.toJson(usuario), context);

            // Any exception while parsing the reply, reading its user or storing the session is
            // caught, and the raw reply is passed on as the error message.
            try {
                UsuarioJSON usuarioJSON = gson.fromJson(retorno_web_service.toString(), UsuarioJSON.class);
                SessaoLocal sessaoLocal = new SessaoLocal(context);
                usuarioLocal = usuarioJSON.getUsuario();

                // The stored password is the first 14 characters of the hash followed by
                // Funcoes.gerar_token of the whole hash and that prefix; a hash shorter than 14
                // characters throws and is reported through the catch.
                String senha_local = senha.trim().substring(0, 14);
                senha_local = senha_local + Funcoes.gerar_token(senha.trim(), senha_local);
                usuarioLocal.setUsr_senha(senha_local);

                sessaoLocal.gravarSessao(usuarioLocal);
                return "";
            } catch (Exception e) {
                return retorno_web_service.toString();
            }
        }

        @Override
        protected void onPostExecute(String mensagem) {
            super.onPostExecute(mensagem);
            dialog.dismiss();

            // An empty string is doInBackground's success signal.
            if (mensagem.toString().length() == 0) {
                MeusBoloes meusBoloes = new MeusBoloes();
                FragmentManager fm;
                FragmentTransaction transaction;
                fm = getFragmentManager();
                transaction = fm.beginTransaction();

                // Replaced without a tag or back-stack entry; the main menu is shown with the
                // session user before the commit.
                transaction.replace(R.id.principal_frame_conteudo, meusBoloes);
                ((MainActivity) getActivity()).exibirMenuPrincipal(savedInstanceState, usuarioLocal);

                transaction.commit();
            } else {
                // Shows the server reply as it was received.
                PopUp.exibirMensagem(context, "Erro", mensagem.toString());
            }
        }
    }

}
