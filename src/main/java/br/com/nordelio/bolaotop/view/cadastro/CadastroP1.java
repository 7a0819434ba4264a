/*
 * Runs the first step of account registration as an Android fragment. It inflates the form and
 * fills it from registration data kept in SessaoLocal. When Continue is pressed, it validates the
 * fields, writes the valid ones into the shared usuario, saves usuario back to the session and
 * swaps in CadastroP2. Cancel clears the saved data and shows Login, while the back key shows
 * CadastroP0. onCreateView must look up the views before the prefill writes into them, and
 * validation must run before saving, because validation is what copies the field values into
 * usuario.
 */
package br.com.nordelio.bolaotop.view.cadastro;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import br.com.nordelio.bolaotop.util.Funcoes;
import br.com.nordelio.bolaotop.util.SessaoLocal;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Form views are looked up once in iniciarVariaveis, and every later method uses these fields.
 */
public class CadastroP1 extends Fragment {
    private TextView cadastro_tv_nome;
    private EditText cadastro_et_nome;
    private TextView cadastro_tv_email;
    private EditText cadastro_et_email;
    private TextView cadastro_tv_email_conf;
    private EditText cadastro_et_email_conf;
    private TextView cadastro_tv_dtnasc;
    private EditText cadastro_et_dtnasc;
    private TextView cadastro_tv_sexo;
    private Spinner cadastro_sp_sexo;
    private TextView cadastro_tv_cidade;
    private EditText cadastro_et_cidade;
    private Button cadastro_btn_cancelar;
    private Button cadastro_btn_continuar;

