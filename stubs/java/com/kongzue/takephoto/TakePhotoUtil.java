package com.kongzue.takephoto;

// Stand-in for the kongzue TakePhotoUtil: opens the camera (capturing into a file shared through the app's
// FileProvider) or the gallery, and turns the result into a local file path.

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoUtil {

    /** Authority of untils.MyProvider in the app's manifest. */
    private static final String AUTHORITY = "com.talvobex.zdl.txdsportshuimin.fileprovider";
    private static final int REQUEST_CAMERA = 0x0a01;
    private static final int REQUEST_GALLERY = 0x0a02;

    private static TakePhotoUtil instance;

    private final Activity activity;
    private ReturnPhoto returnPhoto;
    private File cameraFile;

    public interface ReturnPhoto {
        void onGetPhotos(String[] selectImagePaths);

        void onError(Exception e);
    }

    private TakePhotoUtil(Activity activity) {
        this.activity = activity;
    }

    /** One helper per activity: the same activity gets back the helper holding its callback. */
    public static TakePhotoUtil getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new TakePhotoUtil(activity);
        }
        return instance;
    }

    public void setReturnPhoto(ReturnPhoto returnPhoto) {
        this.returnPhoto = returnPhoto;
    }

    public void doOpenCamera() {
        try {
            cameraFile = new File(activity.getExternalCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            returnPhoto.onError(e);
        }
    }

    public void doOpenGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** Call from the activity's onActivityResult; other request codes and cancelled picks are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) || resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            String path;
            if (requestCode == REQUEST_CAMERA) {
                if (cameraFile == null || !cameraFile.isFile() || cameraFile.length() == 0) {
                    throw new IllegalStateException("camera returned no photo");
                }
                path = cameraFile.getAbsolutePath();
            } else {
                path = localPath(data.getData());
            }
            returnPhoto.onGetPhotos(new String[]{path});
        } catch (Exception e) {
            returnPhoto.onError(e);
        }
    }

    /** A file: Uri is used as it is; any other Uri is copied into the cache folder. */
    private String localPath(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(activity.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        InputStream in = activity.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
