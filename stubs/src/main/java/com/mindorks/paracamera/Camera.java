// Stand-in for the com.mindorks.paracamera library, which no registry serves. Written from the
// app's callers (view.camera.ImagemUsuario); only the members the app uses.
package com.mindorks.paracamera;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo with the system camera into a file of the app's files dir and reads it back as a
 * bitmap of the requested height.
 */
public class Camera {

    /** Default request code of takePicture(); the app sets the same value (1) on the builder. */
    public static final int REQUEST_TAKE_PHOTO = 1;

    private final Fragment fragment;
    private final Builder builder;
    private File file;

    private Camera(Fragment fragment, Builder builder) {
        this.fragment = fragment;
        this.builder = builder;
    }

    /**
     * Creates the output file and starts the camera app with EXTRA_OUTPUT pointing at it. The
     * result comes back to the fragment's onActivityResult with the builder's request code.
     */
    public void takePicture() throws IOException {
        Context context = fragment.requireContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, builder.directory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        file = new File(dir, builder.name + "." + builder.imageFormat);
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("Cannot create " + file);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFor(context, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivityForResult(intent, builder.requestCode);
    }

    /**
     * A content Uri when the manifest declares a FileProvider with authority
     * "<package>.fileprovider" (needed on devices for targetSdk 24+), otherwise a file Uri.
     */
    private static Uri uriFor(Context context, File file) {
        String authority = context.getPackageName() + ".fileprovider";
        ProviderInfo provider = context.getPackageManager().resolveContentProvider(authority, 0);
        if (provider != null) {
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * The photo, turned upright when resetToCorrectOrientation was set, scaled to the builder's
     * height keeping the aspect ratio. Null when no photo was taken or the file holds no image.
     */
    public Bitmap getCameraBitmap() {
        if (file == null || !file.isFile() || file.length() == 0) {
            return null;
        }
        String path = file.getAbsolutePath();
        int degrees = builder.correctOrientation ? rotation(path) : 0;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // The side that ends up vertical after rotation.
        int srcHeight = (degrees == 90 || degrees == 270) ? bounds.outWidth : bounds.outHeight;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (builder.imageHeight > 0 && srcHeight / (options.inSampleSize * 2) >= builder.imageHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(options);
        if (bitmap == null) {
            return null;
        }

        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }

        if (builder.imageHeight > 0 && bitmap.getHeight() != builder.imageHeight) {
            int width = Math.max(1, Math.round(bitmap.getWidth() * (float) builder.imageHeight / bitmap.getHeight()));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, builder.imageHeight, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /** Decodes through a stream, which also keeps Robolectric free of a file-descriptor access. */
    private Bitmap decode(BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static int rotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Deletes the photo file, if one was created. */
    public void deleteImage() {
        if (file == null) {
            return;
        }
        if (file.exists() && !file.delete()) {
            throw new IllegalStateException("Cannot delete " + file);
        }
        file = null;
    }

    public static class Builder {
        private boolean correctOrientation;
        private int requestCode = REQUEST_TAKE_PHOTO;
        private String directory = "pics";
        private String name = "camera_" + System.currentTimeMillis();
        private String imageFormat = "jpeg";
        private int compression = 75;
        private int imageHeight;

        public Builder resetToCorrectOrientation(boolean reset) {
            this.correctOrientation = reset;
            return this;
        }

        public Builder setTakePhotoRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /** The file's extension, e.g. "jpeg". */
        public Builder setImageFormat(String imageFormat) {
            this.imageFormat = imageFormat;
            return this;
        }

        /** Kept with the settings; the camera app writes the file, so it is not re-encoded. */
        public Builder setCompression(int compression) {
            this.compression = compression;
            return this;
        }

        /** Height in pixels of getCameraBitmap()'s result; 0 keeps the photo's size. */
        public Builder setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        public Camera build(Fragment fragment) {
            return new Camera(fragment, this);
        }
    }
}