    /**
     * Team list loaded from TimeDao when the view is created.
     */
    private ArrayList<Time> dados;
    /**
     * Registration data shared across steps: it is loaded from the session by the prefill, updated
     * field by field during validation and saved back on Continue.
     */
    private Usuario usuario;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.cadastrop1, container,false);
        iniciarVariaveis(view);
        preencheCamposFacebook();
        iniciarAcao();
        getActivity().setTitle("Cadastro");
        return view;
    }

    private void iniciarVariaveis(View view) {
        cadastro_tv_nome = view.findViewById(R.id.cadastrop1_tv_nome);
        cadastro_et_nome = view.findViewById(R.id.cadastrop1_et_nome);
        cadastro_tv_email = view.findViewById(R.id.cadastrop1_tv_email);
        cadastro_et_email = view.findViewById(R.id.cadastrop1_et_email);
        cadastro_tv_email_conf = view.findViewById(R.id.cadastrop1_tv_email_conf);
        cadastro_et_email_conf = view.findViewById(R.id.cadastrop1_et_email_conf);
        cadastro_tv_dtnasc = view.findViewById(R.id.cadastrop1_tv_dtnasc);
        cadastro_et_dtnasc = view.findViewById(R.id.cadastrop1_et_dtnasc);
        cadastro_tv_sexo = view.findViewById(R.id.cadastrop1_tv_sexo);
        cadastro_sp_sexo = view.findViewById(R.id.cadastrop1_sp_sexo);
        cadastro_tv_cidade = view.findViewById(R.id.cadastrop1_tv_cidade);
        cadastro_et_cidade = view.findViewById(R.id.cadastrop1_et_cidade);
        cadastro_btn_cancelar = view.findViewById(R.id.cadastrop1_btn_cancelar);
        cadastro_btn_continuar = view.findViewById(R.id.cadastrop1_btn_salvar);

        Context ctx = getContext();
        TimeDao dao = new TimeDao(getContext());

        // Reads the teams each time the view is created, so the list reflects the DAO's current
        // contents.
        dados = dao.listarTimes();
        AdapterTimes adapterTimes = new AdapterTimes(ctx, R.layout.celula_time_spn, dados);

        //Formata campos.
        cadastro_et_dtnasc.addTextChangedListener(Mask.insert("##/##/####", cadastro_et_dtnasc));
    }

    /**
     * Copies each non-empty saved value into its field. Empty strings leave the layout's default
     * in place.
     */
    private void preencheCamposFacebook() {
        SessaoLocal sessao = new SessaoLocal(getActivity().getBaseContext());
        usuario = sessao.retornaPreferenciasCadastro();

        if (usuario != null) {
            if (!usuario.getUsr_nome().equals("")) {
                cadastro_et_nome.setText(usuario.getUsr_nome());
            }
            if (!usuario.getUsr_email().equals("")) {
                cadastro_et_email.setText(usuario.getUsr_email());
                // The e-mail also goes into the confirmation field, so a prefilled user passes the
                // match check in validarCamposPreenchidos without retyping.
                cadastro_et_email_conf.setText(usuario.getUsr_email());
            }
            if (!usuario.getUsr_nascimento().equals("")) {
                // Setting the date text fires the mask watcher already attached in
                // iniciarVariaveis.
                cadastro_et_dtnasc.setText(usuario.getUsr_nascimento());
            }
            if (!usuario.getUsr_sexo().equals("")) {
                // Only the first letter decides the spinner: "masculino" becomes "M" and selects
                // position 0, and any other first letter, such as in "feminino", selects position
                // 1.
                if (usuario.getUsr_sexo().toString().substring(0,1).toUpperCase().equals("M")){
                    cadastro_sp_sexo.setSelection(0);
                } else {
                    cadastro_sp_sexo.setSelection(1);
                }
            }
            if (!usuario.getUsr_cidade().equals("")) {
                cadastro_et_cidade.setText(usuario.getUsr_cidade());
            }
        }

    }

    private void iniciarAcao() {
        cadastro_btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Limpa preferencia.
                SessaoLocal sessao = new SessaoLocal(getActivity().getBaseContext());
                // Drops the saved registration data, so a later visit to this page starts with an
                // empty form.
                sessao.limpaPreferenciasCadastro();

                FragmentManager manager = getFragmentManager();
                FragmentTransaction transacao = manager.beginTransaction();

                Login login = new Login();
                // The transaction is committed without addToBackStack, so the fragment manager
                // keeps no entry to return to this page.
                transacao.replace(R.id.principal_frame_conteudo, login, "tagLogin");
                transacao.commit();
            }
        });

        cadastro_btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty result means every check passed. Each failed check adds one line ending
                // in a newline.
                String validar = validarCamposPreenchidos().toString().trim();
                if (validar.trim().length() == 0){
                    Toast.makeText(getContext(), "Agora falta pouco...", Toast.LENGTH_LONG).show();

                    //Grava preferencia.
                    SessaoLocal sessao = new SessaoLocal(getActivity().getBaseContext());
                    // Saves usuario after the validator has copied the accepted values into it, so
                    // CadastroP2 can read them from the session.
                    sessao.gravarPreferenciasCadastro(usuario);
                    abrirTelaP2();
                } else {
                    AlertDialog.Builder alerta = new AlertDialog.Builder(getContext());
                    alerta.setTitle("Complete o cadastro");
                    alerta.setMessage(validar);
                    // The listener does nothing. Pressing Ok just dismisses the dialog, and the
                    // form keeps its contents for correction.
                    alerta.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alerta.show();
                }
            }
        });
    }

    /**
     * Replaces this page in the shared content frame with step two. There is no back-stack entry,
     * so returning depends on explicit navigation.
     */
    private void abrirTelaP2() {
        CadastroP2 cadastroP2 = new CadastroP2();
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transacao = manager.beginTransaction();

        transacao.replace(R.id.principal_frame_conteudo, cadastroP2, "tagCadastroP2");
        transacao.commit();

    }

    /**
     * Checks the fields in a fixed order and collects every failure rather than stopping at the
     * first. Each passing field is written into usuario as a side effect. For name, date and city,
     * a hidden field skips the length check and is copied as-is.
     */
    private String validarCamposPreenchidos() {
        String erro ="";

        // A name must have at least 5 characters after trimming: "Ana" (3) fails and "Maria" (5)
        // passes.
        if (cadastro_et_nome.getVisibility() == View.VISIBLE &&
                cadastro_et_nome.getText().toString().trim().length() <= 4){ erro = erro.concat("Preencha o nome com no minimo 5 caracteres.\n");}
        else {usuario.setUsr_nome(cadastro_et_nome.getText().toString().trim());}
        // The login field takes either an e-mail or a username. Text containing "@" must pass
        // Funcoes.validarEmail and then match the confirmation. Text without it is treated as a
        // username that must be exactly 15 characters after trimming and contain no special
        // characters.
        if (cadastro_et_email.getText().toString().contains("@")){//SE TEM ARROBA VERIFICAR SE É EMAIL VALIDO.
            if(Funcoes.validarEmail(cadastro_et_email.getText().toString())==false){//VERIFICA SE É UM EMAIL VALIDO
                erro = erro.concat("Preencha um e-mail válido.\n");
            } else if (cadastro_et_email.getText().toString().equals(cadastro_et_email_conf.getText().toString())){//VERIFICA SE EMAIL CONF E IGUAL AO EMAIL.
                usuario.setUsr_email(cadastro_et_email.getText().toString());//ADICIONA O EMAIL AO USUARIO.
            } else {
                erro = erro.concat("E-mail e confirmação divergentes.\n");
            }
        } else if(cadastro_et_email.getText().toString().trim().length() != 15){//SE NAO TEM ARROBA VERIFICA SE O USUARIO E O TAMANHO ESPERADO
            // A wrong-length username can get the special-character message too, so both problems
            // show in one dialog.
            erro = erro.concat("O campo usuário DEVE ter 15 caracteres, ou informe um e-mail válido.\n");
            if(contemCaractereEspecial(cadastro_et_email.getText().toString().trim())){//VERIFICA SE TEM CARACTERES ESPECIAIS
                erro = erro.concat("O campo usuário não pode conter caracteres especiais, informe apenas letras.\n");
            }
        } else if(contemCaractereEspecial(cadastro_et_email.getText().toString().trim())){//VERIFICA SE TEM CARACTERES ESPECIAIS
            erro = erro.concat("O campo usuário não pode conter caracteres especiais, informe apenas letras.\n");
        } else if (cadastro_et_email.getText().toString().equals(cadastro_et_email_conf.getText().toString())) {
            usuario.setUsr_email(cadastro_et_email.getText().toString());
        } else {
            erro = erro.concat("Usuário e confirmação divergentes.\n");
        }
        // Ten characters is the full "dd/mm/yyyy" shape the mask produces, for example
        // "01/02/1990". Only the length is checked.
        if (cadastro_et_dtnasc.getVisibility() == View.VISIBLE &&
                cadastro_et_dtnasc.getText().toString().trim().length() <= 9){erro = erro.concat("Preencha uma data de nascimento valida.\n");}
        else {usuario.setUsr_nascimento(cadastro_et_dtnasc.getText().toString());}
        if (cadastro_et_cidade.getVisibility() == View.VISIBLE &&
                cadastro_et_cidade.getText().toString().trim().length() <= 4){erro = erro.concat("Cidade deve ter ao menos 5 caracteres.\n");}
        else {usuario.setUsr_cidade(cadastro_et_cidade.getText().toString().trim());}
        // The sex comes straight from the spinner's selected item and has no failure case.
        if (cadastro_sp_sexo.getVisibility() == View.VISIBLE){usuario.setUsr_sexo(cadastro_sp_sexo.getSelectedItem().toString());}

        return erro;
    }

    /**
     * The pattern matches any character that is not a letter, a digit or whitespace. "ana silva"
     * returns false, while "ana.silva" returns true because of the dot.
     */
    public boolean contemCaractereEspecial (String texto){
        final String regex = "[^\\p{L}\\p{N}\\s]";
        // Procura o caractere em qualquer posicao do texto.
        return Pattern.compile(regex).matcher(texto).find();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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

        // Each text field clears its focus on the back key and returns false so the event is not
        // consumed. The same pattern repeats for all five fields.
        cadastro_et_nome.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cadastro_et_nome.clearFocus();
                }
                return false;
            }
        });

        cadastro_et_email.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cadastro_et_email.clearFocus();
                }
                return false;
            }
        });

        cadastro_et_email_conf.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cadastro_et_email_conf.clearFocus();
                }
                return false;
            }
        });

        cadastro_et_dtnasc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cadastro_et_dtnasc.clearFocus();
                }
                return false;
            }
        });

        cadastro_et_cidade.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cadastro_et_cidade.clearFocus();
                }
                return false;
            }
        });

        // The root view has to be focusable and focused to receive key events while no field has
        // focus.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP makes one back press navigate once instead of once
                // for the down event and again for the up event. Returning true consumes the
                // event.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        voltarTelaP0();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Goes back to step zero without clearing the saved data, unlike Cancel. It also sets a
     * different title from the one set in onCreateView.
     */
    private void voltarTelaP0() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transacao = manager.beginTransaction();
        CadastroP0 cadastro = new CadastroP0();
        transacao.replace(R.id.principal_frame_conteudo, cadastro, "tagCadastroP0");
        getActivity().setTitle("BolãoTOP - Cadastro");
        transacao.commit();
    }

    /**
     * Builds a TextWatcher that rewrites the EditText to fit a pattern where "#" takes the user's
     * next character and any other character is a literal separator.
     */
    public static abstract class Mask {
        //INSERE A MASCARA
        public static TextWatcher insert(final String mask, final EditText et) {
            return new TextWatcher() {
                // Last unmasked text, compared with the new text to tell typing from deleting.
                String oldTxt = "";
                // Guard for re-entry: et.setText inside onTextChanged fires the watcher again, and
                // that nested call only records oldTxt and returns.
                boolean isUpdating;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = unmask(s.toString()); //REMOVE OS CARACTERES DA MASCARA
                    String mascara = "";
                    if (isUpdating) {
                        oldTxt = str;
                        isUpdating = false;
                        return;
                    }
                    int i = 0;

                    char[] arrayChar = mask.toCharArray();
                    for (char m : arrayChar) {
                        // Separators are inserted only while the text grows. Typing a second digit
                        // turns "0" into "01/". Deleting the "/" from "01/" yields "01" and does
                        // not add the separator back.
                        if ((m != '#') && (str.length() > oldTxt.length())) {
                            //SE O PRÓXIMO DIGITO É UM CARACTERE ESPECIAL
                            mascara += m;
                        } else {
                            // The loop ends when str runs out of characters, so the mask is filled
                            // only as far as the user has typed.
                            try {
                                //COPIA O PROXIMO DIGITO DA STRING PARA A MASCARA
                                mascara += str.charAt(i);
                                i++;
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                    isUpdating = true;
                    et.setText(mascara);
                    // Moves the cursor to the end, since replacing the text would otherwise reset
                    // its position.
                    et.setSelection(mascara.length());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    return;
                }

                @Override
                public void afterTextChanged(Editable s) {

                    return;
                }
            };
        }

        /**
         * Removes every ".", "-", "/", "(" and ")" so only the user's own characters remain:
         * "01/02/1990" becomes "01021990".
         */
        private static String unmask(String s) {
            return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]","").replaceAll("[)]","");
        }
    }
}
