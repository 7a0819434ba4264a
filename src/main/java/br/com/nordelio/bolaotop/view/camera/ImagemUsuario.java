/*
 * Lets the signed-in user replace their profile photo with a camera shot or a gallery image, show
 * it center-cropped to a square in a circular view, and upload it. Both sources end in
 * onActivityResult, which stores the picture in the shared bitmap field. The save button
 * base64-encodes that bitmap into the session user and hands the user to an AsyncTask that posts
 * it as JSON. On a reply whose first field is 240, the task stores the returned second field as
 * the photo, saves the session and rebuilds the host activity's side menu.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.transmissao.UsuarioJSON;
import br.com.nordelio.bolaotop.util.Funcoes;
import br.com.nordelio.bolaotop.util.PopUp;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.util.ToolBox;
import br.com.nordelio.bolaotop.view.MainActivity;
import br.com.nordelio.bolaotop.view.inicioestrutura.FragmentoBase;

import com.google.gson.Gson;
import com.mindorks.paracamera.Camera;

import de.hdodenhof.circleimageview.CircleImageView;

import pub.devrel.easypermissions.EasyPermissions;

public class ImagemUsuario extends FragmentoBase {

    private SessaoLocal sessaoLocal;
    private Usuario usuario;
    private Context context;
    private Camera camera;
    private CircleImageView civ_foto;
    private Button btn_salvar;
    private ImageButton btn_nova_foto;
    private ImageButton btn_galeria;
    private LinearLayout ll_container;
    /**
     * Photo waiting to be saved: null until a capture or pick succeeds, and set back to null after
     * a successful upload, which is what the save button checks.
     */
    private Bitmap bitmap;
    /**
     * True after the camera is launched and false after the gallery is launched, so the camera
     * branch of onActivityResult only runs after a camera launch.
     */
    private boolean fotoCamera = false;
    /**
     * Request code for the gallery pick; it is 1, the same value passed to
     * setTakePhotoRequestCode, so the request code alone does not tell the two sources apart.
     */
    private final static int RESULT_LOAD_IMAGE =  1;
    /**
     * Kept so the click handlers can rerun onViewCreated and the upload task can pass it to
     * exibirMenuPrincipal.
     */
    private Bundle savedInstanceState;
    private EnviarFotoServidor enviarFotoServidor;

    /**
     * Both the camera and the gallery flows request these and go on only when all three are
     * granted.
     */
    private String[] galleryPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_camera, container, false);
        iniciarVariaveis(rootView);
        // Must run after iniciarVariaveis, because the listeners attach to the views and read the
        // fields that call sets.
        iniciarAcao(rootView, savedInstanceState);

        return rootView;
    }

    public void iniciarVariaveis(View rootView){
        // Inicializar variáveis
        context = getActivity();
        getActivity().setTitle("Alterar Foto");
        sessaoLocal = new SessaoLocal(context);
        ll_container = rootView.findViewById(R.id.fragment_camera_ll_container);
        // The session user names the camera file and is the upload payload.
        usuario = sessaoLocal.recuperarSessao();
        civ_foto = rootView.findViewById(R.id.fragment_camera_civ_foto);
        btn_salvar = rootView.findViewById(R.id.fragment_camera_btn_salvar_foto);
        btn_nova_foto = rootView.findViewById(R.id.fragment_camera_btn_nova_foto);
        btn_galeria = rootView.findViewById(R.id.fragment_camera_btn_galeria);
    }

    private void iniciarAcao(final View rootView, final @Nullable Bundle savedInstanceState){
        this.savedInstanceState = savedInstanceState;

        // Ouvinte de click da Root View
        ll_container.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        civ_foto.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Rerunning onViewCreated requests the permissions again and launches the camera;
                // the new-photo button below does the same.
                onViewCreated(rootView, savedInstanceState);
            }
        });

        btn_nova_foto.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onViewCreated(rootView, savedInstanceState);
            }
        });

        btn_galeria.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                recuperarImagemGaleria();
            }
        });

        btn_salvar.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(bitmap != null) {
                    // The encoded photo travels inside the user object that the task sends.
                    usuario.setUsr_foto(Funcoes.encodeTobase64(bitmap));
                    enviarFotoServidor = new EnviarFotoServidor();
                    // An AsyncTask runs only once, so each tap creates a new one.
                    enviarFotoServidor.execute(usuario);
                }else{
                    Toast.makeText(context, "Tire uma nova foto antes de salvar!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 101 is the request code for the permission result; the check that follows reads the
        // grant state right away rather than waiting for that result.
        EasyPermissions.requestPermissions(this,
                "Access for storage",
                101,
                galleryPermissions);
        if(EasyPermissions.hasPermissions(context, galleryPermissions)){
            fotoCamera = true;
            // The file name joins the user id and the current milliseconds; for example, user 42
            // gets "42_mob_" followed by the time, so each capture has its own name.
            camera = new Camera.Builder()
                    .resetToCorrectOrientation(true)// it will rotate the camera bitmap to the correct orientation from meta data
                    .setTakePhotoRequestCode(1)
                    .setDirectory("pics")
                    .setName(usuario.getUsr_id()+"_mob_"+ System.currentTimeMillis())
                    .setImageFormat("jpeg")
                    .setCompression(75)
                    .setImageHeight(100)// it will try to achieve this height as close as possible maintaining the aspect ratio;
                    .build(this);

            try {
                // If launching the camera throws, the trace is printed and no photo arrives.
                camera.takePicture();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            PopUp.toastShort(context, "Voc\u00ea deve liberar o acesso para conseguir mudar sua foto.");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This branch ignores resultCode. If the camera returns no bitmap, an earlier photo still
        // in the field is cropped and shown again.
        if(requestCode == Camera.REQUEST_TAKE_PHOTO && fotoCamera){

            if(camera.getCameraBitmap() != null) {
                bitmap = camera.getCameraBitmap();
            }
            if(bitmap != null){
                bitmap = bitmapQuadrado(bitmap);
                civ_foto.setImageBitmap(bitmap);
            }
        }else if(requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // The DATA column holds the file path that is decoded below.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getActivity().getContentResolver().query(selectedImage,filePathColumn, null, null, null);
            // Without a cursor or a readable file the pick changes nothing: the photo shown stays.
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) cursor.close();
                return;
            }

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            Bitmap imagem = BitmapFactory.decodeFile(picturePath);
            if (imagem == null) {
                return;
            }
            // extractThumbnail scales and center-crops to 180x180; for example, a 4000x3000 image
            // becomes 180x180, so the square crop that follows keeps that size.
            bitmap = ThumbnailUtils.extractThumbnail(imagem,180, 180);
            bitmap = bitmapQuadrado(bitmap);
            civ_foto.setImageBitmap(bitmap);
        }
    }

    /**
     * Center-crops to a square whose side is the shorter edge; for example, 640x480 becomes
     * 480x480. Because OPTIONS_RECYCLE_INPUT may recycle the argument, callers replace their
     * reference with the returned bitmap.
     */
    public Bitmap bitmapQuadrado(Bitmap bm){
        int dimension = getSquareCropDimensionForBitmap(bm);
        bm = ThumbnailUtils.extractThumbnail(bm, dimension, dimension, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bm;
    }

    public int getSquareCropDimensionForBitmap(Bitmap bitmap)
    {
        //use the smallest dimension of the image to crop to
        return Math.min(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An upload still running goes on, but its dialog goes with this screen.
        if (enviarFotoServidor != null) {
            // The dialog is created in onPreExecute, which runs when execute is called.
            enviarFotoServidor.dialog.dismiss();
        }

        try {
            // If no camera was ever built, camera is null; the resulting exception is caught and
            // reported as no image captured.
            camera.deleteImage();
        }catch (Exception e){
            Toast.makeText(context, "Nenhuma imagem capturada", Toast.LENGTH_SHORT).show();
        }
    }

    private void recuperarImagemGaleria(){
        EasyPermissions.requestPermissions(this,
                "Access for storage",
                101,
                galleryPermissions);

        if(EasyPermissions.hasPermissions(context, galleryPermissions)) {
            fotoCamera = false;
            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            startActivityForResult(i, RESULT_LOAD_IMAGE);
        }else{
            PopUp.toastShort(context, "Voc\u00ea deve liberar o acesso para conseguir efetuar upload de uma imagem para seu Perfil");
        }
    }


    /**
     * Sends the user to the web service off the main thread and applies the reply on the main
     * thread.
     */
    private class EnviarFotoServidor extends AsyncTask<Usuario, String, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute or onDestroy dismisses it.
            dialog = ProgressDialog.show(context, "Aguarde", "Atualizando imagem no site palpites.example");
        }

        @Nullable
        @Override
        protected String doInBackground(Usuario... usuario) {

            Gson gson = new Gson();
            // UsuarioJSON wraps the user so that Gson serializes that shape rather than Usuario
            // itself.
            UsuarioJSON usuarioJSON = new UsuarioJSON(usuario[0]);

            // The reply string returned here becomes the argument of onPostExecute.
            return ToolBox.comunicacao("https://www.palpites.example/json/trocarfotousuario.php", gson.toJson(usuarioJSON), context);

        }

        @Override
        protected void onPostExecute(String retorno_web_service) {
            super.onPostExecute(retorno_web_service);
            dialog.dismiss();

            // The reply is semicolon-separated: a reply such as "240;x" gives code "240" and photo
            // value "x".
            String[] retorno = retorno_web_service.split(";");

            if(retorno[0].equals("240")){

                // The server's value replaces the base64 data that was set on the user before the
                // upload.
                usuario.setUsr_foto(retorno[1]);
                sessaoLocal.gravarSessao(usuario);

                // The screen may be gone (rotated or left) when the upload ends: the new photo is
                // already in the session, and the next menu is built from it.
                if (getActivity() == null) {
                    return;
                }

                // Recarregar Menu Lateral com nova foto
                ((MainActivity) getActivity()).navigationDrawerLeft.removeAllItems();
                ((MainActivity) getActivity()).navigationDrawerLeft.resetDrawerContent();
                ((MainActivity) getActivity()).exibirMenuPrincipal(savedInstanceState, usuario);
                ((MainActivity) getActivity()).menuSetinhaVoltarAtivar();

                PopUp.exibirMensagem(context, "Sucesso", "Imagem atualizada, clique em voltar. Ou tire uma nova foto ;)");

                // Clearing the photo makes the save button require a new capture or pick.
                bitmap = null;

            }else if (getActivity() != null) {
                // Any other reply is shown as it came, but only while the fragment is attached.
                PopUp.exibirMensagem(context, "Servidor:", retorno_web_service);
            }
        }
    }

}
