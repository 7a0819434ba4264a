/*
 * Shows one pool's details screen and lets the signed-in user either invite others or leave the
 * pool. The pool comes in through setBolao or the saved-state bundle. onCreateView binds the views
 * and fills them through preencherCampos, and iniciarAcao then wires the buttons. Leaving needs
 * the box checked, a password of at least six characters that matches the session user, and a
 * confirmation; only then does SairDoBolao post the user and pool as JSON, and on a success reply
 * it deletes the pool locally and swaps in the MeusBoloes list.
 */
package br.com.nordelio.bolaotop.view.bolao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.dao.BolaoDao;
import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.transmissao.UsuarioBolaoJSON;
import br.com.nordelio.bolaotop.util.Funcoes;
import br.com.nordelio.bolaotop.util.PopUp;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.util.ToolBox;
import br.com.nordelio.bolaotop.view.inicioestrutura.FragmentoBase;

import com.google.gson.Gson;

public class DetalhesBolao extends FragmentoBase {
    /**
     * Bundle key shared by onSaveInstanceState and onCreateView, so the pool is written and read
     * back under the same name.
     */
    private static final String BLO_ATUAL_NA_MEMORIA = "blo_atual_na_memoria";
    /**
     * Set in iniciarVariaveis and read by the listeners and by SairDoBolao, so those only work
     * once the view has been created.
     */
    private Context context;
    /**
     * The pool on display; it must be non-null before the view is built, because preencherCampos
     * reads it without a check.
     */
    private Bolao bolao;
    private Usuario usuario;
    private TextView tv_id_bolao;
    private TextView tv_nome_bolao;
    private TextView tv_descricao;
    private TextView tv_nome_campeonato;
    private TextView tv_nome_adm_bolao;
    private TextView tv_tipo_bolao;
    private Button btn_convidar;
    private Button btn_regras, btn_sair;
    private EditText et_senha;
    private CheckBox chk_sair;


