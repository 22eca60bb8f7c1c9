package family.momo.com.family.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;

import family.momo.com.family.APPAplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Pictures from the camera, the gallery and the crop screen. Their results come back to the
 * activity as request 1 (camera), 2 (gallery) and 3 (crop).
 */
public class ImageUtil {

    /** The app's picture folder; null when the storage can't be used. */
    public static File getStorageDir() {
        return APPAplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Makes a new picture file and opens the camera to take a photo into it (request 1). Returns
     * the file, which holds the photo once the camera is done; null when the storage can't be used.
     */
    public static File createPhotoFile(Activity activity) {
        File dir = getStorageDir();
        if (dir == null) {
            return null;
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + DateFormat.format("yyyyMMdd_HHmmss", new Date()) + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, 1);
        return file;
    }

    /** The picked picture's Uri of a gallery result; null when nothing was picked. */
    public static Uri getPickedImage(Intent data) {
        return data == null ? null : data.getData();
    }

    /** The path of the picture behind the Uri (a cache copy when it has no file of its own). */
    public static String getImagePath(Context context, Uri uri) {
        File file = FileUtils.getFileFromUri(uri, context);
        return file == null ? null : file.getAbsolutePath();
    }

    /** The cropped picture of a crop result: its "data" extra, else the picture at its Uri. */
    public static Bitmap handleCropResult(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            return (Bitmap) data.getExtras().get("data");
        }
        if (data.getData() == null) {
            return null;
        }
        try (InputStream in = APPAplication.getAppContext().getContentResolver().openInputStream(data.getData())) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
