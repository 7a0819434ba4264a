/*
 * Lets the user pick a gallery image for a Bolao, shrinks it to a 180 by 180 thumbnail and uploads
 * it Base64-encoded inside a UsuarioBolaoJSON posted by the EnviarFotoServidor task. Opening the
 * view, and each tap on the photo, runs onViewCreated, which requests storage permission and
 * launches the picker; onActivityResult turns the chosen file into the bitmap field that the save
 * button requires. A reply whose first semicolon-separated field is 250 rebuilds MainActivity's
 * drawer, deletes one AtuDao record and replaces the content frame with MeusBoloes; any other
 * reply is shown in a popup. The bolao must be supplied through setBolao before the view is
 * created.
 */
package br.com.nordelio.bolaotop.view.camera;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.dao.AtuDao;
import br.com.nordelio.bolaotop.model.Bolao;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.transmissao.UsuarioBolaoJSON;
import br.com.nordelio.bolaotop.util.Funcoes;
import br.com.nordelio.bolaotop.util.PopUp;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.util.ToolBox;
import br.com.nordelio.bolaotop.view.MainActivity;
import br.com.nordelio.bolaotop.view.bolao.MeusBoloes;
import br.com.nordelio.bolaotop.view.inicioestrutura.FragmentoBase;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import pub.devrel.easypermissions.EasyPermissions;

public class ImagemBolao extends FragmentoBase {

    /**
     * Request code for the gallery pick; onActivityResult accepts a result only when it returns
     * with this same code.
     */
    private static int RESULT_LOAD_IMAGE = 1;

