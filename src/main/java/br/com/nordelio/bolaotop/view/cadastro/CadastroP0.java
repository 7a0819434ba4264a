/*
 * Acts as the entry screen of the sign-up flow, shown in the main content frame. The button swaps
 * in CadastroP1. direcionarTelaCadastro lets a caller pick CadastroP2 when facebookOK is true, or
 * CadastroP1 otherwise. onResume installs a key listener that swaps in Login on back. None of
 * these transactions adds to the back stack, so each one replaces the current fragment outright.
 */
package br.com.nordelio.bolaotop.view.cadastro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.model.Usuario;

public class CadastroP0 extends Fragment {

    private Context context;
    private Button btn_cadastro_sem_face;
    private SharedPreferences prefs;
    private Usuario usuario;
    FragmentTransaction transaction;
    private FragmentManager fm;
    private Bundle savedInstanceState;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.cadastrop0, container, false);
        inicializarVariavel(view);
        inicializarAcao();
        this.savedInstanceState = savedInstanceState;
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void inicializarVariavel(View view) {
        context              = getActivity();
        btn_cadastro_sem_face = view.findViewById(R.id.cadastrop0_btn_cadastro);
        // Opens the private preferences file "sh_prefs_bolaotop" through the activity context.
        prefs                = context.getSharedPreferences("sh_prefs_bolaotop", Context.MODE_PRIVATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void inicializarAcao() {
        btn_cadastro_sem_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CadastroP1 cadastroP1 = new CadastroP1();
                // Each click begins a fresh transaction, because a committed transaction cannot be
                // committed again.
                fm                    = getFragmentManager();
                transaction           = fm.beginTransaction();
                transaction.replace(R.id.principal_frame_conteudo, cadastroP1, "tagCadastroP1");
                transaction.commit();
            }
        });
    }

    /**
     * Called from outside this fragment: true shows CadastroP2, false shows CadastroP1, each
     * tagged so it can later be found with findFragmentByTag.
     */
    public void direcionarTelaCadastro(boolean facebookOK){
        if(facebookOK){
            CadastroP2 cadastroP2 = new CadastroP2();
            FragmentManager fm              = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.principal_frame_conteudo, cadastroP2, "tagCadastroP2");
            transaction.commit();
        } else {
            CadastroP1 cadastroP1 = new CadastroP1();
            FragmentManager fm              = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.principal_frame_conteudo, cadastroP1, "tagCadastroP1");
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus to receive key events.
        // Doing this in onResume reapplies it each time the fragment returns.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back key returns to the login screen
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ){
                    // Reacting only to ACTION_UP means one back press produces one transaction,
                    // not one for the press and another for the release.
                    FragmentManager fm              = getFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    Login login = new Login();
                    transaction.replace(R.id.principal_frame_conteudo, login, "tagLogin");
                    transaction.commit();

                    // Returning true consumes the back key so the default back handling does not
                    // also run; other keys return false and pass on.
                    return true;
                }
                return false;
            }
        });
    }
}
