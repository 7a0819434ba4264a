/*
 * Shows the sign-in screen, checks that e-mail and password were typed, builds a Usuario whose
 * password is a hashed prefix plus a token, and posts it as JSON through ToolBox.comunicacao in
 * the Logar background task. A reply other than the fixed bad-credentials text is parsed as
 * UsuarioJSON, given back the locally built password, stored with SessaoLocal, and the
 * principal_frame_conteudo frame is switched to MeusBoloes while MainActivity shows its main menu.
 * The sign-up button instead swaps the same frame to CadastroP0. The views and helpers must be
 * bound before any button handler runs.
 */
package br.com.nordelio.bolaotop.view.cadastro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.transmissao.UsuarioJSON;
import br.com.nordelio.bolaotop.util.Funcoes;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.util.ToolBox;
import br.com.nordelio.bolaotop.view.MainActivity;
import br.com.nordelio.bolaotop.view.bolao.MeusBoloes;

import com.google.gson.Gson;

public class Login extends Fragment {

    private SessaoLocal sessaoLocal;
    private Context context;
    private FragmentManager fm;
    /**
     * Package-private and used by iniciarMeusBoloes, which opens it, keeps it open while
     * MainActivity builds its menu, then commits it; the sign-up handler uses its own local
     * transaction instead.
     */
    FragmentTransaction transaction;
    /**
     * Handed to exibirMenuPrincipal after login; set on creation, possibly null the first time,
     * and overwritten each time onSaveInstanceState runs.
     */
    private Bundle savedInstanceState;
    private Button btn_login, btn_cadastro;
    private EditText et_email, et_senha, et_debug;
    private SharedPreferences prefs;
    /**
     * Set on each login attempt and replaced by the server's user after a successful reply; Logar
     * reads it in onPreExecute, so it must be assigned before execute is called.
     */
    private Usuario usuario;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login, container, false);

        // Views and the session helper must exist before inicializarAcao attaches listeners that
        // use them.
        inicializarVariavel(view);
        inicializarAcao();
        this.savedInstanceState = savedInstanceState;
        return view;
    }


    private void inicializarVariavel(View view){
        // The hosting activity; the Toasts, the progress dialog and the keyboard service all
        // depend on it being non-null.
        context = getActivity();
        et_email = view.findViewById(R.id.login_et_email);
        et_senha = view.findViewById(R.id.login_et_senha);
        et_debug = view.findViewById(R.id.login_et_debug);
        btn_login = view.findViewById(R.id.login_btn_entrar);
        btn_cadastro = view.findViewById(R.id.login_btn_cadastro);

        prefs = context.getSharedPreferences("sh_prefs_bolaotop", Context.MODE_PRIVATE);
        sessaoLocal = new SessaoLocal(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        this.savedInstanceState = outState;
    }
    private void inicializarAcao(){
        btn_cadastro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up replaces the whole content frame with the first registration step, and
                // the transaction is not added to the back stack.
                CadastroP0 cadastroP0 = new CadastroP0();
                fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.principal_frame_conteudo,cadastroP0 ,"tagCadastroP0");
                transaction.commit();
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a non-empty trimmed e-mail and password reach the network; otherwise a
                // short Toast asks for both.
                if (validaCampos()) {
                    usuario = new Usuario();

                    // The password sent is the first 14 characters of Funcoes.md5 of the trimmed
                    // password, followed by Funcoes.gerar_token of the e-mail and that
                    // 14-character prefix, so the e-mail must be set before the token is computed.
                    String senhaReduzida = Funcoes
                            .md5(et_senha.getText().toString().trim()).substring(0, 14);

                    usuario.setUsr_email(et_email.getText().toString().trim());
                    senhaReduzida += Funcoes.gerar_token(usuario.getUsr_email(), senhaReduzida);

                    usuario.setUsr_senha(senhaReduzida);


                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_senha.getWindowToken(), 0);

                    // A new Logar is created on every click because an AsyncTask instance can be
                    // executed only once.
                    Logar logar = new Logar();
                    logar.execute(usuario);
                } else{

                    Toast.makeText(context, "Preencher e-mail e senha.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns false when either trimmed field is empty, so an e-mail of three spaces counts as
     * length 0; no format check is made.
     */
    private boolean validaCampos() {

        int tamanho_email_digitado = et_email.getText().toString().trim().length();
        int tamanho_senha_digitado = et_senha.getText().toString().trim().length();

        if(tamanho_email_digitado == 0) {
            return false;
        }

        if(tamanho_senha_digitado == 0) {
            return false;
        }

        return true;
    }
    /**
     * The replace is staged first, MainActivity then builds its main menu for the signed-in user
     * from the saved state, and only after that is the transaction committed to show MeusBoloes.
     */
    private void iniciarMeusBoloes(Usuario usuario) {
        Toast.makeText(context, "Bem vindo ao BolaoTOP app", Toast.LENGTH_LONG).show();
        MeusBoloes meusBoloes = new MeusBoloes();
        fm = getFragmentManager();
        transaction = fm.beginTransaction();
        transaction.replace(R.id.principal_frame_conteudo,meusBoloes,"tagMeusBoloes");

        ((MainActivity)getActivity()).exibirMenuPrincipal(savedInstanceState, usuario);
        transaction.commit();
    }

    /**
     * onPreExecute sets up Gson, the debug panel and a progress dialog on the UI thread,
     * doInBackground posts the request, and onPostExecute closes the dialog and interprets the
     * reply.
     */
    private class Logar extends AsyncTask<Usuario, Void, String> {

        String mensagemEnviadaRetorno;
        ProgressDialog dialog;
        Gson gson;
        /**
         * Keeps the user that was sent so its locally built password can be copied onto the user
         * returned by the server.
         */
        Usuario usuarioLocal;

        @Override
        protected void onPreExecute () {
            super.onPreExecute();

            gson = new Gson();

            // Only for this fixed e-mail does et_debug show the endpoint and the user being sent;
            // otherwise it is hidden and reset to a single space.
            if (usuario.getUsr_email().equals("debug@palpites.example"))
            {
                et_debug.setVisibility(View.VISIBLE);
                et_debug.setText(
                        "Url: " + "https://www.palpites.example/json/login.php" + "\n\n" +
                                "Usuario:\n\n" + usuario.toString());
            } else {
                et_debug.setVisibility(View.GONE);
                et_debug.setText(" ");
            }

            dialog = ProgressDialog.show(context, "Aguarde", "validando usuário");
        }

        @Nullable
        @Override
        protected String doInBackground(Usuario... usuario) {

            // The varargs parameter shadows the outer usuario field; only its first element is
            // kept in usuarioLocal.
            usuarioLocal = usuario[0];
            return ToolBox.comunicacao(
                    "https://www.palpites.example/json/login.php",
                    gson.toJson(usuario),
                    context);
        }

        @Override
        protected void onPostExecute(String retorno_web_service) {
            super.onPostExecute(retorno_web_service);
            dialog.dismiss();

            // The reply is appended to et_debug in every case, even while the panel is hidden.
            et_debug.setText(
                    et_debug.getText() +
                            "\n\n" +
                            "Retorno: " +
                            retorno_web_service
            );

            // Only this exact literal reply is treated as bad credentials; any other text goes to
            // the JSON parse.
            if (retorno_web_service.equals("E-mail ou senha invalido.3"))
            {
                Toast.makeText(context, "E-mail ou senha invalido.", Toast.LENGTH_LONG).show();
            } else {

                // The parsed user gets the password string that was sent, so the session keeps
                // that same value; if parsing fails or the reply holds no user, the raw reply is
                // shown as a Toast and nothing is stored.
                try {
                    UsuarioJSON usuarioJSON = gson.fromJson(retorno_web_service, UsuarioJSON.class);
                    usuario = usuarioJSON.getUsuario();
                    usuario.setUsr_senha(usuarioLocal.getUsr_senha());

                    sessaoLocal.gravarSessao(usuario);

                    iniciarMeusBoloes(usuario);
                } catch (Exception e) {
                    Toast.makeText(context, retorno_web_service, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