    @Nullable
    @Override
    //Criar a visualização
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detalhes_bolao, container, false);
        // A restored bundle overrides any pool passed to setBolao; on first creation the bundle is
        // null and the field set beforehand is kept.
        if (savedInstanceState!=null){
            bolao = (Bolao) savedInstanceState.getSerializable(BLO_ATUAL_NA_MEMORIA);
        }
        // Must run before iniciarAcao, since the listeners are attached to the views found here.
        iniciarVariaveis(view);  //Iniciando variáveis da classe
        iniciarAcao();  //Iniciando ações clique
        getActivity().setTitle("Detalhes do Bolão");
        return view;
    }
    //Salvar o estado da janela quando ela for substituída por outra.
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Requires Bolao to be Serializable; onCreateView reads it back under the same key.
        outState.putSerializable(BLO_ATUAL_NA_MEMORIA, bolao);
    }

    //Iniciar variáveis
    private void iniciarVariaveis(View view){
        context=getContext();
        SessaoLocal sessaoLocal = new SessaoLocal(context);
        usuario = sessaoLocal.recuperarSessao();

        tv_id_bolao=view.findViewById(R.id.detalhes_bolao_tv_id_bolao);
        tv_nome_bolao=view.findViewById(R.id.detalhes_bolao_tv_nome_bolao);
        tv_descricao=view.findViewById(R.id.detalhes_bolao_tv_descricao);
        tv_nome_campeonato=view.findViewById(R.id.detalhes_bolao_tv_nome_campeonato);
        tv_nome_adm_bolao=view.findViewById(R.id.detalhes_bolao_tv_nome_adm_bolao);
        tv_tipo_bolao=view.findViewById(R.id.detalhes_bolao_tv_tipo_bolao);
        btn_convidar=view.findViewById(R.id.detalhes_bolao_btn_convidar);
        btn_regras=view.findViewById(R.id.detalhes_bolao_btn_ver_regras);
        et_senha=view.findViewById(R.id.detalhes_bolao_et_senha);
        btn_sair=view.findViewById(R.id.detalhes_bolao_btn_sair);
        chk_sair=view.findViewById(R.id.detalhes_bolao_chk_sair);
        // Fills the text views from the current field, so setBolao must have been called, or state
        // restored, before this point.
        preencherCampos(bolao);
    }

    //Iniciar Eventos
    private void iniciarAcao(){

        //Aqui abre a opção de enviar um convite para participar do bolão via app instalados no celular.
        btn_convidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a plain-text share and lets the user pick the app; the message embeds the
                // pool's name twice and its id in the invite link.
                final Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                share.putExtra(Intent.EXTRA_SUBJECT, "BolaoTOP app.\n");
                share.putExtra(Intent.EXTRA_TEXT, "Estou participando do Bolão nome: "+ bolao.getBlo_nome()+" no app " +
                        "BolaoTOP (@exemplo_app). "
                        +"\nVocê pode participar via app android ou site www.exemplo.example/?pg=convite&b="+bolao.getBlo_id()+
                        "\nO link do APP na playstore é https://play.google.com/store/apps/details?id=br.com.nordelio.bolaotop&hl=pt_BR" +
                        "\nSe usar o aplicativo, pesquise o Bolão pelo nome ("+ bolao.getBlo_nome()+" ), depois clique em 'Pedir para participar deste Bolão'");
                startActivity(Intent.createChooser(share, "Convite BolãoTOP app!"));
            }
        });
        //Abre a tela de regras do bolão
        btn_regras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent re = new Intent(context, MudarRegras.class);
                startActivity(re);
            }
        });
        //INICIO Checkbox sair do bolão.
        //Para o usuário sair do bolão tem que confirmar senha e marcar este checkbox.
        chk_sair.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking reveals the password field and exit button and warns that the user's
                // guesses will be erased; unchecking hides both again (INVISIBLE keeps their
                // layout space) and clears any typed password.
                if (isChecked){
                    et_senha.setVisibility(View.VISIBLE);
                    btn_sair.setVisibility(View.VISIBLE);
                    PopUp.exibirMensagem(context, "ALERTA!!!!", "ATENÇÃO TODOS OS (SEUS) PALPITES DESTE BOLÃO SERÃO APAGADOS APÓS A CONFIRMAÇÃO." +
                            "(NÃO TEM RETORNO!)");
                }else{
                    et_senha.setVisibility(View.INVISIBLE);
                    et_senha.setText("");
                    btn_sair.setVisibility(View.INVISIBLE);
                }
            }
        });
        //FIM Checkbox sair do bolão.
        //Botão sair do bolão
        btn_sair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text must be longer than five characters: "abc12" shows "Digite sua
                // senha", while "abc123" goes on to the comparison, which receives the untrimmed
                // text.
                if (et_senha.getText().toString().trim().length()>5) {  //Pequena validação
                    boolean senhaOk = Funcoes.compararComSenhaSharedPref(et_senha.getText().toString(), usuario);
                    if(senhaOk) {                                                   //Usuário vai sair do bolão
                        AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                        alerta.setTitle("Sair do Bolão");
                        alerta.setMessage("Deseja realmente sair? Todos os seus palpites serão apagados!");
                        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Overwrites the in-memory user's city field with the marker
                                // "sairdobolao"; this value travels inside the UsuarioBolaoJSON
                                // built below.
                                usuario.setUsr_cidade("sairdobolao");

                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                // Closes the keyboard opened for the password field before the
                                // progress dialog appears.
                                imm.hideSoftInputFromWindow(et_senha.getWindowToken(), 0);

                                UsuarioBolaoJSON usuarioBolaoJSON = new UsuarioBolaoJSON(usuario, bolao);
                                new SairDoBolao().execute(usuarioBolaoJSON);
                            }
                        });
                        // A null listener only dismisses the dialog, so the user stays in the
                        // pool.
                        alerta.setNegativeButton("Não", null);
                        alerta.show();
                    }else{
                        Toast.makeText(context, "Senha incorreta", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context, "Digite sua senha", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //Setar campos do bolão na tela
    private void preencherCampos(Bolao bolao){
        // Also stores the argument in the field, so later actions use whichever pool was last
        // displayed.
        this.bolao=bolao;
        tv_id_bolao.setText(bolao.getBlo_id());
        tv_nome_bolao.setText(bolao.getBlo_nome());
        tv_descricao.setText(bolao.getBlo_descricao());
        tv_nome_campeonato.setText(bolao.getCmp_nome());
        tv_nome_adm_bolao.setText(bolao.getUsr_nome());
        String tipo;
        // Only the exact value "L" counts as open; any other type code, for example "P" or "l", is
        // shown as private.
        if(bolao.getBlo_tipo().equals("L")){
            tipo = "Livre (qualquer pessoa pode participar, sem aprovação)";
        }else{
            tipo = "Privado (liberado apenas para usuários aprovados pelo administrador do Bolão)";
        }
        tv_tipo_bolao.setText(tipo);
    }

    //Get and setter de bolão
    public Bolao getBolao() {
        return bolao;
    }

    /**
     * Only stores the pool and does not refresh the views, so call it before the fragment's view
     * is created.
     */
    public void setBolao(Bolao bolao) {
        this.bolao = bolao;
    }

    //Classe assíncrona para retirar usuário do bolão
    private class SairDoBolao extends AsyncTask<UsuarioBolaoJSON, Void, String> {
        /**
         * Initialized when the task is constructed on the UI thread, so ProgressDialog.show
         * already displays it then; getString also needs the fragment to be attached.
         */
        ProgressDialog dialog = ProgressDialog.show(context, "Aguarde",
                getString(R.string.removendo_perfil_do_bolao));

        //Método executado antes da tarefa em segundo plano iniciar
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the same dialog that the field initializer already displayed.
            dialog.show();
        }

        //Método executado em segundo plano
        @Nullable
        @Override
        protected String doInBackground(UsuarioBolaoJSON... usuarioBolaoJSONS) {
            Gson gson = new Gson();
            // Serializing the varargs array sends a JSON array holding the single user-and-pool
            // object; the reply text is handed to onPostExecute.
            return ToolBox.comunicacao("https://www.exemplo.example/json/sairdobolao.php", gson.toJson(usuarioBolaoJSONS), context);
        }

        @Override
        //Método executado no final do metodo doInBackground
        protected void onPostExecute(String mensagem) {
            super.onPostExecute(mensagem);
            dialog.dismiss();
            //Usuário removido do bolão no site
            if (mensagem.startsWith("001;")) {
                // A reply starting with "001;" means success; any other text, such as an error
                // message from the server, goes unchanged to the Erro popup below.
                PopUp.exibirMensagem(context, "Sucesso", "Você saiu do Bolão " + bolao.getBlo_nome());
                //Removendo o bolão da lista após ser removido do site.
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // Pops the details screen off the back stack; the transaction begun above then
                // replaces the content frame with a fresh MeusBoloes list.
                fm.popBackStack();
                BolaoDao bolaoDao = new BolaoDao(context);
                // The pool id is held as text, so it is parsed here; an id of "42" deletes local
                // record 42.
                bolaoDao.apagarBolaoListaLocal(Integer.parseInt(bolao.getBlo_id()));

                MeusBoloes meusBoloes = new MeusBoloes();
                transaction.replace(R.id.principal_frame_conteudo, meusBoloes);
                transaction.commit();

            }else{
                PopUp.exibirMensagem(context, "Erro", mensagem.toString());
            }
        }
    }
}
