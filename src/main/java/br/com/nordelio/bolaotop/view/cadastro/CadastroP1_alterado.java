/*
 * Runs the first registration step, a form for name, e-mail with confirmation, birth date and sex.
 * A draft user is read from local preferences to pre-fill the form. The validator then fills that
 * user from what was typed, and on continue it is written back to the same preferences, which is
 * how CadastroP2 receives it. onCreateView binds the views before pre-filling, because pre-filling
 * writes into them. Cancel clears the draft and shows Login, and the hardware back key on the root
 * view shows CadastroP0; all three screens are swapped into principal_frame_conteudo.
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
import br.com.nordelio.bolaotop.util.SessaoLocal;

import java.util.ArrayList;

public class CadastroP1_alterado extends Fragment {

    /**
     * Draft user shared by pre-filling, validation and saving; this same object is stored in the
     * preferences when the user continues.
     */
    private Usuario usuario;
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
    private Button cadastro_btn_cancelar;
    private Button cadastro_btn_continuar;
    private ArrayList<Time> dados;


    public CadastroP1_alterado() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.cadastrop1, container, false);
        // Must run first: the next two calls read and write the view fields it assigns.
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
        cadastro_btn_cancelar = view.findViewById(R.id.cadastrop1_btn_cancelar);
        cadastro_btn_continuar = view.findViewById(R.id.cadastrop1_btn_salvar);

        Context context = getContext();
        TimeDao dao = new TimeDao(getContext());
        dados = dao.listarTimes();
        AdapterTimes adapterTime = new AdapterTimes(context, R.layout.celula_time_spn, dados);

        /**
         * Atribui a máscara de DATA no campo.
         */
        cadastro_et_dtnasc.addTextChangedListener(Mask.insert("##/##/####", cadastro_et_dtnasc));
    }

    private void preencheCamposFacebook() {
        /**
         * Preenche os campos com os dados de cadastro ja salvos nas preferencias locais.
         */
        SessaoLocal s = new SessaoLocal(getActivity().getBaseContext());
        // May be null, in which case nothing is pre-filled; otherwise each non-empty stored value
        // is copied into its field.
        usuario = s.retornaPreferenciasCadastro();
        if (usuario != null) {
            if (!usuario.getUsr_nome().equals("")) {
                cadastro_et_nome.setText(usuario.getUsr_nome());
            }

            if (!usuario.getUsr_email().equals("")) {
                cadastro_et_email.setText(usuario.getUsr_email());
                // The stored e-mail also fills the confirmation, so an untouched pre-filled form
                // passes the equality check in validarCamposPreenchidos.
                cadastro_et_email_conf.setText(usuario.getUsr_email());
            }

            if (!usuario.getUsr_nascimento().equals("")) {
                cadastro_et_dtnasc.setText(usuario.getUsr_nascimento());
            }

            if (!usuario.getUsr_sexo().equals("")) {
                // Only the first letter is compared, ignoring case: "Masculino" or "m" select the
                // spinner's first entry, and any other non-empty value selects the second.
                if (usuario.getUsr_sexo().toString().substring(0, 1).toUpperCase().equals("M")) {
                    cadastro_sp_sexo.setSelection(0);
                } else {
                    cadastro_sp_sexo.setSelection(1);
                }
            }
        }
    }

    private void iniciarAcao() {

        cadastro_btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * Limpa preferencias ja salvas e retorna para tela de Login
                 */
                SessaoLocal s = new SessaoLocal(getActivity().getBaseContext());
                // Discards the stored draft before leaving, so a later visit does not start from
                // it.
                s.limpaPreferenciasCadastro();

                FragmentManager fm;
                FragmentTransaction transaction;
                fm = getFragmentManager();
                transaction = fm.beginTransaction();

                Login login = new Login();
                // Replace removes this form's view from the container, and because addToBackStack
                // is never called, no back-stack entry is recorded.
                transaction.replace(R.id.principal_frame_conteudo, login, "tagLogin");
                transaction.commit();
            }
        });

        cadastro_btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The validator both collects error messages and copies every field that passes
                // into usuario.
                String CamposSemPreencher = validarCamposPreenchidos().toString();
                CamposSemPreencher = CamposSemPreencher.trim();

                /**
                 * Verifica se os campos foram preenchidos, guarda as informações digitadas em preferencias locais e segue para a segunda tela do cadastro
                 */
                if (CamposSemPreencher.trim().length() == 0) {
                    // An empty message string after trimming means every check passed.
                    Toast.makeText(getContext(), "Agora falta pouco...", Toast.LENGTH_LONG).show();

                    SessaoLocal s = new SessaoLocal(getActivity().getBaseContext());
                    // The fields copied by the validator are persisted only on this path, and
                    // CadastroP2 reads them back from the same preferences.
                    s.gravarPreferenciasCadastro(usuario);

                    abrirTelaP2();
                } else {
                    // Each message ends in a newline, so the dialog shows one problem per line;
                    // the Ok button only closes it.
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

    private void abrirTelaP2() {
        /**
         * Abre tela de cadastro de senha, time do coração e localização
         */
        CadastroP2 cadastroP2 = new CadastroP2();

        FragmentManager fm;
        FragmentTransaction transaction;
        fm = getFragmentManager();
        transaction = fm.beginTransaction();

        transaction.replace(R.id.principal_frame_conteudo, cadastroP2, "tagCadastroP2");
        transaction.commit();
    }

    /**
     * Checks the fields in order and appends one newline-terminated message for each failure.
     * Fields that pass are written into usuario at once, even when another check fails. usuario
     * can therefore hold a partial update, but it is only saved when the returned string is empty.
     */
    private String validarCamposPreenchidos() {
        /**
         * Verifica se os todos os campos necessarios ao cadastro do usuário, antes de seguir.
         */
        String erro_campo = "";

        // The name needs at least 5 characters after trimming, so "Ana" (3) fails and "Maria" (5)
        // passes; a hidden name field skips the check and is copied as it is.
        if ((cadastro_et_nome.getVisibility() == View.VISIBLE) && ((cadastro_et_nome.getText().toString().trim().length() <= 4))) {
            erro_campo = erro_campo.concat("Preencha o nome com no minimo 5 caracteres.\n");
        } else {
            usuario.setUsr_nome(cadastro_et_nome.getText().toString().trim());
        }

        if (cadastro_et_email.getText().toString().trim().isEmpty()) {
            erro_campo = erro_campo.concat("Preencha um e-mail válido.\n");
        } else if (cadastro_et_email.getText().toString().equals(cadastro_et_email_conf.getText().toString())) {
            usuario.setUsr_email(cadastro_et_email.getText().toString());
        } else {
            erro_campo = erro_campo.concat("E-mail e confirmação divergentes.\n");
        }

        // A complete masked date "dd/mm/yyyy" has 10 characters, so 9 or fewer, as in "12/03/199",
        // fails; the digits themselves are never checked as a real date.
        if ((cadastro_et_dtnasc.getVisibility() == View.VISIBLE) && (cadastro_et_dtnasc.getText().toString().trim().length() <= 9)) {
            erro_campo = erro_campo.concat("Preencha uma data de nascimento valida.\n");
        } else {
            usuario.setUsr_nascimento(cadastro_et_dtnasc.getText().toString());
        }

        if (cadastro_sp_sexo.getVisibility() == View.VISIBLE) {
            // Stores the text of the chosen entry, which preencheCamposFacebook later matches by
            // its first letter.
            usuario.setUsr_sexo(cadastro_sp_sexo.getSelectedItem().toString());
        }

        return erro_campo;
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

    /**
     * Builds TextWatchers that reformat an EditText against a pattern in which '#' marks a slot
     * for one typed character and anything else is a literal separator.
     */
    public abstract static class Mask {

        public static TextWatcher insert(final String mask, final EditText et) {
            return new TextWatcher() {
                // Set just before the watcher's own setText, so the re-entrant callback that
                // setText triggers is recognised and skipped.
                boolean isUpdating;
                // Unmasked text as of the last change, compared with the new text to tell typing
                // (longer) from deleting.
                String oldTxt = "";

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Strips separators, so only typed characters are laid into the pattern.
                    String str = unmask(s.toString());
                    String maskCurrent = "";
                    // setText below fires onTextChanged again; this branch only records the new
                    // unmasked text and returns, so the watcher does not loop.
                    if (isUpdating) {
                        oldTxt = str;
                        isUpdating = false;
                        return;
                    }
                    int i = 0;
                    for (char m : mask.toCharArray()) {
                        // Literals are inserted only while the text grows. With "##/##/####",
                        // typing "2" after "1" gives "12/", because the '/' is appended before the
                        // characters run out. When the text shrinks, literals take the next typed
                        // character instead, so deleting "3" from "12/3" leaves "12" and the slash
                        // goes too.
                        if (m != '#' && str.length() > oldTxt.length()) {
                            maskCurrent += m;
                            continue;
                        }
                        try {
                            // charAt throws once every typed character has been placed, which ends
                            // the loop; characters beyond the pattern's last slot are dropped.
                            maskCurrent += str.charAt(i);
                        } catch (Exception e) {
                            break;
                        }
                        i++;
                    }
                    isUpdating = true;
                    et.setText(maskCurrent);
                    // Keeps the cursor after the last character of the rewritten text.
                    et.setSelection(maskCurrent.length());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
        }

        private static String unmask(String s) {
            // Only . - / ( ) are stripped, so any other separator in a pattern would be read back
            // as typed text.
            return s.replaceAll("[.]", "").replaceAll("[-]", "")
                    .replaceAll("[/]", "").replaceAll("[(]", "")
                    .replaceAll("[)]", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // getView() is non-null by onResume; listeners are set again on each resume, replacing
        // earlier ones. Back on a field only clears its focus, and returning false leaves the
        // event unconsumed.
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

        // The root view must be focusable and focused to receive key events through its
        // OnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP runs the navigation once per press rather than on
                // both down and up; returning true consumes the event.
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
     * Swaps in a fresh CadastroP0 without a back-stack entry and sets the activity title before
     * committing.
     */
    private void voltarTelaP0() {
        FragmentManager fm;
        FragmentTransaction transaction;
        fm = getFragmentManager();
        transaction = fm.beginTransaction();

        CadastroP0 cadastro = new CadastroP0();
        transaction.replace(R.id.principal_frame_conteudo, cadastro, "tagCadastroP0");

        getActivity().setTitle("BolãoTOP - Cadastro");
        transaction.commit();
    }
}