    private Context context;
    private Usuario usuario;
    private LinearLayout ll_container;
    private Bundle savedInstanceState;
    private CircleImageView civ_foto;
    private SessaoLocal sessaoLocal;
    private Button btn_salvar, btn_voltar;
    private String[] galleryPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Null until an image has been picked; save refuses to upload while it is null, and a
     * successful upload clears it again.
     */
    private Bitmap bitmap;
    private Bolao bolao;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_imagem_bolao, container, false);

        iniciarVariaveis(rootView);
        iniciarAcao(rootView, savedInstanceState);
        return rootView;
    }

    public void iniciarVariaveis(View rootView){

        context = getActivity();
        // Reads back whatever setBolao stored; it stays null unless the caller set it, and the
        // save handler writes the encoded image into it.
        bolao = getBolao();

        getActivity().setTitle("Alterar Foto");
        sessaoLocal = new SessaoLocal(context);

        ll_container = rootView.findViewById(R.id.fragment_imagem_bolao_ll_container);
        // The user comes from the stored session rather than from arguments, so a session must
        // have been saved earlier, as Login does.
        usuario = sessaoLocal.recuperarSessao();
        civ_foto = rootView.findViewById(R.id.fragment_imagem_bolao_civ_foto);
        btn_salvar = rootView.findViewById(R.id.fragment_imagem_bolao_btn_salvar_foto);
        btn_voltar = rootView.findViewById(R.id.fragment_imagem_bolao_btn_voltar);
    }

    private void iniciarAcao(View rootView, @Nullable Bundle savedInstanceState) {

        this.savedInstanceState = savedInstanceState;

        // An empty listener still makes the container clickable, so taps on its background are
        // consumed here instead of reaching views behind it.
        ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        civ_foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-runs the permission request and the gallery launch without re-creating the
                // view.
                onViewCreated(rootView, savedInstanceState);

            }
        });

        btn_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        btn_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bitmap != null){
                    // The current thumbnail is Base64-encoded into the bolao and sent together
                    // with the session user.
                    bolao.setBlo_img(Funcoes.encodeTobase64(bitmap));

                    UsuarioBolaoJSON usuarioBolaoJSON = new UsuarioBolaoJSON(usuario, bolao);

                    new EnviarFotoServidor().execute(usuarioBolaoJSON);
                } else{
                    Toast.makeText(context, "Tire uma nova foto antes de salvar!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Permission is requested on every call and checked right after, so the picker opens only
        // when access is already granted at that moment; otherwise a short toast explains why
        // nothing opened.
        EasyPermissions.requestPermissions(this, "Access for storage",101, galleryPermissions);

        if (EasyPermissions.hasPermissions(context, galleryPermissions)) {
            Intent i = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            startActivityForResult(i, RESULT_LOAD_IMAGE);
        } else {
            PopUp.toastShort(context,"Você deve liberar o acesso para conseguir efetuar upload de uma imagem para seu Bolão");
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores results from other requests, a cancelled pick or a missing intent.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            // The picked content URI is resolved to a file path through the DATA column, and the
            // image is then decoded from that path.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // Without a cursor the pick changes nothing: the photo shown stays.
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) cursor.close();
                return;
            }
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            // extractThumbnail scales and center-crops to exactly 180 by 180, e.g. a 1200 by 900
            // photo is scaled to 240 by 180 and its middle 180 columns kept.
            bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(picturePath), 180, 180);

            civ_foto.setImageBitmap(bitmap);
        }
    }


    public Bolao getBolao() {
        return bolao;
    }

    public void setBolao(Bolao bolao) {
        this.bolao = bolao;
    }

    /**
     * Center-crops to a square whose side is the smaller dimension, e.g. 400 by 300 gives 300 by
     * 300; OPTIONS_RECYCLE_INPUT recycles the passed bitmap unless it is returned unchanged, so
     * callers should use only the result.
     */
    public Bitmap bitmapQuadrado(Bitmap bitmap){
        int dimension = getSquareCropDimensionForBitmap(bitmap);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, dimension, dimension, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        return bitmap;
    }

    public int getSquareCropDimensionForBitmap(Bitmap bitmap)
    {
        //use the smallest dimension of the image to crop to
        return Math.min(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a progress dialog while the request is posted to trocarfotobolao.php and closes it
     * before the reply is read.
     */
    private class EnviarFotoServidor extends AsyncTask<UsuarioBolaoJSON, String, String> {

        ProgressDialog dialog;
        String urlServer = "http://www.palpites.example/picbola/";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(context, "Aguarde", "Atualizando imagem no site palpites.example");
        }

        @Nullable
        @Override
        protected String doInBackground(UsuarioBolaoJSON... usuarioBolaoJSON) {

            Gson gson = new Gson();
            return ToolBox.comunicacao(
                    "https://www.palpites.example/json/trocarfotobolao.php",
                    gson.toJson(usuarioBolaoJSON[0]),
                    context);
        }
        @Override
        protected void onPostExecute(String retorno_web_service) {
            super.onPostExecute(retorno_web_service);

            dialog.dismiss();

            // The reply is split on semicolons and only its first field is compared; a reply
            // without any semicolon is compared whole.
            String[] retorno = retorno_web_service.split(";");

            // On success the drawer is cleared and rebuilt for the session user through
            // MainActivity and the back arrow is enabled; bitmap is then cleared, so another save
            // needs a new pick.
            if (retorno[0].equals("250")) {

                ((MainActivity)getActivity()).navigationDrawerLeft.removeAllItems();
                ((MainActivity)getActivity()).navigationDrawerLeft.resetDrawerContent();
                ((MainActivity)getActivity()).exibirMenuPrincipal(savedInstanceState, usuario);
                ((MainActivity)getActivity()).menuSetinhaVoltarAtivar();

                PopUp.toastShort(context, "Imagem atualizada.");
                bitmap = null;
                /* Apaga o registro de atualização dos bolões */
                AtuDao atuDao = new AtuDao(context);
                atuDao.apagarRegistro("BLO001", "sem_chave");

                /*Atualiza tela*/
                FragmentManager fm = getFragmentManager();
                // The transaction is begun before popBackStack is queued; the current back entry
                // is popped and MeusBoloes then replaces the content frame.
                FragmentTransaction transaction = fm.beginTransaction();
                fm.popBackStack();
                MeusBoloes meusBoloes = new MeusBoloes();
                transaction.replace(R.id.principal_frame_conteudo, meusBoloes);
                transaction.commit();

            } else {
                // Any other reply, including error text, is shown whole in a popup titled
                // Servidor:.
                PopUp.exibirMensagem(context, "Servidor:", retorno_web_service);
            }
        }
    }
}
