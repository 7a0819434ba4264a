/*
 * Lets the user choose between advanced and simple rules. The two radio buttons are kept mutually
 * exclusive by hand: picking advanced shows the extra settings panel and unchecks simple, and
 * picking simple hides it and unchecks advanced.
 */
package br.com.nordelio.bolaotop.view.bolao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import br.com.nordelio.bolaotop.R;

public class MudarRegras extends Activity {

    public LinearLayout ll_variavel;
    public RadioButton rdo_btn_avancado;
    public RadioButton rdo_btn_simples;
    public Button btn_mudar_regras;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mudar_regra);

        btn_mudar_regras=findViewById(R.id.mudar_regra_btn_mudar_regra);
        rdo_btn_avancado=findViewById(R.id.mudar_regra_rdo_btn_avancado);
        rdo_btn_simples=findViewById(R.id.mudar_regra_rdo_btn_simples);

        // The panel's starting visibility comes from the layout until a button is clicked.
        ll_variavel=findViewById(R.id.mudar_regra_layout_variavel);

        iniciarAcao();
    }

    /**
     * A click checks the clicked button, so unchecking the other leaves exactly one selected.
     */
    private void iniciarAcao(){

        rdo_btn_avancado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_variavel.setVisibility(View.VISIBLE);
                rdo_btn_simples.setChecked(false);
            }
        });
        rdo_btn_simples.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_variavel.setVisibility(View.GONE);
                rdo_btn_avancado.setChecked(false);
            }
        });

    }
}
