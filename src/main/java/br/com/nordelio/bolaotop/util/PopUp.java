/*
 * Shows a message either as a modal dialog with one OK button or as a short toast.
 */
package br.com.nordelio.bolaotop.util;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public class PopUp {

    public static void exibirMensagem(Context context, String titulo, String mensagem) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(context);
        alerta.setTitle(titulo);
        alerta.setMessage(mensagem);
        // A null listener means OK just closes the dialog.
        alerta.setPositiveButton("OK", null);
        alerta.show();
    }

    public static void toastShort(Context context, String mensagem) {
        Toast.makeText(context, mensagem, Toast.LENGTH_SHORT).show();
    }
}
